/*
 * Wizard step for a create-project model that shows a ComponentsGallery and reloads its data on
 * every entry. When the user proceeds, it stores the chosen baseline artifact, baseline version
 * and selected components in the model.
 */
package com.tencent.tmf.step;

import com.android.tools.idea.wizard.model.SkippableWizardStep;
import com.tencent.tmf.component.ComponentsGallery;
import com.tencent.tmf.model.CreateProjectModel;
import com.tencent.tmf.utils.TmfLog;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public class ChooseBaseLineAndComponentsStep extends SkippableWizardStep<CreateProjectModel> {
    private final ComponentsGallery gallery;
    protected ChooseBaseLineAndComponentsStep(@NotNull CreateProjectModel model) {
        super(model, "Choose Baseline");
        gallery=new ComponentsGallery();
    }

    @NotNull
    @Override
    protected JComponent getComponent() {
        return gallery.getContentPane();
    }

    @Override
    protected void onProceeding() {
        TmfLog.red("onProceeding");
        getModel().setBaseLineArtifact(gallery.getSelectBaselineArtifact());
        getModel().setBaseLineVersion(gallery.getSelectBaselines());
        // The model is filled before the base call, so steps that follow already see the chosen
        // components.
        getModel().setSelectCompopnents(gallery.selectedComponents());


        super.onProceeding();
    }

    @Override
    protected void onEntering() {
        super.onEntering();
        TmfLog.red("onEntering");
        // The reload runs after the base entry handling, so going back and forward again fetches
        // the data anew.
        gallery.asyncUpdateApolloInfo();
    }
}
