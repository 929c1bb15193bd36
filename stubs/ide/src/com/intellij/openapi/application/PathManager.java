// Stand-in for the IDE host (IntelliJ platform): paths of the host IDE installation. Written from the plug-in's calls.
package com.intellij.openapi.application;

public class PathManager {
    /** The folder the host was started from. */
    public static String getHomePath() {
        return System.getProperty("user.dir");
    }
}
