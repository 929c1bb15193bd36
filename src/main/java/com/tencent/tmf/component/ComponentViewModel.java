/*
 * Holds one TMFComponent with an integer install state for display, and offers a lookup of a
 * component by id in a list.
 */
package com.tencent.tmf.component;

import java.util.List;

public class ComponentViewModel {

    public static final int STATE_NOT_INSTALLED = 0;
    public static final int STATE_INSTALLED = 1;
    public static final int STATE_MIXED = 2;

    private final TMFComponent data;
    /**
     * Starts at 0, STATE_NOT_INSTALLED; only setState can set STATE_MIXED.
     */
    private int state;


    public ComponentViewModel(TMFComponent data) {
        this.data = data;
    }

    public static ComponentViewModel create(TMFComponent component) {
        return new ComponentViewModel(component);
    }

    /**
     * Linear scan that returns the first component whose id equals componentId, or null when none
     * match or the list is empty.
     */
    public static TMFComponent findById(List<TMFComponent> components, String componentId) {
        for (TMFComponent apolloComponent : components) {
            if (apolloComponent.getId().equals(componentId)) {
                return apolloComponent;
            }
        }
        return null;
    }


    /**
     * STATE_MIXED counts as not installed here.
     */
    public boolean isInstalled() {
        return STATE_INSTALLED == state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setInstalled(boolean installed) {
        this.state = installed ? STATE_INSTALLED : STATE_NOT_INSTALLED;
    }

    public TMFComponent getData() {
        return data;
    }

    public String getComponentName() {
        return data.getName();
    }

    public String getComponentNameEn() {
        return data.getNameEn();
    }

    public String getId() {
        return data.getId();
    }

}
