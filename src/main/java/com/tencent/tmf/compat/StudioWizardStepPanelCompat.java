/*
 * Puts a wizard step panel inside a StudioWizardStepPanel and a scroll pane that scrolls only
 * vertically and has no visible border.
 */
package com.tencent.tmf.compat;

import com.android.tools.idea.ui.wizard.deprecated.StudioWizardStepPanel;
import com.intellij.ui.components.JBScrollPane;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;

import org.jetbrains.annotations.NotNull;

public class StudioWizardStepPanelCompat {

    /**
     * The constructor ignores its argument and holds no state; the static method is the only thing
     * that does any work.
     */
    public StudioWizardStepPanelCompat(@NotNull JPanel innerPanel) {
    }

    @NotNull
    public static JBScrollPane wrappedWithVScroll(@NotNull JPanel innerPanel) {
        JBScrollPane sp = new JBScrollPane(new StudioWizardStepPanel(innerPanel),
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // Replaces the scroll pane's default border with an empty one, so no outline appears
        // around the step.
        sp.setBorder(BorderFactory.createEmptyBorder());
        return sp;
    }
}
