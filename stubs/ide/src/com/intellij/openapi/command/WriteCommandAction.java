// Stand-in for the IDE host (IntelliJ platform): runs an edit of project files as one command. Written from the plug-in's calls.
package com.intellij.openapi.command;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

public class WriteCommandAction {
    public static void runWriteCommandAction(Project project, Runnable runnable) {
        // No undoable command is recorded here and project is ignored, unlike the platform.
        ApplicationManager.getApplication().runWriteAction(runnable);
    }
}
