// Stand-in for the IDE host (IntelliJ platform): a modal dialog around createCenterPanel() with OK/Cancel. Written from the plug-in's calls.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ex.WindowManagerEx;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public abstract class DialogWrapper {
    public static final int OK_EXIT_CODE = 0;
    public static final int CANCEL_EXIT_CODE = 1;
    public static final int CLOSE_EXIT_CODE = CANCEL_EXIT_CODE;

    private final JDialog dialog;
    private final DialogWrapperPeer peer;
    private int exitCode = CANCEL_EXIT_CODE;
    /**
     * Unlike IntelliJ, whose OK button first runs the dialog's validation and stays open on
     * errors, this stub's OK button closes the dialog with the OK code at once.
     */
    private final Action okAction = new AbstractAction("OK") {
        @Override
        public void actionPerformed(ActionEvent e) {
            doOKAction();
        }
    };
    private final Action cancelAction = new AbstractAction("Cancel") {
        @Override
        public void actionPerformed(ActionEvent e) {
            doCancelAction();
        }
    };

    /**
     * The canBeParent argument is ignored in this stub, whereas IntelliJ uses it to decide whether
     * the dialog may own other dialogs.
     */
    protected DialogWrapper(Project project, boolean canBeParent) {
        Window owner = project != null && project.frame != null ? project.frame : WindowManagerEx.getInstanceEx().findVisibleFrame();
        dialog = new JDialog(owner);
        dialog.setModal(true);
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                doCancelAction();
            }
        });
        peer = new DialogWrapperPeer(dialog);
    }

    protected DialogWrapper(boolean canBeParent) {
        this(null, canBeParent);
    }

    /** Builds the dialog's content from createCenterPanel() and createSouthPanel(). */
    protected void init() {
        Container pane = dialog.getContentPane();
        pane.removeAll();
        pane.setLayout(new BorderLayout());
        JComponent center = createCenterPanel();
        if (center != null) {
            pane.add(center, BorderLayout.CENTER);
        }
        JComponent south = createSouthPanel();
        if (south != null) {
            pane.add(south, BorderLayout.SOUTH);
        }
        dialog.pack();
    }

    protected abstract JComponent createCenterPanel();

    protected JComponent createSouthPanel() {
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (Action action : createActions()) {
            buttons.add(new JButton(action));
        }
        return buttons;
    }

    protected Action[] createActions() {
        return new Action[]{okAction, cancelAction};
    }

    public void setTitle(String title) {
        dialog.setTitle(title);
    }

    public void setResizable(boolean resizable) {
        dialog.setResizable(resizable);
    }

    public DialogWrapperPeer getPeer() {
        return peer;
    }

    public Window getWindow() {
        return dialog;
    }

    public Container getContentPane() {
        return dialog.getContentPane();
    }

    /** Sizes the dialog to its content and shows it; being modal, it returns once the dialog is closed. */
    public void show() {
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getOwner());
        dialog.setVisible(true);
    }

    public boolean showAndGet() {
        show();
        return exitCode == OK_EXIT_CODE;
    }

    public void close(int exitCode) {
        this.exitCode = exitCode;
        dispose();
    }

    protected void doOKAction() {
        close(OK_EXIT_CODE);
    }

    /**
     * IntelliJ closes here only while the Cancel action is enabled; this stub closes
     * unconditionally, the window's close button included.
     */
    public void doCancelAction() {
        close(CANCEL_EXIT_CODE);
    }

    protected void dispose() {
        dialog.setVisible(false);
        dialog.dispose();
    }
}
