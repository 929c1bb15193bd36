/*
 * Wizard step that shows a ComponentsGallery for choosing a baseline and components for a new TMF
 * project. It reloads the gallery data each time the step is entered and copies the choices into
 * the project model when the user moves on.
 */
package com.tencent.tmf.step;

import com.android.tools.idea.wizard.model.SkippableWizardStep;
import com.tencent.tmf.component.ComponentsGallery;
import com.tencent.tmf.model.TMFNewProjectModel;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public class   BaseLineStep  extends SkippableWizardStep<TMFNewProjectModel> {
    private final ComponentsGallery gallery;

    protected BaseLineStep(@NotNull TMFNewProjectModel model) {
        super(model, "Chose Baseline");
        gallery=new ComponentsGallery();
    }

    @NotNull
    @Override
    protected JComponent getComponent() {
        return gallery.getContentPane();
    }

    @Override
    protected void onProceeding() {
        // The choices are copied before the base call so that later steps see them: the components
        // as JSON, then the baseline version, then the artifact.
        getModel().getSelectedComponents().set(gallery.selectedComponentsJson());
        getModel().getBaselineVersion().set(gallery.getSelectBaselines());
        getModel().getBaselineArtifact().set(gallery.getSelectBaselineArtifact());
        super.onProceeding();
    }

    @Override
    protected void onEntering() {
        super.onEntering();
        gallery.asyncUpdateApolloInfo();
    }
}
