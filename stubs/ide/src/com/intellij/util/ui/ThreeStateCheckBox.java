// Stand-in for the IDE host (IntelliJ platform): a check box that can also show "don't care". Written from the plug-in's calls.
package com.intellij.util.ui;

import javax.swing.JCheckBox;

public class ThreeStateCheckBox extends JCheckBox {
    public enum State { SELECTED, NOT_SELECTED, DONT_CARE }

    public void setState(State state) {
        super.setSelected(state != State.NOT_SELECTED);
        // Overwrites any label text, unlike the platform.
        setText(state == State.DONT_CARE ? "-" : "");
    }

    @Override
    public void setSelected(boolean selected) {
        setState(selected ? State.SELECTED : State.NOT_SELECTED);
    }
}
