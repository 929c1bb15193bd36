// Stand-in for the IDE host (Android Studio): the modal window around a ModelWizard with Back, Next, Cancel and Finish. Written from the plug-in's calls.
package com.android.tools.idea.wizard.model;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class ModelWizardDialog extends JDialog {
    private final ModelWizard wizard;
    private final JLabel title = new JLabel();
    private final JPanel body = new JPanel(new BorderLayout());
    private final JButton back = new JButton("Back");
    private final JButton next = new JButton("Next");
    private final JButton cancel = new JButton("Cancel");
    private final JButton finish = new JButton("Finish");

    public ModelWizardDialog(ModelWizard wizard, String dialogTitle) {
        super((java.awt.Frame) null, dialogTitle, true);
        this.wizard = wizard;
        title.setFont(title.getFont().deriveFont(Font.BOLD, 16f));
        title.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (JButton button : new JButton[]{back, next, cancel, finish}) {
            buttons.add(button);
        }
        back.addActionListener(e -> wizard.goBack());
        next.addActionListener(e -> wizard.goForward());
        finish.addActionListener(e -> wizard.goForward());
        cancel.addActionListener(e -> close());
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
        add(title, BorderLayout.NORTH);
        add(body, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        wizard.start(this::update);
        setMinimumSize(new Dimension(700, 500));
        pack();
        setLocationRelativeTo(null);
    }

    private void update() {
        if (wizard.isFinished()) {
            close();
            return;
        }
        ModelWizardStep<?> step = wizard.getCurrentStep();
        title.setText(step.getTitle());
        if (body.getComponentCount() == 0 || body.getComponent(0) != wizard.getCurrentComponent()) {
            body.removeAll();
            body.add(wizard.getCurrentComponent(), BorderLayout.CENTER);
            body.revalidate();
            body.repaint();
        }
        boolean forward = wizard.canGoForward();
        back.setEnabled(wizard.canGoBack());
        next.setEnabled(forward && !wizard.onLastStep());
        finish.setEnabled(forward && wizard.onLastStep());
    }

    private void close() {
        if (isDisplayable()) {
            wizard.dispose();
            dispose();
        }
    }
}
