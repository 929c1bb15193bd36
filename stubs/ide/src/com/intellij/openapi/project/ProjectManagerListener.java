// Stand-in for the IDE host (IntelliJ platform): project open/close callbacks. Written from the plug-in's calls.
package com.intellij.openapi.project;

import org.jetbrains.annotations.NotNull;

public interface ProjectManagerListener {
    default void projectOpened(@NotNull Project project) {
    }

    default void projectClosed(@NotNull Project project) {
    }
}
