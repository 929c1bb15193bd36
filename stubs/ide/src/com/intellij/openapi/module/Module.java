// Stand-in for the IDE host (IntelliJ platform): one Gradle project of the opened folder (a settings.gradle include). Written from the plug-in's calls.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.util.messages.MessageBus;

import java.io.File;

public class Module {
    private final Project project;
    private final String name;
    private final File folder;
    private final MessageBus messageBus = new MessageBus();

    public Module(Project project, String name, File folder) {
        this.project = project;
        this.name = name;
        this.folder = folder;
    }

    public String getName() {
        return name;
    }

    public Project getProject() {
        return project;
    }

    /** The module's folder (stand-in accessor for the other stand-ins). */
    public File getFolder() {
        return folder;
    }

    public MessageBus getMessageBus() {
        return messageBus;
    }

    @Override
    public String toString() {
        return name;
    }
}
