// Stand-in for the IDE host (IntelliJ platform): makes tool window pages. Written from the plug-in's calls.
package com.intellij.ui.content;

import javax.swing.JComponent;

public class ContentFactory {
    private static final ContentFactory INSTANCE = new ContentFactory();

    public static class SERVICE {
        public static ContentFactory getInstance() {
            return INSTANCE;
        }
    }

    public Content createContent(JComponent component, String displayName, boolean isLockable) {
        // isLockable is ignored, unlike the platform.
        return new Content(component, displayName);
    }
}
