// Stand-in for the IDE host (IntelliJ platform): a label. Written from the plug-in's calls.
package com.intellij.ui.components;

import javax.swing.JLabel;

public class JBLabel extends JLabel {
    public JBLabel(String text) {
        super(text);
    }
}
