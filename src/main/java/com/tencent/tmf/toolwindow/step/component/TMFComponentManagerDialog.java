/*
 * Shows a modal dialog that hosts the component gallery panel. The constructor builds a padded
 * content pane around an inner container. showDialog then creates the gallery, puts its panel into
 * that container, and sizes and centres the dialog before showing it. Closing the window disposes
 * the dialog through onCancel.
 */
package com.tencent.tmf.toolwindow.step.component;

import com.intellij.openapi.project.Project;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.tencent.tmf.component.ComponentManagerGallery2;
import com.tencent.tmf.utils.UIUtils;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class TMFComponentManagerDialog extends JDialog {
    private JPanel myContainer;
    private JPanel myContentPane;
    private ComponentManagerGallery2 myGallery;

    private final Project project;

    /**
     * Returns the panel built by setupUI, the same one passed to setContentPane.
     */
    @Override
    public JPanel getContentPane() {
        return myContentPane;
    }

    public TMFComponentManagerDialog(Project project) {
        this.project = project;
        setupUI();
        setContentPane(myContentPane);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                onCancel();
            }
        });
        setModal(true);
        // The close button does nothing by itself; the window listener above handles closing by
        // disposing the dialog.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }

    private void onCancel() {
        dispose();
    }


    public TMFComponentManagerDialog initUI() {
        myGallery = new ComponentManagerGallery2(this, this.project);
        // A one-cell GridLayout replaces the designer layout so the gallery panel fills the
        // container.
        myContainer.setLayout(new GridLayout(1, 1));
        myContainer.add(this.myGallery.getContentPane());
        return this;
    }

    public void showDialog() {
        initUI();
        this.pack();
        // 最小尺寸
        this.setMinimumSize(new Dimension(900, 600));
        // Centred last, so the centring uses the final size.
        UIUtils.setInCenter(this, getWidth(), getHeight());
        // The dialog is modal, so this call blocks until the dialog is disposed.
        this.setVisible(true);
    }

    private void setupUI() {
        myContentPane = new JPanel();
        // Ten-pixel padding on each side of the single cell that holds the container.
        myContentPane.setLayout(new GridLayoutManager(1, 1, new Insets(10, 10, 10, 10), -1, -1, false, false));
        myContainer = new JPanel();
        myContainer.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        myContentPane.add(myContainer, new GridConstraints(0, 0, 1, 1,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));
    }
}
