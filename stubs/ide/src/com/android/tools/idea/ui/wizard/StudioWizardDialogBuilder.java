// Stand-in for the IDE host (Android Studio): builds the dialog that shows a ModelWizard. Written from the plug-in's calls.
package com.android.tools.idea.ui.wizard;

import com.android.tools.idea.wizard.model.ModelWizard;
import com.android.tools.idea.wizard.model.ModelWizardDialog;

public class StudioWizardDialogBuilder {
    private final ModelWizard wizard;
    private final String title;

    public StudioWizardDialogBuilder(ModelWizard wizard, String title) {
        this.wizard = wizard;
        this.title = title;
    }

    public ModelWizardDialog build() {
        return new ModelWizardDialog(wizard, title);
    }
}
