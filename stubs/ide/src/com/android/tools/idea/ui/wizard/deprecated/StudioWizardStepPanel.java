// Stand-in for the IDE host (Android Studio): a padded panel around a wizard step's content. Written from the plug-in's calls.
package com.android.tools.idea.ui.wizard.deprecated;

import java.awt.BorderLayout;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class StudioWizardStepPanel extends JPanel {
    public StudioWizardStepPanel(JPanel inner) {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        add(inner, BorderLayout.CENTER);
    }
}
