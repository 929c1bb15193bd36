// Stand-in for the IDE host (IntelliJ platform): holder of the file-change topic. Written from the plug-in's calls.
package com.intellij.openapi.vfs;

import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.util.messages.Topic;

public class VirtualFileManager {
    public static final Topic<BulkFileListener> VFS_CHANGES = new Topic<>("file changes", BulkFileListener.class);
}
