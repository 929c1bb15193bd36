/*
 * Wizard step without a model that shows the project's component manager gallery as its page;
 * proceeding does nothing beyond the base behaviour.
 */
package com.tencent.tmf.assistant.step.component;

import com.android.tools.idea.wizard.model.ModelWizardStep;
import com.intellij.openapi.project.Project;
import com.tencent.tmf.component.ComponentManagerGallery2;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public class ComponentConfigureStep extends ModelWizardStep.WithoutModel {

    /**
     * Created once in the constructor, so every getComponent call returns the same content pane.
     */
    private ComponentManagerGallery2 gallery;

    public ComponentConfigureStep(@NotNull Project project) {
        // The step has no dialog of its own to hand to the gallery.
        super("配置 TMF 组件");
        // The step has no dialog of its own to hand to the gallery.
        gallery = new ComponentManagerGallery2(null, project);
    }


    @Override
    protected void onProceeding() {
        super.onProceeding();

    }

    @NotNull
    @Override

    protected JComponent getComponent() {
        return gallery.getContentPane();
    }
}
