/*
 * Contract for a component-list view: show takes components with a filter, and getContainer
 * exposes its panel.
 */
package com.tencent.tmf.component;

import java.util.List;

import javax.swing.JPanel;

public interface IComponentUI {
    IComponentUI updateUI();
    IComponentUI show(List<BaseLineComponentBean> components, ComponentsUIItemFilter filter);
    JPanel getContainer();
    void cleanComponents();
}
