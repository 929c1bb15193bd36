// Stand-in for the IDE host (IntelliJ platform): the tree column of a tree table. Written from the plug-in's calls.
package com.intellij.ui.treeStructure.treetable;

import com.intellij.util.ui.ColumnInfo;

public class TreeColumnInfo extends ColumnInfo<Object, String> {
    public TreeColumnInfo(String name) {
        super(name);
    }

    @Override
    public String valueOf(Object node) {
        return String.valueOf(node);
    }
}
