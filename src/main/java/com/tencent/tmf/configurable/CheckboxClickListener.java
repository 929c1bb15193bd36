/*
 * Mouse listener that turns a click in the first column of a tree table into cycleState() on the
 * clicked node. It only does so when the click lands within the renderer checkbox's preferred
 * width, measured from where the tree row starts. installOn must be called to attach it, and the
 * table is repainted after each state change.
 */
package com.tencent.tmf.configurable;

import com.intellij.ui.dualView.TreeTableView;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Cycles a node's install state when its row is clicked on the renderer's checkbox.
 */
public class CheckboxClickListener extends MouseAdapter {
    private final TreeTableView myTable;
    private final ComponentAbstractTreeNode.Renderer myRenderer;

    public CheckboxClickListener(TreeTableView table, ComponentAbstractTreeNode.Renderer renderer) {
        myTable = table;
        myRenderer = renderer;
    }

    public void installOn(JComponent component) {
        component.addMouseListener(this);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        int row = myTable.rowAtPoint(e.getPoint());
        // Clicks outside every row, or in any later column, are ignored.
        if (row < 0 || myTable.columnAtPoint(e.getPoint()) != 0) {
            return;
        }
        JTree tree = myTable.getTree();
        TreePath path = tree.getPathForRow(row);
        Rectangle bounds = tree.getRowBounds(row);
        // Rows without a path or bounds, or whose node is not a ComponentAbstractTreeNode, have no
        // checkbox to toggle.
        if (path == null || bounds == null || !(path.getLastPathComponent() instanceof ComponentAbstractTreeNode)) {
            return;
        }
        // Makes the click relative to the row's content by subtracting the cell's left edge and
        // the tree row's indent. For example, a click at x 130 with cell x 0 and row bounds x 40
        // gives 90, which is a hit when the checkbox is at least 90 wide.
        int x = e.getX() - myTable.getCellRect(row, 0, false).x - bounds.x;
        if (x >= 0 && x <= myRenderer.getMyCheckbox().getPreferredSize().width) {
            ((ComponentAbstractTreeNode) path.getLastPathComponent()).cycleState();
            myTable.repaint();
        }
    }
}
