/*
 * Builds a one-column Swing panel that lists baseline components, with one combo list item for
 * each distinct component name and group, and reports which items are checked. show clears the
 * previous rows, groups the beans, sorts the resulting items and adds them both to the panel and
 * to componentsUIItems. The selection getters then read componentsUIItems. The selection can be
 * returned as beans, as the strings from getComponentGradleDependence, or as a JSON object under
 * the key selected_components.
 */
package com.tencent.tmf.component;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;

/**
 * 组件列表 UI
 */
public class ComponentsComboUi {

    private final JPanel container;
    /**
     * Rows currently on screen, in display order; show keeps this list in step with container so
     * the selection getters see exactly what is displayed.
     */
    private final List<ComponentsComboListItem> componentsUIItems;

    /**
     * create installs the empty one-column grid. The public constructor alone leaves the panel's
     * default layout in place until show runs.
     */
    public static ComponentsComboUi create() {
        ComponentsComboUi ui = new ComponentsComboUi();
        ui.initUI(0);
        return ui;
    }

    public ComponentsComboUi() {
        container = new JPanel();
        componentsUIItems = new ArrayList<>();
    }

    public JPanel getContainer() {
        return container;
    }

    /**
     * @return 返回选中的组件列表 ID
     */
    public List<String> selectedComponents() {
        List<String> components = new ArrayList<>();
        // Maps each checked row's bean to its dependence string and keeps the display order.
        selectedComponentsBean().forEach(e -> components.add(e.getComponentGradleDependence()));
        return components;
    }

    public List<BaseLineComponentBean> selectedComponentsBean() {
        List<BaseLineComponentBean> components = new ArrayList<>();
        for (ComponentsComboListItem componentsComboListItem : componentsUIItems) {
            if (componentsComboListItem.isItemSelected()) {
                components.add(componentsComboListItem.getCheckedBean());
            }
        }
        return components;
    }

    /**
     * Wraps the strings in one object; for example, two checked rows give
     * {"selected_components":["x","y"]}.
     */
    public String selectedComponentsJson() {
        JSONArray array = new JSONArray();
        array.addAll(selectedComponents());
        JSONObject object = new JSONObject();
        object.put("selected_components", array);
        return object.toJSONString();
    }

    public void cleanComponents() {
        clearUI();
    }

    /**
     * 清空组件容器
     */
    public ComponentsComboUi clearUI() {
        container.removeAll();
        updateUI();
        return this;
    }

    /**
     * 刷新组件容器
     */
    public ComponentsComboUi updateUI() {
        container.updateUI();
        return this;
    }

    /**
     * 初始化容器
     * @param size 组件数
     * @return 组件容器
     */
    private ComponentsComboUi initUI(int size) {
        // Columns are set to 1 before rows so that a size of 0 still leaves one dimension
        // non-zero, because GridLayout rejects rows and columns that are both 0. With rows equal
        // to the row count, each added row stacks in a single column.
        GridLayout mgr = new GridLayout();
        mgr.setColumns(1);
        mgr.setRows(size); // 根据组件数量开辟空间
        container.setLayout(mgr);
        return this;
    }

    /**
     * 展示组件列表
     * @param beans 待展示的组件列表
     * @param filter 过滤器
     * @return 组件列表
     */
    public ComponentsComboUi show(List<BaseLineComponentBean> beans, ComponentsUIItemFilter filter) {
        show(beans, filter, true);
        return this;
    }

    /**
     * 展示组件列表
     *
     * @param beans        待展示的组件列表
     * @param filter
     * @return 组件列表容器
     */
    public ComponentsComboUi show(List<BaseLineComponentBean> beans, ComponentsUIItemFilter filter, boolean selectedModel) {
        // 清除所有待显示的组件
        componentsUIItems.clear();
        clearUI();
        // A null list leaves an empty panel with no tracked rows instead of failing.
        if (beans == null) {
            initUI(0);
            updateUI();
            return this;
        }

        Set<String> componentNames = new HashSet<>();
        // The key joins name and group with '&', so beans that share both land in the same row;
        // for example, two versions of one component in one group produce one key.
        beans.forEach(e -> componentNames.add(e.getComponentName() + "&" + e.getGroup()));

        Map<String, List<BaseLineComponentBean>> map = new HashMap<>();
        componentNames.forEach(s -> map.put(s, new ArrayList<>()));
        // Every bean finds its list because the key set was built from the same beans with the
        // same expression.
        beans.forEach(e -> map.get(e.getComponentName()+ "&" + e.getGroup()).add(e));

        ArrayList<ComponentsComboListItem> items = new ArrayList<>();
        map.forEach((k, v) -> {
            // The shown name is the key text before the first '&'.
            String componentName = k.split("&")[0];
            ComponentsComboListItem componentsComboListItem = ComponentsComboListItem.create(componentName, v);
            items.add(componentsComboListItem);
        });

        // Rows whose saasSupport is true come first, and each half is sorted by name; for example,
        // (B,true), (A,false), (C,true) order as B, C, A. HashMap iteration order is not fixed, so
        // this sort is what makes the display order repeatable.
        items.sort((o1, o2) -> {
            if(o1.saasSupport() == o2.saasSupport()){
                return  o1.getComponentName().compareTo(o2.getComponentName());
            }
            else{
                return o1.saasSupport() ? -1 : 1;
            }
        });

        // Rows enter the panel and the tracking list in the same sorted order, and the grid is
        // then sized to the row count.
        items.forEach(componentsComboListItem -> {
            container.add(componentsComboListItem);
            componentsUIItems.add(componentsComboListItem);
        });

        // 初始化容器
        initUI(items.size());
        return this;
    }
}
