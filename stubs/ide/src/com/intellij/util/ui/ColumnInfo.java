// Stand-in for the IDE host (IntelliJ platform): a table column: name and the value shown for a row item. Written from the plug-in's calls.
package com.intellij.util.ui;

public abstract class ColumnInfo<Item, Aspect> {
    private final String name;

    public ColumnInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract Aspect valueOf(Item item);
}
