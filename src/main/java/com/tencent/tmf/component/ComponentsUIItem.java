/*
 * Builds a single component row: a panel with labels for name, group, version and description plus
 * a checkbox, all bound to one BaseLineComponentBean. create lays out the widgets, stores the bean
 * and fills the labels from it. It also registers the row as the checkbox's action listener, so
 * user clicks reach an optional ClickListener with the new state and the bean. Callers set or read
 * the checked state and the enablement directly through selected, isItemSelected and enabled.
 */
package com.tencent.tmf.component;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 单个组件 UI
 */
public class ComponentsUIItem implements ActionListener, IComponentUI {
    private JPanel contentPanel;
    /**
     * Checkbox whose state is the row's selection.
     */
    private JCheckBox componentEnabled;
    private JLabel componentId;
    private JLabel componentName;
    private JLabel componentVersion;
    private JLabel componentDescription;
    /**
     * Bean this row displays; it is passed to the listener on each click.
     */
    private BaseLineComponentBean bean;

    /**
     * Callback that receives the checkbox state after a click, together with the row's bean.
     */
    public static interface ClickListener  {
        public void onClick(boolean  selected, BaseLineComponentBean bean) ;
    }

    /**
     * Optional; while it is null, clicks reach no callback.
     */
    private ClickListener listener;

    public ComponentsUIItem() {
        setupUI();
    }

    public JPanel contentPanel() {
        return contentPanel;
    }

    public static ComponentsUIItem create(BaseLineComponentBean bean) {
        ComponentsUIItem item = new ComponentsUIItem();
        // Must run after the constructor's setupUI, because it replaces the layout of the panel
        // that setupUI filled.
        item.initUI();
        item.bean(bean);
        // Registered once per row. Action events come from user clicks, not from setSelected, so
        // selected() does not notify the listener.
        item.componentEnabled.addActionListener(item);
        // The group is shown in the id label, and the component inside the bean supplies group,
        // version and description.
        item.setComponentName(bean.getComponentName())
             .setComponentId(bean.getComponent().getGroup())
             .setComponentVersion(bean.getComponent().getVersion())
             .setComponentDescription(bean.getComponent().getDescription());
        return item;
    }

    public BaseLineComponentBean bean() {
        return bean;
    }

    public void bean(BaseLineComponentBean bean) {
        this.bean = bean;
    }

    public ComponentsUIItem selected(boolean flag) {
        // Changes the state without an action event, so no ClickListener runs.
        componentEnabled.setSelected(flag);
        return this;
    }

    private ComponentsUIItem initUI() {
        // A default GridLayout has one row, so after this swap the children sit in a single row in
        // the order setupUI added them. The column count is derived from the number of children,
        // and the GridConstraints given at add time no longer apply.
        GridLayout mgr = new GridLayout();
        mgr.setColumns(3);
        contentPanel.setLayout(mgr);
        return this;
    }

    public ComponentsUIItem setComponentId(String id) {
        componentId.setText(id);
        return this;
    }

    public ComponentsUIItem setComponentName(String name) {
        componentName.setText(name);
        return this;
    }

    public ComponentsUIItem setComponentVersion(String version) {
        componentVersion.setText(version);
        return this;
    }

    public ComponentsUIItem setComponentDescription(String description) {
        componentDescription.setText(description);
        return this;
    }

    /**
     * Reads the live checkbox state, which reflects both clicks and selected() calls.
     */
    public boolean isItemSelected() {
        return componentEnabled.isSelected();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Without a listener, a click only changes the checkbox.
        if (listener == null) {
            return;
        }
        // Reports the state after the click, so true means the user has just checked the box.
        listener.onClick(componentEnabled.isSelected(), bean);
    }

    @Override
    public IComponentUI updateUI() {
        return null;
    }

    @Override
    public IComponentUI show(List<BaseLineComponentBean> beans, ComponentsUIItemFilter filter) {
        return null;
    }

    @Override
    public JPanel getContainer() {
        return null;
    }

    @Override
    public void cleanComponents() {

    }

    /**
     * Disabling blocks user clicks, but selected() can still change the state.
     */
    public void enabled(boolean enabled) {
        componentEnabled.setEnabled(enabled);
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    private void setupUI() {
        contentPanel = new JPanel();
        // Initial one-row, four-column grid; initUI later replaces it.
        contentPanel.setLayout(new GridLayoutManager(1, 4, new Insets(0, 0, 0, 0), -1, -1, false, false));
        componentName = new JLabel();
        // 2 and 0 are the SwingConstants values LEFT and CENTER.
        componentName.setHorizontalAlignment(2);
        componentName.setHorizontalTextPosition(2);
        componentName.setText("组件名称");
        componentName.setVerticalAlignment(0);
        contentPanel.add(componentName, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        componentId = new JLabel();
        componentId.setText("Label");
        componentId.setVerticalTextPosition(0);
        contentPanel.add(componentId, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        componentVersion = new JLabel();
        componentVersion.setText("Label");
        contentPanel.add(componentVersion, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        componentDescription = new JLabel();
        componentDescription.setText("Label");
        contentPanel.add(componentDescription, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        componentEnabled = new JCheckBox();
        componentEnabled.setHorizontalAlignment(2);
        componentEnabled.setHorizontalTextPosition(2);
        // Rows start unchecked until a caller sets the state.
        componentEnabled.setSelected(false);
        componentEnabled.setText("是否启用");
        componentEnabled.setVerticalTextPosition(0);
        contentPanel.add(componentEnabled, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }
}
