// Stand-in for the IDE host (IntelliJ platform): a busy indicator. Written from the plug-in's calls.
package com.intellij.util.ui;

import javax.swing.JProgressBar;

public class AsyncProcessIcon extends JProgressBar {
    public AsyncProcessIcon(String name) {
        setName(name);
        setIndeterminate(true);
    }
}
