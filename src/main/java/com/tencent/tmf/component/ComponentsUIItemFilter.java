package com.tencent.tmf.component;

/**
 * 控制当前组件列表显示的组件的过滤器.
 */
public interface ComponentsUIItemFilter {

    /**
     * Whether this component should be selected in the components panel.
     *
     * @param component component
     * @return true selects it, false leaves it unselected.
     */
    boolean isSelected(BaseLineComponentBean component);

    /**
     * Whether the user may change the selection of this component.
     *
     * @param component component
     * @return false will disabled it, true means enabled it.
     */
    boolean isEnabled(TMFComponent component);
}
