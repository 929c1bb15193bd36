/*
 * Base tree node for a component tree whose rows show a three-state checkbox next to text.
 * Subclasses supply the initial and current SelectedState, setState and a per-module action.
 * cycleState moves a node to its next state. The shared Renderer reads getCurrentState to set the
 * checkbox, then calls customRender so the node can add its own text.
 */
package com.tencent.tmf.configurable;

import com.android.tools.idea.gradle.structure.model.PsModule;
import com.intellij.ui.ColoredTreeCellRenderer;
import com.intellij.util.ui.ThreeStateCheckBox;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ComponentAbstractTreeNode extends DefaultMutableTreeNode {

    /**
     * One renderer panel is reused for every row, with the checkbox on the west and the text
     * renderer filling the centre.
     */
    public static final class Renderer extends JPanel implements TreeCellRenderer {
        @NotNull
        private final ThreeStateCheckBox myCheckbox = new ThreeStateCheckBox();

        private final ColoredTreeCellRenderer myTextRenderer;

        @NotNull
        public final ThreeStateCheckBox getMyCheckbox() {
            return this.myCheckbox;
        }

        @NotNull
        public final ColoredTreeCellRenderer getTextRenderer() {
            return this.myTextRenderer;
        }

        @Nullable
        public Component getTreeCellRendererComponent(@NotNull JTree tree, @NotNull Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // Values that are not ComponentAbstractTreeNode get no component.
            if (!(value instanceof ComponentAbstractTreeNode)) {
                return null;
            } else {
                // Checkbox visibility, opacity and backgrounds are reset on every call because the
                // same instance draws all rows.
                this.myCheckbox.setVisible(true);
                this.myCheckbox.setOpaque(false);
                this.myCheckbox.setBackground(null);
                this.setBackground(null);
                // Prepares the text renderer for this row; its customizeCellRenderer is empty, so
                // row text comes only from customRender.
                this.myTextRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
                // MIXED shows the don't-care state; otherwise the box is checked only for
                // INSTALLED, so NOT_INSTALLED and a null state both render unchecked.
                if (((ComponentAbstractTreeNode) value).getCurrentState() == ComponentNodeModel.SelectedState.MIXED) {
                    this.myCheckbox.setState(ThreeStateCheckBox.State.DONT_CARE);
                } else {
                    this.myCheckbox.setSelected(((ComponentAbstractTreeNode) value).getCurrentState() == ComponentNodeModel.SelectedState.INSTALLED);
                }

                ((ComponentAbstractTreeNode) value).customRender(this);
                this.revalidate();
                return this;
            }
        }

        public Renderer() {
            super(new BorderLayout());
            myTextRenderer = new ColoredTreeCellRenderer() {
                public void customizeCellRenderer(@NotNull JTree tree, @Nullable Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
                }
            };
            this.myTextRenderer.setOpaque(true);
            this.add(this.myCheckbox, "West");
            this.add(this.myTextRenderer, "Center");
        }
    }

    /**
     * No-op by default; subclasses override it to add text or styling to the shared renderer.
     */
    public void customRender(@NotNull Renderer renderer) {
    }

    @Nullable
    public abstract ComponentNodeModel.SelectedState getInitialState();

    @Nullable
    public abstract ComponentNodeModel.SelectedState getCurrentState();

    public abstract void setState(@NotNull ComponentNodeModel.SelectedState state);

    public abstract void performComponentAction(@NotNull PsModule module, boolean selected);

    public boolean canHaveMixedState() {
        return false;
    }

    /**
     * NOT_INSTALLED becomes MIXED when canHaveMixedState is true, else INSTALLED; INSTALLED
     * becomes NOT_INSTALLED; MIXED and null become INSTALLED. With the default false, repeated
     * calls alternate NOT_INSTALLED, INSTALLED, NOT_INSTALLED.
     */
    public final void cycleState() {
        if (this.getCurrentState() == ComponentNodeModel.SelectedState.NOT_INSTALLED) {
            if (this.canHaveMixedState()) {
                this.setState(ComponentNodeModel.SelectedState.MIXED);
            } else {
                this.setState(ComponentNodeModel.SelectedState.INSTALLED);
            }
        } else if (this.getCurrentState() == ComponentNodeModel.SelectedState.INSTALLED) {
            this.setState(ComponentNodeModel.SelectedState.NOT_INSTALLED);
        } else {
            this.setState(ComponentNodeModel.SelectedState.INSTALLED);
        }

    }
}
