// Stand-in for the IDE host (Android Studio): the data a wizard's steps fill in; finished when a step carrying it was shown, skipped otherwise. Written from the plug-in's calls.
package com.android.tools.idea.wizard.model;

import com.intellij.openapi.Disposable;

public abstract class WizardModel implements Disposable {
    protected abstract void handleFinished();

    protected void handleSkipped() {
    }

    @Override
    public void dispose() {
    }
}
