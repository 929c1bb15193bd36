// Stand-in for the IDE host (Android Studio): the registered template providers (read by reflection). Written from the plug-in's calls.
package com.android.tools.idea.npw.template;

import com.android.tools.idea.wizard.template.WizardTemplateProvider;
import com.intellij.openapi.extensions.ExtensionPointName;

public class TemplateResolver {
    private static final ExtensionPointName<WizardTemplateProvider> EP_NAME =
            ExtensionPointName.create("com.android.tools.idea.wizard.template.wizardTemplateProvider");
}
