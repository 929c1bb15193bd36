/*
 * Renders one component as a row of name, version combo, upgrade hint, description and an enable
 * checkbox, backed by that component's beans keyed by version. The constructor takes the
 * description and the SaaS flag from the first bean, builds the row, indexes the beans and then
 * sets the initial state. getCheckedBean and isItemSelected later read back the chosen version and
 * the checkbox.
 */
package com.tencent.tmf.component;

import com.tencent.tmf.utils.TmfLog;
import com.tencent.tmf.utils.UIUtils;
import com.tencent.tmf.utils.VersionUtils;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.TreeSet;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 以combobox的形式展示组件信息
 */
public class ComponentsComboListItem extends JPanel {

    private final JCheckBox componentEnabledCheckBox = new JCheckBox("是否启用");
    private final JLabel componentNameLabel = new JLabel();
    private final JComboBox<String> componentVersionCombobox = new JComboBox<String>();
    private final JLabel componentDescriptionLabel = new JLabel();
    private final JLabel componentCanUpdate = new JLabel();

    private final String componentName;
    private final String componentNote;
    private final boolean saasSupport;

    /**
     * Maps version string to bean; a later bean with the same version replaces an earlier one.
     */
    private final Map<String, BaseLineComponentBean> datas = new HashMap<>();

    /**
     * beans must hold at least one entry because the first is read straight away; datas is filled
     * before initStatus because initStatus reads it.
     */
    public ComponentsComboListItem(String componentName, List<BaseLineComponentBean> beans) {
        this.componentName = componentName;
        this.componentNote = beans.get(0).getComponent().getDescription();
        this.saasSupport = beans.get(0).getComponent().isSaasSupport();
        initUi();
        beans.forEach(b -> datas.put(b.getComponent().getVersion(), b));
        initStatus();
    }


    public String getComponentName() {
        return componentName;
    }

    public boolean saasSupport() {
        return saasSupport;
    }

    private void initUi() {
        setLayout(new GridLayout(1, 5, 20, 5));
        add(componentNameLabel);
        JPanel versionPanel = new JPanel();
        componentVersionCombobox.setPreferredSize(new Dimension(140, 30));
        versionPanel.add(componentVersionCombobox);
        add(versionPanel);
        add(componentCanUpdate);
        add(componentDescriptionLabel);
        add(componentEnabledCheckBox);
    }

    private void initStatus() {
        componentNameLabel.setText(componentName);
        componentNameLabel.setFont(UIUtils.getDefaultFont());
        componentNameLabel.setPreferredSize(new Dimension(130, 30));

        componentDescriptionLabel.setText(componentNote);
        componentDescriptionLabel.setFont(UIUtils.getDefaultFont());
        componentDescriptionLabel.setPreferredSize(new Dimension(130, 30));

        // A bean whose component is selected marks the version in local use; if several are
        // selected, any one of them may be picked.
        BaseLineComponentBean localComponentBean = datas.values().stream()
            .filter(BaseLineComponentBean::isSelected).findAny().orElse(null);
        // Versions sort by numeric parts, so "10.0" sorts after "9.0".
        Comparator<String> byVersion = VersionUtils::compareVersion;
        // The natural-order tie-break keeps two distinct strings that compareVersion ranks equal
        // from collapsing into one TreeSet entry.
        TreeSet<String> versions = new TreeSet<>(byVersion.thenComparing(Comparator.naturalOrder()));
        versions.addAll(datas.keySet());
        NavigableSet<String> descendingVersions = versions.descendingSet();
        // The descending view is live, so removing the local version below also removes it from
        // versions; its first element is the highest version.
        String maxVersion = descendingVersions.iterator().next();
        if (localComponentBean != null) {
            componentEnabledCheckBox.setSelected(true);

            String localVersion = localComponentBean.getComponent().getVersion();
            descendingVersions.remove(localVersion);
            // Added first, so it becomes the combo's selected item.
            componentVersionCombobox.addItem(localVersion);
            if (VersionUtils.compareVersion(maxVersion, localVersion) > 0) {
                componentCanUpdate.setText("可升级");
            }
        }
        // For versions 2.0, 1.5 and 1.0 with local 1.5, the combo lists 1.5, 2.0, 1.0 and shows
        // the upgrade hint because 2.0 is higher. With no local bean it lists 2.0, 1.5, 1.0 and
        // the checkbox stays clear.
        descendingVersions.forEach(componentVersionCombobox::addItem);
    }

    public static ComponentsComboListItem create(String componentName, List<BaseLineComponentBean> beans) {
        return new ComponentsComboListItem(componentName, beans);
    }

    public BaseLineComponentBean getCheckedBean() {
        // Looks up, through datas, the one bean stored for whichever version is currently picked
        // in the combo.
        String selectedVersion = ((String) componentVersionCombobox.getSelectedItem());
        BaseLineComponentBean baseLineComponentBean = datas.get(selectedVersion);
        TmfLog.blue("CheckedBeanGradleDependence:" + baseLineComponentBean.getComponentGradleDependence());
        return baseLineComponentBean;
    }


    public boolean isItemSelected() {
        return componentEnabledCheckBox.isSelected();
    }
}
