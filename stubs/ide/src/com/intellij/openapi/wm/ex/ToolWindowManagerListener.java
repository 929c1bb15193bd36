// Stand-in for the IDE host (IntelliJ platform): told when a tool window is shown, hidden or activated. Written from the plug-in's calls.
package com.intellij.openapi.wm.ex;

import com.intellij.openapi.wm.ToolWindowManager;
import org.jetbrains.annotations.NotNull;

public interface ToolWindowManagerListener {
    default void stateChanged(@NotNull ToolWindowManager toolWindowManager) {
    }
}
