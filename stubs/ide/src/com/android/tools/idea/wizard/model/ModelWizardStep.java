// Stand-in for the IDE host (Android Studio): one page of a ModelWizard, working on a model. Written from the plug-in's calls.
package com.android.tools.idea.wizard.model;

import com.android.tools.idea.observable.core.BoolValueProperty;
import com.android.tools.idea.observable.core.ObservableBool;
import com.intellij.openapi.Disposable;

import java.util.Collection;
import java.util.Collections;
import javax.swing.JComponent;

public abstract class ModelWizardStep<M extends WizardModel> implements Disposable {
    private final M model;
    private final String title;

    protected ModelWizardStep(M model, String title) {
        this.model = model;
        this.title = title;
    }

    public final M getModel() {
        return model;
    }

    public final String getTitle() {
        return title;
    }

    protected abstract JComponent getComponent();

    protected Collection<? extends ModelWizardStep<?>> createDependentSteps() {
        return Collections.emptyList();
    }

    protected void onWizardStarting(ModelWizard.Facade wizard) {
    }

    protected void onEntering() {
    }

    protected void onProceeding() {
    }

    public void onWizardFinished() {
    }

    protected ObservableBool canGoForward() {
        return new BoolValueProperty(true);
    }

    protected boolean shouldShow() {
        return true;
    }

    @Override
    public void dispose() {
    }

    /** A step with no model of its own. */
    public abstract static class WithoutModel extends ModelWizardStep<WizardModel> {
        protected WithoutModel(String title) {
            super(new WizardModel() {
                @Override
                protected void handleFinished() {
                }
            }, title);
        }
    }
}
