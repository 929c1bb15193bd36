/*
 * A test DialogWrapper whose centre panel is a 100x100 label reading "testing1". Pressing the
 * mouse on the label opens a Dialog2 for the same project. The constructor calls init, which makes
 * DialogWrapper build the centre panel, and then sets the title.
 */
package com.tencent.tmf.toolwindow.step.component;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nullable;

/**
 * description: 显示 Dialog1 面板
 */

public class Dialog1 extends DialogWrapper {
    /**
     * Each press creates a new Dialog2, since a disposed one cannot be shown again.
     */
    private final Project project;

    public Dialog1(@Nullable Project project) {
        // The second argument, canBeParent, lets this dialog serve as the parent of the Dialog2
        // windows opened over it.
        super(project, true);
        this.project = project;
        // DialogWrapper requires init before show; it calls createCenterPanel here, so the label
        // and its listener exist from construction onward.
        this.init();
        this.setTitle("Test Dialog1");

    }


    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        // The panel and label are both fixed at a preferred 100x100, so the label fills the
        // dialog's centre area.
        JPanel dialogPanel = new JPanel(new BorderLayout());
        dialogPanel.setPreferredSize(new Dimension(100, 100));
        final JLabel label = new JLabel("testing1");
        label.setPreferredSize(new Dimension(100, 100));
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                new Dialog2(project).show();
            }
        });
        dialogPanel.add(label, BorderLayout.CENTER);
        return dialogPanel;
    }


}
