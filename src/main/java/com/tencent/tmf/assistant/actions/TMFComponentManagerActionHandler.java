/*
 * Handles the assistant action tmf.integrate_component_manager by opening the component manager
 * dialog for the project with a fixed title.
 */
package com.tencent.tmf.assistant.actions;

import com.android.tools.idea.assistant.AssistActionHandler;
import com.android.tools.idea.assistant.datamodel.ActionData;
import com.intellij.openapi.project.Project;
import com.tencent.tmf.toolwindow.step.component.TMFComponentManagerDialog;

import org.jetbrains.annotations.NotNull;

public class TMFComponentManagerActionHandler implements AssistActionHandler {

    @NotNull
    @Override
    public String getId() {
        return "tmf.integrate_component_manager";
    }

    @Override
    public void handleAction(@NotNull ActionData actionData, @NotNull Project project) {
        // A new dialog is created on every action rather than reused.
        TMFComponentManagerDialog dialog = new TMFComponentManagerDialog(project);
        dialog.setTitle("配置TMF组件");
        dialog.showDialog();
    }
}
