/*
 * Renders one baseline's components as a single column of ComponentsUIListItem rows and reports
 * which rows are checked. show clears the previous rows and deduplicates the beans through the
 * Apollo manager. For each bean it adds a row, applies the filter's selected and enabled rules,
 * and records the row in componentsUIItems for the getters and for select-all. Each row's listener
 * mirrors its check changes into selectedBase. The selection is serialised as JSON under
 * selected_components, and parseSelectedComponentsJson reads that form back.
 */
package com.tencent.tmf.component;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.tencent.tmf.service.TMFApolloService;
import com.tencent.tmf.utils.StringUtils;
import com.tencent.tmf.utils.TmfLog;

import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JPanel;

/**
 * 组件列表 UI
 */
public class ComponentsUI {

    private JPanel container;
    /**
     * Rows on screen, in the order show added them.
     */
    private final List<ComponentsUIListItem> componentsUIItems;
    /**
     * 用户手动选中的组件.
     */
    private final List<BaseLineComponentBean> selectedBase;

    public ComponentsUI() {
        setupUI();
        componentsUIItems = new ArrayList<>();
        // Both lists start empty, so the getters return nothing before the first show.
        selectedBase = new ArrayList<>();
    }

    public static ComponentsUI create() {
        ComponentsUI ui = new ComponentsUI();
        // Replaces the placeholder layout from setupUI with a one-column grid before any row is
        // added.
        ui.initUI(0);
        return ui;
    }

    public JPanel getContainer() {
        return container;
    }

    /**
     * @return 返回选中的组件列表 ID
     */
    public List<String> selectedComponents() {
        // Collects the dependence strings of checked rows, in display order.
        List<String> components = new ArrayList<>();
        for (ComponentsUIListItem componentsUIItem : componentsUIItems) {
            if (componentsUIItem.isItemSelected()) {
                components.add(componentsUIItem.bean().getComponentGradleDependence());
            }
        }
        return components;
    }

    public String selectedComponentsJson() {
        JSONArray array = new JSONArray();
        array.addAll(selectedComponents());
        JSONObject object = new JSONObject();
        // For example, two checked rows give {"selected_components":["x","y"]}, the form
        // parseSelectedComponentsJson expects.
        object.put("selected_components", array);
        return object.toJSONString();
    }

    private void setupUI() {
        container = new JPanel();
        container.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    }

    public void cleanComponents() {
        clearUI();
    }

    /**
     * 清空组件容器
     */
    public ComponentsUI clearUI() {
        container.removeAll();
        updateUI();
        return this;
    }

    /**
     * 刷新组件容器
     */
    public ComponentsUI updateUI() {
        container.updateUI();
        return this;
    }

    /**
     * 初始化容器
     * @param size 组件数
     * @return 组件容器
     */
    private ComponentsUI initUI(int size) {
        GridLayout mgr = new GridLayout();
        mgr.setColumns(1);
        mgr.setRows(size); // 根据组件数量开辟空间
        container.setLayout(mgr);
        return this;
    }

    /**
     * 根据规则自动选中或自动取消组件
     * @param componentsUIItem 待处理的 item
     * @param filter 选择过滤器
     */
    private void selected(ComponentsUIListItem componentsUIItem, ComponentsUIItemFilter filter) {
        // Without a filter, the row keeps whatever checked state it was created with.
        if (filter == null) {
            return;
        }

        // Holds the filter's isSelected verdict for the row's bean, which becomes the row's
        // checked state.
        boolean enabled = filter.isSelected(componentsUIItem.bean());
        componentsUIItem.selected(enabled);
    }

    /**
     * 展示组件列表
     * @param beans 待展示的组件列表
     * @param filter 过滤器
     * @return 组件列表
     */
    public ComponentsUI show(List<BaseLineComponentBean> beans, ComponentsUIItemFilter filter) {
        show(beans, filter, true);
        return this;
    }

    public void selectAllComponents(ComponentsUIItemFilter filter, boolean isSelect) {
        // filter must be non-null here. Only rows the filter leaves enabled are changed, so
        // disabled rows keep their checked state whatever isSelect is.
        List<ComponentsUIListItem> components = componentsUIItems.stream()
                .filter(item -> filter.isEnabled(item.bean().getComponent()))
                .collect(Collectors.toList());
        TmfLog.blue("选择全部:" + isSelect + " components count:" + components.size());
        components.forEach(item -> item.selected(isSelect));
    }

    /**
     * 展示组件列表
     *
     * @param beans        待展示的组件列表
     * @param filter
     * @return 组件列表容器
     */
    public ComponentsUI show(List<BaseLineComponentBean> beans, ComponentsUIItemFilter filter, boolean selectedModel) {
        // 清除所有待显示的组件
        componentsUIItems.clear();
        clearUI();
        // Null input leaves an empty panel and no tracked rows.
        if (beans == null) {
            initUI(0);
            updateUI();
            return this;
        }

        // 去重后的组件列表
        List<BaseLineComponentBean> values = TMFApolloService.getInstanceService().getApolloManager().removeDuplicateComponents(beans);

        // Rows follow the order of the deduplicated list, and after the loop the grid is given one
        // row per item.
        for (BaseLineComponentBean bean : values) {
            ComponentsUIListItem componentsUIItem = ComponentsUIListItem.create(bean);
            // 把绘制的组件加入到容器
            container.add(componentsUIItem.contentPanel());

            // 选中以及可选性判断
            selected(componentsUIItem, filter);
            // Enablement is applied after the checked state, so a disabled row still shows its
            // preset check.
            enabled(componentsUIItem, filter);
            componentsUIItem.selectedModel(selectedModel);
            // 组件存入 `componentsUIItems`
            componentsUIItems.add(componentsUIItem);

            // 侦听组件列表用户的选中状态
            componentsUIItem.setListener((selected, listenerBean) -> {
                TmfLog.yellow(componentsUIItem.bean().getComponentName() + (selected ? "selected" : " unselected"));
                // On check, selectedBase gains the bean; on uncheck, it loses one equal bean.
                boolean changed = selected ? selectedBase.add(listenerBean) : selectedBase.remove(listenerBean);
            });

        }

        // 初始化容器
        initUI(values.size());
        return this;
    }

    private void enabled(ComponentsUIListItem componentsUIItem, ComponentsUIItemFilter filter) {
        if (filter == null) {
            return;
        }

        // The filter decides from the underlying component whether the row's checkbox may be
        // toggled.
        boolean enabled = filter.isEnabled(componentsUIItem.bean().getComponent());
        componentsUIItem.enabled(enabled);
    }

    /**
     * 从 JSON 的 selected_components 字段解析选中的组件列表
     * @param text JSON 文本
     * @return 组件列表
     */
    public static List<String> parseSelectedComponentsJson(String text) {
        List<String> lists = new ArrayList<>();
        // Empty input yields an empty list without parsing.
        if (StringUtils.isEmpty(text)) {
            return lists;
        }

        JSONObject parse = JSONObject.parseObject(text);
        // Reads each array entry as a string; for example, {"selected_components":["x","y"]} gives
        // ["x","y"].
        JSONArray jsonArray = parse.getJSONArray("selected_components");
        for (int i = 0; i < jsonArray.size(); i++) {
            lists.add(jsonArray.getString(i));
        }

        return lists;
    }
}
