/*
 * Tree node for a single component, backed by a ComponentNodeModel that holds the component and
 * its current SelectedState. getInitialState derives the state from the component's installed
 * flag, while getCurrentState and setState read and write the model. The two therefore differ once
 * setState moves the node away from its installed flag.
 */
package com.tencent.tmf.configurable;

import com.android.tools.idea.gradle.structure.model.PsModule;
import com.intellij.ui.ColoredTreeCellRenderer;
import com.tencent.tmf.component.ComponentViewModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ComponentInfoTreeNode extends ComponentAbstractTreeNode {
    @NotNull
    private final String statusText;

    @NotNull
    private final ComponentNodeModel model;

    @NotNull
    public final String getStatusText() {
        return this.statusText;
    }

    @Nullable
    public ComponentNodeModel.SelectedState getInitialState() {
        ComponentViewModel component = this.model.getComponent();
        return component.isInstalled() ? ComponentNodeModel.SelectedState.INSTALLED : ComponentNodeModel.SelectedState.NOT_INSTALLED;
    }

    @NotNull
    public final ComponentNodeModel getModel() {
        return this.model;
    }

    @NotNull
    public ComponentNodeModel.SelectedState getCurrentState() {
        return this.model.getState();
    }

    public void performComponentAction(@NotNull final PsModule module, boolean selected) {
    }

    public void setState(@NotNull ComponentNodeModel.SelectedState state) {
        this.model.setState(state);
    }

    public ComponentInfoTreeNode(@NotNull ComponentNodeModel model) {
        this.model = model;
        // Fixed at construction from the installed flag, so it does not follow later setState
        // calls.
        statusText = this.model.getComponent().isInstalled() ? "已安装" : "未安装";
    }

    /**
     * Appends the component name to the shared text renderer, which gives the row its text.
     */
    public void customRender(@NotNull ComponentAbstractTreeNode.Renderer renderer) {
        ColoredTreeCellRenderer textRenderer = renderer.getTextRenderer();
        String componentName = this.model.getComponent().getComponentName();
        textRenderer.append(componentName);
    }
}
