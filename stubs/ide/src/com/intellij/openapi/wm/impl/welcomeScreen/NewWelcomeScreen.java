// Stand-in for the IDE host (IntelliJ platform): tells whether an action comes from the welcome screen. Written from the plug-in's calls.
package com.intellij.openapi.wm.impl.welcomeScreen;

import com.intellij.openapi.actionSystem.AnActionEvent;

public class NewWelcomeScreen {
    public static final String PLACE = "WelcomeScreen";

    public static boolean isNewWelcomeScreen(AnActionEvent e) {
        return PLACE.equals(e.getPlace());
    }
}
