// Stand-in for the IDE host (IntelliJ platform): a list component. Written from the plug-in's calls.
package com.intellij.ui.components;

import java.util.List;
import javax.swing.DefaultListModel;
import javax.swing.JList;

public class JBList<E> extends JList<E> {
    public static <T> DefaultListModel<T> createDefaultListModel(T... items) {
        return createDefaultListModel(List.of(items));
    }

    public static <T> DefaultListModel<T> createDefaultListModel(List<? extends T> items) {
        DefaultListModel<T> model = new DefaultListModel<>();
        model.addAll(items);
        return model;
    }
}
