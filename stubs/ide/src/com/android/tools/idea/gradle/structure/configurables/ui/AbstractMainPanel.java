// Stand-in for the IDE host (Android Studio Project Structure dialog): a page's main panel. Written from the plug-in's calls.
package com.android.tools.idea.gradle.structure.configurables.ui;

import com.android.tools.idea.gradle.structure.configurables.PsContext;

import java.awt.BorderLayout;
import javax.swing.JPanel;

public abstract class AbstractMainPanel extends JPanel {
    protected AbstractMainPanel(PsContext context) {
        super(new BorderLayout());
    }
}
