// Stand-in for the IDE host (IntelliJ platform): what a file chooser may pick: files or folders, an extension. Written from the plug-in's calls.
package com.intellij.openapi.fileChooser;

import java.io.File;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class FileChooserDescriptor {
    private final boolean chooseFiles;
    private final boolean chooseFolders;
    private final String extension;

    public FileChooserDescriptor(boolean chooseFiles, boolean chooseFolders, String extension) {
        this.chooseFiles = chooseFiles;
        this.chooseFolders = chooseFolders;
        this.extension = extension;
    }

    /** A Swing chooser that follows this descriptor. */
    public JFileChooser createChooser(String title) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(title);
        chooser.setFileSelectionMode(chooseFolders ? (chooseFiles ? JFileChooser.FILES_AND_DIRECTORIES
                : JFileChooser.DIRECTORIES_ONLY) : JFileChooser.FILES_ONLY);
        if (extension != null) {
            chooser.setFileFilter(new FileFilter() {
                @Override
                public boolean accept(File f) {
                    return f.isDirectory() || f.getName().toLowerCase().endsWith("." + extension.toLowerCase());
                }

                @Override
                public String getDescription() {
                    return "*." + extension;
                }
            });
        }
        return chooser;
    }
}
