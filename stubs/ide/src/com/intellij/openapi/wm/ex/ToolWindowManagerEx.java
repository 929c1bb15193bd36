// Stand-in for the IDE host (IntelliJ platform): the tool window manager that takes listeners. Written from the plug-in's calls.
package com.intellij.openapi.wm.ex;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindowManager;

public class ToolWindowManagerEx extends ToolWindowManager {
    public static ToolWindowManagerEx getInstanceEx(Project project) {
        return (ToolWindowManagerEx) getInstance(project);
    }

    public void addToolWindowManagerListener(ToolWindowManagerListener listener) {
        listeners.add(listener);
    }
}
