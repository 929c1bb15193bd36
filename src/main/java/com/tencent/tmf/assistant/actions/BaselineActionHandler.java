/*
 * Handles the assistant action tmf.integrate_bundle_baseline_sdks by showing the baseline update
 * dialog for the project, with its title taken from the resource bundle.
 */
package com.tencent.tmf.assistant.actions;

import com.android.tools.idea.assistant.AssistActionHandler;
import com.android.tools.idea.assistant.datamodel.ActionData;
import com.intellij.openapi.project.Project;
import com.tencent.tmf.other.ResBundle;
import com.tencent.tmf.toolwindow.step.component.BaselineUpdateDialog;

import org.jetbrains.annotations.NotNull;

public class BaselineActionHandler implements AssistActionHandler {
    @NotNull
    @Override
    public String getId() {
        // BaselineUpdateStateManager returns the same id and reports whether a baseline version
        // exists.
        return "tmf.integrate_bundle_baseline_sdks";
    }

    @Override
    public void handleAction(@NotNull ActionData actionData, @NotNull Project project) {
        BaselineUpdateDialog dialog = new BaselineUpdateDialog(project);
        // The title is set before showDialog so it is already in place when the dialog appears.
        dialog.setTitle(ResBundle.message("TMF.baseline.update.text"));
        dialog.showDialog();
    }
}
