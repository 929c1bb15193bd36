// Stand-in for the IDE host (IntelliJ platform): creates the content of a registered tool window. Written from the plug-in's calls.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public interface ToolWindowFactory {
    void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow);
}
