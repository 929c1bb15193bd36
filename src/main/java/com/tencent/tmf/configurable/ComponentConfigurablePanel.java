/*
 * Builds a project-structure panel for one PsModule with three parts. A header holds a label and
 * an update button, a tree table of components with checkboxes fills the centre, and a footer
 * holds a loading label and spinner. The constructor does all the layout in that order, and every
 * widget is held in a final field. Rows come from a ComponentRootTreeNode, and the tree column and
 * the checkbox click handling share one ComponentAbstractTreeNode.Renderer.
 */
package com.tencent.tmf.configurable;

import com.android.tools.idea.gradle.structure.configurables.PsContext;
import com.android.tools.idea.gradle.structure.configurables.ui.AbstractMainPanel;
import com.android.tools.idea.gradle.structure.model.PsModule;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.dualView.TreeTableView;
import com.intellij.ui.navigation.Place;
import com.intellij.ui.treeStructure.treetable.ListTreeTableModelOnColumns;
import com.intellij.ui.treeStructure.treetable.TreeColumnInfo;
import com.intellij.ui.treeStructure.treetable.TreeTableTree;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ui.AsyncProcessIcon;
import com.intellij.util.ui.ColumnInfo;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ComponentConfigurablePanel extends AbstractMainPanel {
    private final JPanel myLoadingPanel;
    private final JPanel myFootPanel;
    private final JPanel myHeaderPanel;
    private final JButton myUpdateButton;

    private final JLabel myBaselineLabel;
    private final JBScrollPane myComponentScrollPane;
    private final ComponentRootTreeNode myComponentRootNode;
    private final TreeTableView myComponentTable;
    private final AsyncProcessIcon myLoadingIndicator;
    private final PsModule module;


    protected ComponentConfigurablePanel(@NotNull PsContext context, @NotNull PsModule module) {
        super(context);

        this.module = module;
        myHeaderPanel = new JPanel();
        // One row, three columns: label, spacer, button.
        myHeaderPanel.setLayout(new GridLayoutManager(1, 3));
        myBaselineLabel = new JLabel();
        // Empty padding of 12 pixels at top and bottom and 16 at left and right around the label.
        myBaselineLabel.setBorder(BorderFactory.createEmptyBorder(12, 16, 12, 16));
        GridConstraints constraints = new GridConstraints();
        constraints.setRow(0);
        constraints.setColumn(0);
        // The label keeps to the west and takes the spare width.
        constraints.setAnchor(GridConstraints.ANCHOR_WEST);
        constraints.setHSizePolicy(GridConstraints.SIZEPOLICY_WANT_GROW);
        myHeaderPanel.add(myBaselineLabel, constraints);
        myUpdateButton = new JButton();
        myUpdateButton.setText("更新产品集");
        GridConstraints headerConstraints = new GridConstraints();
        headerConstraints.setRow(0);
        headerConstraints.setColumn(1);
        headerConstraints.setVSizePolicy(GridConstraints.SIZEPOLICY_FIXED);
        // The spacer fills the row horizontally, so it pushes the button to the right.
        headerConstraints.setFill(GridConstraints.FILL_HORIZONTAL);
        myHeaderPanel.add(new Spacer(), headerConstraints);
        headerConstraints = new GridConstraints();
        headerConstraints.setRow(0);
        headerConstraints.setColumn(2);
        headerConstraints.setAnchor(GridConstraints.ANCHOR_EAST);
        headerConstraints.setVSizePolicy(GridConstraints.SIZEPOLICY_FIXED);
        headerConstraints.setFill(GridConstraints.FILL_NONE);
        myHeaderPanel.add(myUpdateButton, headerConstraints);
        // The header is added under the North constraint; the table and footer follow with Center
        // and South.
        add(myHeaderPanel, "North");

        this.myComponentRootNode = new ComponentRootTreeNode();
        // Two columns: the tree column with the 名称 caption, which shows the node hierarchy, and
        // InstallStateColumnInfo.
        ColumnInfo[] columns = new ColumnInfo[]{new TreeColumnInfo("名称"), new InstallStateColumnInfo()};
        this.myComponentTable = new TreeTableView(new ListTreeTableModelOnColumns(this.myComponentRootNode, columns));
        // Selection works by row only.
        this.myComponentTable.setColumnSelectionAllowed(false);
        final ComponentAbstractTreeNode.Renderer renderer = new ComponentAbstractTreeNode.Renderer();
        // The click listener gets the same renderer instance that is installed on the tree two
        // lines below.
        CheckboxClickListener click = new CheckboxClickListener(this.myComponentTable, renderer);
        click.installOn(this.myComponentTable);
        this.myComponentTable.setTreeCellRenderer(renderer);
        TreeTableTree tree = this.myComponentTable.getTree();
        // Shows expand handles for top-level nodes as well.
        tree.setShowsRootHandles(true);
        this.myComponentScrollPane = new JBScrollPane(this.myComponentTable);
        add(this.myComponentScrollPane, "Center");
        
        myLoadingPanel = new JPanel();
        myLoadingPanel.setLayout(new FlowLayout( FlowLayout.LEFT));
        myFootPanel = new JPanel();
        myFootPanel.setLayout(new FlowLayout( FlowLayout.LEFT));
        // The loading panel is nested inside the footer panel, and both use left-aligned flow
        // layouts.
        myFootPanel.add(myLoadingPanel);
        add(myFootPanel, "South");
        myLoadingIndicator = new AsyncProcessIcon("加载中...");
        // Must follow the creation of myLoadingPanel and myLoadingIndicator, which
        // configureFootPanel adds to.
        configureFootPanel();
        // The update button is built and laid out but starts hidden.
        myUpdateButton.setVisible(false);
    }

    public void restoreUiState() {

    }

    public void dispose() {
    }

    /**
     * Adds the loading text and then the spinner, so they appear left to right in the loading
     * panel.
     */
    private final void configureFootPanel() {
        JLabel loadingLabel = new JLabel();
        loadingLabel.setText("加载中...");
        myLoadingPanel.add(loadingLabel);
        myLoadingPanel.add(myLoadingIndicator);
    }

    public ActionCallback navigateTo(@Nullable Place place, boolean requestFocus) {
        return null;
    }
}
