package com.tencent.tmf.step;

import com.android.tools.idea.wizard.model.ModelWizardStep;
import com.android.tools.idea.wizard.model.WizardModel;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * A step that is never shown: the wizard therefore hands its model to handleSkipped() once the
 * other steps have finished.
 */
public class EmptyForHandleCreateProjectFinishedStep extends ModelWizardStep<WizardModel> {

    public EmptyForHandleCreateProjectFinishedStep(@NotNull WizardModel model, @NotNull String title) {
        super(model, title);
    }

    @Override
    protected boolean shouldShow() {
        // Because the step is never shown, the wizard passes its model to handleSkipped() after
        // the preceding steps.
        return false;
    }

    @NotNull
    @Override
    protected JComponent getComponent() {
        // The wizard base class requires a component, but it is never displayed.
        return new JPanel();
    }
}
