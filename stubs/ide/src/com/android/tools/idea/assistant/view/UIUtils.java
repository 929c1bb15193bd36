// Stand-in for the IDE host (Android Studio): colours of the assistant view. Written from the plug-in's calls.
package com.android.tools.idea.assistant.view;

import java.awt.Color;

public class UIUtils {
    public static Color getSuccessColor() {
        return new Color(0x4C, 0x9A, 0x2A);
    }
}
