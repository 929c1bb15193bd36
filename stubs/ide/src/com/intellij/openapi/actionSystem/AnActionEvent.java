// Stand-in for the IDE host (IntelliJ platform): the context an action is performed in. Written from the plug-in's calls.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

public class AnActionEvent {
    private final Project project;
    private final String place;

    public AnActionEvent(Project project, String place) {
        this.project = project;
        this.place = place;
    }

    public Project getProject() {
        return project;
    }

    public String getPlace() {
        return place;
    }
}
