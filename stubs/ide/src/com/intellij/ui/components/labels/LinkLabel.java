// Stand-in for the IDE host (IntelliJ platform): a label drawn as a link. Written from the plug-in's calls.
package com.intellij.ui.components.labels;

import java.awt.Color;
import java.awt.Cursor;
import javax.swing.JLabel;

public class LinkLabel<T> extends JLabel {
    public LinkLabel() {
        setForeground(Color.BLUE);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
}
