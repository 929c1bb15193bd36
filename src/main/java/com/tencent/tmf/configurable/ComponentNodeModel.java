/*
 * Mutable holder pairing a ComponentViewModel with its selection state, which starts as INSTALLED
 * or NOT_INSTALLED from the component's installed flag.
 */
package com.tencent.tmf.configurable;

import com.tencent.tmf.component.ComponentViewModel;

import org.jetbrains.annotations.NotNull;

public class ComponentNodeModel {
    @NotNull
    private ComponentNodeModel.SelectedState state;

    @NotNull
    private final ComponentViewModel component;

    @NotNull
    public final ComponentNodeModel.SelectedState getState() {
        return this.state;
    }

    public final void setState(@NotNull ComponentNodeModel.SelectedState value) {
        this.state = value;
    }

    @NotNull
    public final ComponentViewModel getComponent() {
        return this.component;
    }

    public ComponentNodeModel(@NotNull ComponentViewModel component) {
        this.state = SelectedState.NOT_INSTALLED;
        this.component = component;
        this.state = component.isInstalled() ? SelectedState.INSTALLED : SelectedState.NOT_INSTALLED;
    }

    /**
     * Three states. MIXED is reached from NOT_INSTALLED through cycleState when a node allows
     * mixed state, and it renders as the checkbox's don't-care state.
     */
    public static enum SelectedState {
        NOT_INSTALLED(),
        MIXED(),
        INSTALLED();
    }
}
