// Stand-in for the IDE host (Android Studio): a sequence of steps (each followed by its dependent steps); hidden steps are passed over, and on finish the models of the shown steps are finished and the others skipped. Written from the plug-in's calls.
package com.android.tools.idea.wizard.model;

import com.android.tools.idea.observable.core.ObservableBool;
import com.intellij.openapi.Disposable;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ModelWizard implements Disposable {
    private final List<ModelWizardStep<?>> steps = new ArrayList<>();
    private final Deque<Integer> history = new ArrayDeque<>();
    private final Facade facade = new Facade();
    private int current = -1;
    private ObservableBool canGoForward;
    private Runnable onChange = () -> { };
    private boolean finished;
    private final Runnable changed = () -> onChange.run();

    private ModelWizard(List<ModelWizardStep<?>> roots) {
        roots.forEach(this::addStep);
        steps.forEach(step -> step.onWizardStarting(facade));
    }

    private void addStep(ModelWizardStep<?> step) {
        steps.add(step);
        step.createDependentSteps().forEach(this::addStep);
    }

    /** Called by the dialog: shows the first visible step; onChange runs whenever the buttons may change. */
    public void start(Runnable onChange) {
        this.onChange = onChange;
        enter(nextShown(-1));
    }

    private int nextShown(int from) {
        for (int i = from + 1; i < steps.size(); i++) {
            if (steps.get(i).shouldShow()) {
                return i;
            }
        }
        return -1;
    }

    private void enter(int index) {
        if (canGoForward != null) {
            canGoForward.removeListener(changed);
        }
        current = index;
        ModelWizardStep<?> step = steps.get(index);
        step.onEntering();
        canGoForward = step.canGoForward();
        canGoForward.addListener(changed);
        onChange.run();
    }

    public ModelWizardStep<?> getCurrentStep() {
        return current < 0 ? null : steps.get(current);
    }

    public javax.swing.JComponent getCurrentComponent() {
        return getCurrentStep().getComponent();
    }

    public boolean canGoForward() {
        return canGoForward != null && canGoForward.get();
    }

    public boolean canGoBack() {
        return !history.isEmpty();
    }

    public boolean onLastStep() {
        return nextShown(current) < 0;
    }

    public boolean isFinished() {
        return finished;
    }

    public void goForward() {
        if (!canGoForward()) {
            return;
        }
        steps.get(current).onProceeding();
        int next = nextShown(current);
        if (next < 0) {
            finish();
        } else {
            history.push(current);
            enter(next);
        }
    }

    public void goBack() {
        if (!history.isEmpty()) {
            enter(history.pop());
        }
    }

    private void finish() {
        Set<WizardModel> shown = new LinkedHashSet<>();
        history.forEach(i -> shown.add(steps.get(i).getModel()));
        shown.add(steps.get(current).getModel());
        Set<WizardModel> all = new LinkedHashSet<>();
        steps.forEach(step -> all.add(step.getModel()));
        for (WizardModel model : all) {
            if (shown.contains(model)) {
                model.handleFinished();
            } else {
                model.handleSkipped();
            }
        }
        steps.forEach(ModelWizardStep::onWizardFinished);
        finished = true;
        onChange.run();
    }

    /** Releases the steps and their models (finish or cancel). */
    @Override
    public void dispose() {
        if (canGoForward != null) {
            canGoForward.removeListener(changed);
        }
        Set<WizardModel> models = new LinkedHashSet<>();
        for (ModelWizardStep<?> step : steps) {
            step.dispose();
            models.add(step.getModel());
        }
        models.forEach(WizardModel::dispose);
    }

    /** What a step may ask of the wizard. */
    public class Facade {
        public void goForward() {
            ModelWizard.this.goForward();
        }
    }

    public static class Builder {
        private final List<ModelWizardStep<?>> roots = new ArrayList<>();

        public Builder addStep(ModelWizardStep<?> step) {
            roots.add(step);
            return this;
        }

        public ModelWizard build() {
            return new ModelWizard(roots);
        }
    }
}
