/*
 * Handles the assistant action tmf.integrate_config by opening a one-step wizard dialog that
 * imports a config file. The model is built first and handed to the step, so what the user picks
 * there is what the model acts on when the wizard finishes.
 */
package com.tencent.tmf.assistant.actions;

import com.android.tools.idea.assistant.AssistActionHandler;
import com.android.tools.idea.assistant.datamodel.ActionData;
import com.android.tools.idea.ui.wizard.StudioWizardDialogBuilder;
import com.android.tools.idea.wizard.model.ModelWizard;
import com.intellij.openapi.project.Project;
import com.tencent.tmf.assistant.ImportAppConfigWizardModel;
import com.tencent.tmf.assistant.step.config.ImportAppConfigStep;

import org.jetbrains.annotations.NotNull;

public class AppConfigActionHandler implements AssistActionHandler {
    @NotNull
    @Override
    public String getId() {
        // AppConfigStateManager returns the same id, which ties the button's state to this action.
        return "tmf.integrate_config";
    }

    @Override
    public void handleAction(@NotNull ActionData actionData, @NotNull Project project) {
        ImportAppConfigWizardModel model = new ImportAppConfigWizardModel(project);
        ModelWizard wizard = new ModelWizard.Builder()
                .addStep(new ImportAppConfigStep(model,project))
                .build();
        StudioWizardDialogBuilder builder = new StudioWizardDialogBuilder(wizard, "导入 TMF 配置文件");
        // Each call builds a fresh model and wizard, so nothing carries over from an earlier
        // import.
        builder.build().show();
    }
}
