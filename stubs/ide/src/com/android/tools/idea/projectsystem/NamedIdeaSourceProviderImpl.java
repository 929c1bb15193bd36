// Stand-in for the IDE host (Android Studio): a source set folder of an Android module. Written from the plug-in's calls.
package com.android.tools.idea.projectsystem;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NamedIdeaSourceProviderImpl implements NamedIdeaSourceProvider {
    private final File folder;

    public NamedIdeaSourceProviderImpl(File folder) {
        this.folder = folder;
    }

    /** The source set folder when it holds an AndroidManifest.xml. */
    public List<VirtualFile> getManifestDirectories() {
        List<VirtualFile> out = new ArrayList<>();
        if (new File(folder, "AndroidManifest.xml").isFile()) {
            out.add(LocalFileSystem.getInstance().findFileByIoFile(folder));
        }
        return out;
    }
}
