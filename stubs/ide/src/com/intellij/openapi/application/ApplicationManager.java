// Stand-in for the IDE host (IntelliJ platform): access to the one Application. Written from the plug-in's calls.
package com.intellij.openapi.application;

public class ApplicationManager {
    private static final Application APPLICATION = new Application();

    public static Application getApplication() {
        return APPLICATION;
    }
}
