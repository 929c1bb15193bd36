/*
 * A modal Swing dialog that hosts a BaselineComponentGallery. showDialog builds the gallery tied
 * to this dialog, loads baseline data, enforces a 600x600 minimum size, centres the window and
 * shows it. Because the dialog is modal, setVisible blocks until the gallery's OK or Cancel, or
 * the window's close box, disposes it.
 */
package com.tencent.tmf.toolwindow.step.component;

import com.intellij.openapi.project.Project;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.tencent.tmf.utils.UIUtils;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

public class BaselineUpdateDialog extends JDialog {
    private JPanel myContentPane;
    private JPanel myContainer;
    private @NotNull
    final Project myProject;
    private BaselineComponentGallery myGallery;

    /**
     * Returns the designer panel instead of the root pane's default content pane, so callers see
     * the panel built by setupUI.
     */
    @Override
    public JPanel getContentPane() {
        return myContentPane;
    }

    public BaselineUpdateDialog(@NotNull Project myProject) {
        setupUI();

        setContentPane(myContentPane);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                onClose();
            }
        });
        // Modality makes showDialog return only after the dialog closes; ComponentModule relies on
        // this to refresh its label afterwards.
        setModal(true);
        // The close box does nothing by itself, so closing always goes through windowClosing and
        // onClose.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.myProject = myProject;
    }

    private void onClose() {
        dispose();
    }

    public BaselineUpdateDialog initUI() {
        // The gallery is tied to this dialog before data loads, so its drop-down listener is
        // already attached when showApolloBaselineInfo fills the list.
        myGallery = new BaselineComponentGallery(myProject).initUI(this);
        myContainer.setLayout(new GridLayout(1,1));
        myContainer.add(myGallery.getContentPanel());
        myGallery.showApolloBaselineInfo();
        return this;
    }

    public void showDialog() {
        this.initUI();
        // The minimum is set before pack so the packed size is at least 600x600.
        this.setMinimumSize(new Dimension(600, 600));
        pack();
        UIUtils.setInCenter(this, getWidth(), getHeight());
        setVisible(true);
    }

    /**
     * Builds the outer content pane with a single container for the gallery.
     */
    private void setupUI() {
        myContentPane = new JPanel();
        myContentPane.setLayout(new GridLayoutManager(1, 1, new Insets(10, 10, 10, 10), -1, -1, false, false));
        myContainer = new JPanel();
        myContainer.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        myContentPane.add(myContainer, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    }

}
