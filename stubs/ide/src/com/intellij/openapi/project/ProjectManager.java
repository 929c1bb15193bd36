// Stand-in for the IDE host (IntelliJ platform): project open/close topic; reopening a project. Written from the plug-in's calls.
package com.intellij.openapi.project;

import com.intellij.util.messages.Topic;
import standin.ide.Host;

import java.nio.file.Paths;

public class ProjectManager {
    public static final Topic<ProjectManagerListener> TOPIC = new Topic<>("project open and close events", ProjectManagerListener.class);
    private static final ProjectManager INSTANCE = new ProjectManager();

    public static ProjectManager getInstance() {
        return INSTANCE;
    }

    /** Closes the project's frame and opens its folder again. */
    public void reloadProject(Project project) {
        boolean shown = project.frame != null;
        if (shown) {
            project.frame.dispose();
        }
        Host.openProject(Paths.get(project.getBasePath()), shown);
    }
}
