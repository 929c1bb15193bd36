// Stand-in for the IDE host (Android Studio): the plain button state: an action not yet done. Written from the plug-in's calls.
package com.android.tools.idea.assistant.datamodel;

import com.android.tools.idea.assistant.AssistActionState;

import java.awt.Color;
import javax.swing.Icon;
import javax.swing.UIManager;

public enum DefaultActionState implements AssistActionState {
    /**
     * The IDE's enum also has COMPLETE.
     */
    INCOMPLETE;

    @Override
    public boolean isButtonVisible() {
        return true;
    }

    @Override
    public boolean isButtonEnabled() {
        return true;
    }

    @Override
    public boolean isMessageVisible() {
        return false;
    }

    @Override
    public Icon getIcon() {
        return null;
    }

    @Override
    public Color getForeground() {
        return UIManager.getColor("Label.foreground");
    }
}
