/*
 * Acts as a component tree node with no selection state: both state getters return null, and
 * setting a state or performing a component action on a module does nothing.
 */
package com.tencent.tmf.configurable;

import com.android.tools.idea.gradle.structure.model.PsModule;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ComponentRootTreeNode extends ComponentAbstractTreeNode {

    @Override
    public @Nullable ComponentNodeModel.SelectedState getInitialState() {
        return null;
    }

    @Override
    public @Nullable ComponentNodeModel.SelectedState getCurrentState() {
        return null;
    }

    @Override
    public void setState(@NotNull ComponentNodeModel.SelectedState state) {

    }

    @Override
    public void performComponentAction(@NotNull PsModule module, boolean add) {

    }
}
