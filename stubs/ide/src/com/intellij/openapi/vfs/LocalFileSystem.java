// Stand-in for the IDE host (IntelliJ platform): finds files on the local disk. Written from the plug-in's calls.
package com.intellij.openapi.vfs;

import java.io.File;

public class LocalFileSystem {
    private static final LocalFileSystem INSTANCE = new LocalFileSystem();

    public static LocalFileSystem getInstance() {
        return INSTANCE;
    }

    public VirtualFile findFileByIoFile(File file) {
        return file.exists() ? new VirtualFile(file) : null;
    }

    public VirtualFile refreshAndFindFileByIoFile(File file) {
        // Does not refresh first, unlike the platform.
        return findFileByIoFile(file);
    }

    public VirtualFile findFileByPath(String path) {
        return path == null || path.isEmpty() ? null : findFileByIoFile(new File(path));
    }

    public VirtualFile refreshAndFindFileByPath(String path) {
        return findFileByPath(path);
    }
}
