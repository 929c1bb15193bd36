// Stand-in for the IDE host (IntelliJ platform): the tree part of a tree table. Written from the plug-in's calls.
package com.intellij.ui.treeStructure.treetable;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

public class TreeTableTree extends JTree {
    public TreeTableTree(TreeModel model) {
        super(model);
    }
}
