// Stand-in for the IDE host (IntelliJ platform): the window manager with visible-frame lookup. Written from the plug-in's calls.
package com.intellij.openapi.wm.ex;

import com.intellij.openapi.wm.WindowManager;

import java.awt.Frame;
import javax.swing.JFrame;

public class WindowManagerEx extends WindowManager {
    private static final WindowManagerEx INSTANCE = new WindowManagerEx();

    public static WindowManagerEx getInstanceEx() {
        return INSTANCE;
    }

    public JFrame findVisibleFrame() {
        for (Frame frame : Frame.getFrames()) {
            if (frame.isVisible() && frame instanceof JFrame) {
                return (JFrame) frame;
            }
        }
        return null;
    }
}
