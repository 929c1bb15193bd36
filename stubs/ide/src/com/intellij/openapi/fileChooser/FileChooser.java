// Stand-in for the IDE host (IntelliJ platform): a modal file chooser. Written from the plug-in's calls.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.Component;
import javax.swing.JFileChooser;

public class FileChooser {
    public static VirtualFile chooseFile(FileChooserDescriptor descriptor, Component parent, Project project, VirtualFile toSelect) {
        JFileChooser chooser = descriptor.createChooser(null);
        if (toSelect != null) {
            chooser.setSelectedFile(VfsUtilCore.virtualToIoFile(toSelect));
        }
        return chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? new VirtualFile(chooser.getSelectedFile()) : null;
    }
}
