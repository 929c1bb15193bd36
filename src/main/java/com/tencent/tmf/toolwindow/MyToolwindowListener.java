/*
 * Listener for tool-window manager events that holds the project passed at construction and writes
 * a log line when it is created; its state-change callback has an empty body.
 */
package com.tencent.tmf.toolwindow;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.openapi.wm.ex.ToolWindowManagerListener;
import com.tencent.tmf.utils.TmfLog;

import org.jetbrains.annotations.NotNull;

public class MyToolwindowListener implements ToolWindowManagerListener {
    private final Project project;

    public MyToolwindowListener(Project project) {
        this.project = project;
        TmfLog.yellow("MyToolwindowListener");
    }

    @Override
    public void stateChanged(@NotNull ToolWindowManager toolWindowManager) {
    }


}
