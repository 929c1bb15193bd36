// Stand-in for the IDE host (IntelliJ platform): something that releases resources. Written from the plug-in's calls.
package com.intellij.openapi;

public interface Disposable {
    void dispose();
}
