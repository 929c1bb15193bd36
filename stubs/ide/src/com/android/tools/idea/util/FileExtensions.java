// Stand-in for the IDE host (Android Studio): conversions between java.io and virtual files. Written from the plug-in's calls.
package com.android.tools.idea.util;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;

public class FileExtensions {
    public static VirtualFile toVirtualFile(File file, boolean refresh) {
        return refresh ? LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file) : LocalFileSystem.getInstance().findFileByIoFile(file);
    }

    public static File toIoFile(VirtualFile file) {
        return VfsUtilCore.virtualToIoFile(file);
    }
}
