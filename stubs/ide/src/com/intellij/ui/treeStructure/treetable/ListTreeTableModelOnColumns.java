// Stand-in for the IDE host (IntelliJ platform): a tree model with columns. Written from the plug-in's calls.
package com.intellij.ui.treeStructure.treetable;

import com.intellij.util.ui.ColumnInfo;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class ListTreeTableModelOnColumns extends DefaultTreeModel {
    private final ColumnInfo[] columns;

    public ListTreeTableModelOnColumns(TreeNode root, ColumnInfo[] columns) {
        super(root);
        this.columns = columns;
    }

    public ColumnInfo[] getColumns() {
        return columns;
    }
}
