// Stand-in for the IDE host (IntelliJ platform): a user action shown in a menu or on the welcome screen. Written from the plug-in's calls.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;

public abstract class AnAction {
    public AnAction() {
    }

    /** The menu text the host shows comes from plugin.xml. */
    public AnAction(String text) {
    }

    public abstract void actionPerformed(@NotNull AnActionEvent e);

    /**
     * Always true here, where the platform's default is true only for DumbAware actions.
     */
    public boolean isDumbAware() {
        return true;
    }
}
