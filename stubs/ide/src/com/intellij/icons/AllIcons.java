// Stand-in for the IDE host (IntelliJ platform): the host's icon set. Written from the plug-in's calls.
package com.intellij.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import javax.swing.Icon;

public class AllIcons {
    public static class RunConfigurations {
        /** A green disc. */
        public static final Icon TestPassed = new Icon() {
            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
                g.setColor(new Color(0x59A869));
                g.fillOval(x + 2, y + 2, 12, 12);
            }

            @Override
            public int getIconWidth() {
                return 16;
            }

            @Override
            public int getIconHeight() {
                return 16;
            }
        };
    }
}
