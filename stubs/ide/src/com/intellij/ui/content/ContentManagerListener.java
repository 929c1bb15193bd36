// Stand-in for the IDE host (IntelliJ platform): told when tool window pages change. Written from the plug-in's calls.
package com.intellij.ui.content;

import org.jetbrains.annotations.NotNull;

public interface ContentManagerListener {
    default void contentAdded(@NotNull ContentManagerEvent event) {
    }

    default void contentRemoved(@NotNull ContentManagerEvent event) {
    }

    default void contentRemoveQuery(@NotNull ContentManagerEvent event) {
    }

    default void selectionChanged(@NotNull ContentManagerEvent event) {
    }
}
