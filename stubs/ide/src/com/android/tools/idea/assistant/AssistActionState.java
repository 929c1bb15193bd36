// Stand-in for the IDE host (Android Studio): how a tutorial button and its message look. Written from the plug-in's calls.
package com.android.tools.idea.assistant;

import java.awt.Color;
import javax.swing.Icon;

public interface AssistActionState {
    boolean isButtonVisible();

    boolean isButtonEnabled();

    boolean isMessageVisible();

    Icon getIcon();

    Color getForeground();
}
