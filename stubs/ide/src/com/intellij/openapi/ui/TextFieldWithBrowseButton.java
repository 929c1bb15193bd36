// Stand-in for the IDE host (IntelliJ platform): a text field with a "..." button that opens a file chooser. Written from the plug-in's calls.
package com.intellij.openapi.ui;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;
import java.io.File;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TextFieldWithBrowseButton extends JPanel {
    private final JTextField textField = new JTextField();
    private final JButton button = new JButton("...");

    public TextFieldWithBrowseButton() {
        super(new BorderLayout());
        add(textField, BorderLayout.CENTER);
        add(button, BorderLayout.EAST);
    }

    public JTextField getTextField() {
        return textField;
    }

    public JTextField getChildComponent() {
        return textField;
    }

    public String getText() {
        return textField.getText();
    }

    public void setText(String text) {
        textField.setText(text);
    }

    /**
     * The description and project arguments are ignored in this stub, whereas IntelliJ shows the
     * description in its chooser; here a plain Swing chooser opens instead.
     */
    public void addBrowseFolderListener(String title, String description, Project project,
                                        FileChooserDescriptor descriptor, TextComponentAccessor<JTextField> accessor) {
        button.addActionListener(e -> {
            JFileChooser chooser = descriptor.createChooser(title);
            String current = accessor.getText(textField);
            if (current != null && !current.isEmpty()) {
                chooser.setSelectedFile(new File(current));
            }
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                accessor.setText(textField, chooser.getSelectedFile().getAbsolutePath());
            }
        });
    }
}
