// Stand-in for the IDE host (IntelliJ platform): a change of a file on disk. Written from the plug-in's calls.
package com.intellij.openapi.vfs.newvfs.events;

public abstract class VFileEvent {
}
