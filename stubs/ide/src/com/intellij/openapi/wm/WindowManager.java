// Stand-in for the IDE host (IntelliJ platform): finds the frame of a project. Written from the plug-in's calls.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ex.WindowManagerEx;

import javax.swing.JFrame;

public class WindowManager {
    public static WindowManager getInstance() {
        return WindowManagerEx.getInstanceEx();
    }

    public JFrame getFrame(Project project) {
        return project == null ? null : project.frame;
    }
}
