// Stand-in for the IDE host (IntelliJ platform): opening a project folder in a new frame. Written from the plug-in's calls.
package com.intellij.ide.impl;

import com.intellij.openapi.project.Project;
import standin.ide.Host;

import java.nio.file.Paths;

public class ProjectUtil {
    public static Project openOrImport(String path, Project projectToClose, boolean forceOpenInNewFrame) {
        // projectToClose and forceOpenInNewFrame are ignored here, unlike the platform, which uses
        // both.
        return Host.openProject(Paths.get(path), true);
    }
}
