/*
 * A test DialogWrapper showing a 100x100 "testing2" label; pressing the label disposes the dialog.
 * show is overridden to run init again, log the peer, and defer the real show to a later
 * event-dispatch turn. As a result, the caller's handler, such as Dialog1's mouse listener,
 * returns before this dialog appears and before a modal show would block.
 */
package com.tencent.tmf.toolwindow.step.component;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.DialogWrapperPeer;
import com.intellij.openapi.wm.WindowManager;
import com.tencent.tmf.utils.TmfLog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * description:  显示 dialog2 面板
 */

public class Dialog2 extends DialogWrapper {
    /**
     * Protected, so only code in this package, such as Dialog1, or a subclass can create it.
     */
    protected Dialog2(@Nullable Project project) {

        super(project, true);
        WindowManager.getInstance().getFrame(project);
        this.init();
        this.setTitle("Test Dialog2");

    }


    @NotNull
    @Override
    protected Action[] createActions() {
        return super.createActions();
    }

    /**
     * Returns immediately. The inherited show runs later through invokeLater, so callers must not
     * expect the dialog to be visible or closed when this returns.
     */
    @Override
    public void show() {
        this.init();
        DialogWrapperPeer peer = getPeer();
        TmfLog.red("show peer:" + peer);
        ApplicationManager.getApplication()
                .invokeLater(super::show);
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        JPanel dialogPanel = new JPanel(new BorderLayout());
        dialogPanel.setPreferredSize(new Dimension(100, 100));
        JLabel label = new JLabel("testing2");
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Disposing closes the window directly, without going through an OK or Cancel
                // action.
                dispose();
            }
        });
        label.setPreferredSize(new Dimension(100, 100));
        dialogPanel.add(label, BorderLayout.CENTER);
        return dialogPanel;
    }

}
