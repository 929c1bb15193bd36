// Stand-in for the IDE host (IntelliJ platform): theme colours. Written from the plug-in's calls.
package com.intellij.ui;

import java.awt.Color;

public class JBColor extends Color {
    private JBColor(int rgb) {
        super(rgb);
    }

    public static Color border() {
        // Fixed grey; the platform's border colour follows the theme.
        return Color.GRAY;
    }
}
