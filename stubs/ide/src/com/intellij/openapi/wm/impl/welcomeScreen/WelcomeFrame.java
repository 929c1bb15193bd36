// Stand-in for the IDE host (IntelliJ platform): the frame shown when no project is open. Written from the plug-in's calls.
package com.intellij.openapi.wm.impl.welcomeScreen;

import javax.swing.JFrame;

public class WelcomeFrame extends JFrame {
    private static WelcomeFrame instance;

    public WelcomeFrame(String title) {
        super(title);
        instance = this;
    }

    public static WelcomeFrame getInstance() {
        return instance;
    }
}
