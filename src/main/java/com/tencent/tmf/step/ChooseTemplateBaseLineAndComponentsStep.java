/*
 * A wizard step that shows a components gallery, asks the gallery to update asynchronously each
 * time the step is entered, and on proceeding copies the chosen baseline artifact, baseline
 * version and component selection into the shared template-project model.
 */
package com.tencent.tmf.step;

import com.android.tools.idea.wizard.model.SkippableWizardStep;
import com.tencent.tmf.component.ComponentsGallery;
import com.tencent.tmf.model.CreateTemplateProjectModel;
import com.tencent.tmf.utils.TmfLog;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public class ChooseTemplateBaseLineAndComponentsStep extends SkippableWizardStep<CreateTemplateProjectModel> {

    private final ComponentsGallery gallery;

    protected ChooseTemplateBaseLineAndComponentsStep(@NotNull CreateTemplateProjectModel model) {
        super(model, "Choose Baseline");
        gallery = new ComponentsGallery();
    }

    @NotNull
    @Override
    protected JComponent getComponent() {
        return gallery.getContentPane();
    }

    @Override
    protected void onProceeding(){
        TmfLog.red("onProceeding");
        // The model is filled before the superclass call, so the gallery's choices are already
        // stored when the base step's proceeding logic runs.
        getModel().setBaseLineArtifact(gallery.getSelectBaselineArtifact());
        getModel().setBaseLineVersion(gallery.getSelectBaselines());
        getModel().setSelectCompopnents(gallery.selectedComponents());
        super.onProceeding();
    }

    @Override protected void onEntering() {
        super.onEntering();
        TmfLog.red("onEntering");
        gallery.asyncUpdateApolloInfo();

    }


}
