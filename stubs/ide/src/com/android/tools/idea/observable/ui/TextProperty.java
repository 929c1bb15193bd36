// Stand-in for the IDE host (Android Studio): the text of a text component as a property. Written from the plug-in's calls.
package com.android.tools.idea.observable.ui;

import com.android.tools.idea.observable.AbstractProperty;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class TextProperty extends AbstractProperty<String> {
    private final JTextComponent component;

    public TextProperty(JTextComponent component) {
        this.component = component;
        component.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                notifyInvalidated();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                notifyInvalidated();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                notifyInvalidated();
            }
        });
    }

    @Override
    public String get() {
        return component.getText();
    }

    @Override
    protected void setDirectly(String value) {
        component.setText(value);
    }

    @Override
    public void set(String value) {
        if (!get().equals(value)) {
            setDirectly(value);
        }
    }
}
