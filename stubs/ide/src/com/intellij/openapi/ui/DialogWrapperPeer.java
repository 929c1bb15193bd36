// Stand-in for the IDE host (IntelliJ platform): the window behind a DialogWrapper. Written from the plug-in's calls.
package com.intellij.openapi.ui;

import javax.swing.JDialog;

public class DialogWrapperPeer {
    private final JDialog window;

    DialogWrapperPeer(JDialog window) {
        this.window = window;
    }

    public JDialog getWindow() {
        return window;
    }

    @Override
    public String toString() {
        return "DialogWrapperPeer(" + window.getTitle() + ")";
    }
}
