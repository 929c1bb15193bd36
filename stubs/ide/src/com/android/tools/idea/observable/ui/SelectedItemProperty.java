// Stand-in for the IDE host (Android Studio): the selected item of a combo box as an optional property. Written from the plug-in's calls.
package com.android.tools.idea.observable.ui;

import com.android.tools.idea.observable.AbstractProperty;

import java.util.Optional;
import javax.swing.JComboBox;

public class SelectedItemProperty<T> extends AbstractProperty<Optional<T>> {
    private final JComboBox<T> comboBox;

    public SelectedItemProperty(JComboBox<T> comboBox) {
        this.comboBox = comboBox;
        comboBox.addItemListener(e -> notifyInvalidated());
    }

    @Override
    public Optional<T> get() {
        return Optional.ofNullable(comboBox.getItemAt(comboBox.getSelectedIndex()));
    }

    @Override
    protected void setDirectly(Optional<T> value) {
        comboBox.setSelectedItem(value.orElse(null));
    }
}
