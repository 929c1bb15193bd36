// Stand-in for the IDE host (IntelliJ platform): a table whose rows are the visible nodes of a tree. Written from the plug-in's calls.
package com.intellij.ui.dualView;

import com.intellij.ui.treeStructure.treetable.ListTreeTableModelOnColumns;
import com.intellij.ui.treeStructure.treetable.TreeTableTree;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreeCellRenderer;

/**
 * Unlike the IntelliJ platform's tree table, no tree is drawn in the table; cells show column
 * values, and tree renderers reach only getTree.
 */
public class TreeTableView extends JTable {
    private final TreeTableTree tree;

    public TreeTableView(ListTreeTableModelOnColumns model) {
        tree = new TreeTableTree(model);
        setModel(new AbstractTableModel() {
            @Override
            public int getRowCount() {
                return tree.getRowCount();
            }

            @Override
            public int getColumnCount() {
                return model.getColumns().length;
            }

            @Override
            public String getColumnName(int column) {
                return model.getColumns()[column].getName();
            }

            @Override
            public Object getValueAt(int row, int column) {
                return model.getColumns()[column].valueOf(tree.getPathForRow(row).getLastPathComponent());
            }
        });
    }

    public TreeTableTree getTree() {
        return tree;
    }

    public void setTreeCellRenderer(TreeCellRenderer renderer) {
        tree.setCellRenderer(renderer);
    }
}
