// Stand-in for the IDE host (IntelliJ platform): remembers the last opened file. Written from the plug-in's calls.
package com.intellij.openapi.fileChooser.impl;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class FileChooserUtil {
    public static void setLastOpenedFile(Project project, VirtualFile file) {
        PropertiesComponent.getInstance().setValue("last_opened_file_path", file == null ? null : file.getPath());
    }
}
