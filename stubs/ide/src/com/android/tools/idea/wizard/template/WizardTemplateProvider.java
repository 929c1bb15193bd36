// Stand-in for the IDE host (Android Studio): a source of project templates. Written from the plug-in's calls.
package com.android.tools.idea.wizard.template;

import java.util.List;

public interface WizardTemplateProvider {
    List<Template> getTemplates();
}
