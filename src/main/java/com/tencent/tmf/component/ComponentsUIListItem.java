/*
 * Builds one row of a component list: name, version and description labels plus a checkbox, bound
 * to a BaseLineComponentBean. The static create method is the assembly path. It builds fresh
 * widgets with initUI, stores the bean, registers the item as the checkbox's action listener and
 * fills the labels from the bean. The fluent setters return the item so calls can be chained, and
 * selected, selectedModel and enabled drive the checkbox's checked state, visibility and enabled
 * state. contentPanel() and $$$getRootComponent$$$ both return the row's panel.
 */
package com.tencent.tmf.component;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.tencent.tmf.utils.UIUtils;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ComponentsUIListItem implements ActionListener, IComponentUI {

    /**
     * Callback shape for reacting to a row's checkbox, carrying a boolean and the row's bean.
     */
    public interface ClickListener {
        void onClick(boolean enabled, BaseLineComponentBean item);
    }

    private JCheckBox componentEnabled;
    private JLabel componentName;
    private JLabel componentId;
    private JLabel componentVersion;
    private JLabel componentDescription;
    private JPanel contentPanel;

    /**
     * Bean shown by this row, set through bean(BaseLineComponentBean); create needs it to be
     * non-null with a non-null getComponent().
     */
    private BaseLineComponentBean bean;
    private ClickListener listener;

    public ComponentsUIListItem() {
        // Builds a panel with a one-row, four-column GridLayoutManager; create later replaces
        // every widget built here by calling initUI.
        $$$setupUI$$$();
    }

    @Override
    public IComponentUI updateUI() {
        return null;
    }

    @Override
    public IComponentUI show(List<BaseLineComponentBean> components, ComponentsUIItemFilter filter) {
        return null;
    }

    @Override
    public JPanel getContainer() {
        return null;
    }

    @Override
    public void cleanComponents() {

    }

    @Override
    public void actionPerformed(ActionEvent e) {

    }

    private void $$$setupUI$$$() {
        contentPanel = new JPanel();
        contentPanel.setLayout(new GridLayoutManager(1, 4, new Insets(0, 0, 0, 0), -1, -1));
        componentName = new JLabel();
        componentName.setEnabled(false);
        componentName.setText("Label");
        // The GridConstraints arguments are row, column, row span, column span, anchor, fill,
        // horizontal and vertical size policy, then minimum, preferred and maximum size; the
        // preferred size here is 32 wide by 154 high.
        contentPanel.add(componentName, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(32, 154), null, 0, false));
        componentVersion = new JLabel();
        componentVersion.setText("Label");
        contentPanel.add(componentVersion, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(32, 154), null, 0, false));
        componentDescription = new JLabel();
        componentDescription.setText("Label");
        contentPanel.add(componentDescription, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(32, 154), null, 0, false));
        componentEnabled = new JCheckBox();
        componentEnabled.setText("是否启用");
        // The checkbox sits in the fourth column with a wider preferred width of 76 and a
        // horizontal size policy that differs from the fixed one the labels use.
        contentPanel.add(componentEnabled, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, 3, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(76, 154), null, 0, false));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return contentPanel;
    }

    public JPanel contentPanel() {
        return this.contentPanel;
    }

    public void enabled(boolean enabled) {
        this.componentEnabled.setEnabled(enabled);
    }

    public boolean isItemSelected() {
        return this.componentEnabled.isSelected();
    }

    /**
     * Order matters: initUI must run first because the setters write into the labels it creates,
     * and the listener is added to the checkbox that initUI built, so its clicks reach this item's
     * actionPerformed.
     */
    public static ComponentsUIListItem create(BaseLineComponentBean bean) {
        ComponentsUIListItem listItem = new ComponentsUIListItem();
        listItem.initUI();
        listItem.bean(bean);
        listItem.componentEnabled.addActionListener(listItem);
        listItem.setComponentName(bean.getComponentName())
                .setComponentVersion(bean.getComponent().getVersion())
                .setComponentDescription(bean.getComponent().getDescription());
        return listItem;
    }

    /**
     * A default GridLayout has one row, and with a nonzero row count GridLayout ignores the column
     * setting of 3, so the four components added below lay out as one row of four equal cells.
     */
    private ComponentsUIListItem initUI() {
        this.contentPanel = new JPanel();
        GridLayout mgr = new GridLayout();
        mgr.setColumns(3);
        contentPanel.setLayout(mgr);
        this.componentName = new JLabel();
        componentName.setEnabled(false);
        componentName.setFont(UIUtils.getDefaultFont());
        componentName.setPreferredSize(new Dimension(160, 32));
        this.componentVersion = new JLabel();
        componentVersion.setFont(UIUtils.getDefaultFont());
        componentVersion.setPreferredSize(new Dimension(160, 32));
        this.componentDescription = new JLabel();
        componentDescription.setPreferredSize(new Dimension(160, 32));
        this.componentEnabled = new JCheckBox("是否启用");


        contentPanel.add(componentName);
        contentPanel.add(componentVersion);
        contentPanel.add(componentDescription);
        contentPanel.add(componentEnabled);
        return this;
    }

    public BaseLineComponentBean bean() {
        return bean;
    }

    public void bean(BaseLineComponentBean bean) {
        this.bean = bean;
    }

    public ComponentsUIListItem setComponentId(String id) {
        this.componentId.setText(id);
        return this;
    }

    public ComponentsUIListItem setComponentName(String name) {
        this.componentName.setText(name);
        return this;
    }

    public ComponentsUIListItem setComponentVersion(String version) {
        this.componentVersion.setText(version);
        return this;
    }

    public ComponentsUIListItem setComponentDescription(String description) {
        this.componentDescription.setText(description);
        return this;
    }

    /**
     * selected changes only the check mark, while selectedModel below shows or hides the whole
     * checkbox.
     */
    public ComponentsUIListItem selected(boolean flag) {
        this.componentEnabled.setSelected(flag);
        return this;
    }

    public ComponentsUIListItem selectedModel(boolean selectModel) {
        componentEnabled.setVisible(selectModel);
        return this;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }
}
