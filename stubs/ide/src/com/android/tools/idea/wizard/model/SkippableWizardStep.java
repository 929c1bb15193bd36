// Stand-in for the IDE host (Android Studio): a wizard step that can be hidden. Written from the plug-in's calls.
package com.android.tools.idea.wizard.model;

public abstract class SkippableWizardStep<M extends WizardModel> extends ModelWizardStep<M> {
    private boolean shouldShow = true;

    protected SkippableWizardStep(M model, String title) {
        super(model, title);
    }

    public void setShouldShow(boolean shouldShow) {
        this.shouldShow = shouldShow;
    }

    @Override
    protected boolean shouldShow() {
        return shouldShow;
    }
}
