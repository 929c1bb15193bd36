// Stand-in for the IDE host (IntelliJ platform): reads and writes the text of a component. Written from the plug-in's calls.
package com.intellij.openapi.ui;

import javax.swing.JTextField;

public interface TextComponentAccessor<T> {
    TextComponentAccessor<JTextField> TEXT_FIELD_WHOLE_TEXT = new TextComponentAccessor<>() {
        @Override
        public String getText(JTextField field) {
            return field.getText();
        }

        @Override
        public void setText(JTextField field, String text) {
            field.setText(text);
        }
    };

    String getText(T component);

    void setText(T component, String text);
}
