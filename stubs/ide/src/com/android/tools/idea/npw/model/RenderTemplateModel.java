// Stand-in for the IDE host (Android Studio): the data of a template to render into a module. Written from the plug-in's calls.
package com.android.tools.idea.npw.model;

import com.android.tools.idea.wizard.model.WizardModel;

public class RenderTemplateModel extends WizardModel {
    /**
     * Renders nothing here, unlike Android Studio, which writes the template's files.
     */
    @Override
    protected void handleFinished() {
    }
}
