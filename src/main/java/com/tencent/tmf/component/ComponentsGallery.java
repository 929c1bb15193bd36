/*
 * Hosts the tool-window panel where a user picks a baseline version from a combo box and ticks
 * components from that baseline. Calls to the Apollo manager run one at a time on a single
 * background thread. Their results are handed to the Swing event thread through invokeLater before
 * any widget is touched. Any selection change in the combo box, whether made by the user or by
 * code, triggers a fetch of that baseline's components. A ComponentsUI inside a scroll pane
 * renders them, using filter to preset and lock essential components, and callers read the outcome
 * through selectedComponents or selectedComponentsJson.
 */
package com.tencent.tmf.component;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.tencent.tmf.ApolloManager;
import com.tencent.tmf.other.IdeaToast;
import com.tencent.tmf.service.TMFApolloService;
import com.tencent.tmf.utils.StringUtils;
import com.tencent.tmf.utils.TmfLog;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class ComponentsGallery {

    /**
     * 工具窗体.
     */
    private JPanel contentPane;

    /**
     * 可选的基线列表.
     */
    private JComboBox baselines;

    /**
     * 组件容器
     */
    private JPanel componentsContainer;
    /**
     * Label saying the baseline can be updated; it is created hidden and the constructor keeps it
     * hidden.
     */
    private JLabel baselineCanUpdate;

    /**
     * 业务线程池.
     */
    private final ExecutorService workService;
    /**
     * Select-all box in the list header; it toggles only the rows that the filter leaves enabled.
     */
    JCheckBox allCheckCheckBox;

    private final ApolloManager apolloManager;

    /**
     * 组件显示容器.
     */
    private final ComponentsUI ui;

    /**
     * The project's own baseline; when it is non-empty, showBaseLines keeps it in the combo and
     * prefers to select it.
     */
    private String projectBaseline;

    public ComponentsGallery() {
        setupUI();
        // A single worker thread runs submitted fetches one at a time in submission order, so
        // results reach the screen in the order the requests were made.
        workService = Executors.newSingleThreadExecutor();

        // The Apollo manager comes from the platform service registry and is shared by every fetch
        // below.
        TMFApolloService apolloService = ServiceManager.getService(TMFApolloService.class);
        apolloManager = apolloService.getApolloManager();

        // 基线版本组合框选择框状态监听
        baselines.addItemListener(e -> {
            {
                // JComboBox fires DESELECTED for the old item and SELECTED for the new one, so
                // acting only on SELECTED fetches once per change.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    // 当 user 选择 baseline 的时候才触发我们的 select 事件
                    onItemSelected();
                }
            }
        });

        // 选择组件列表的容器，展示不同基线的组件列表
        ui = ComponentsUI.create();
        // A 1x1 grid makes the scroll pane fill the whole container; GridLayout ignores the name
        // passed with add.
        componentsContainer.setLayout(new GridLayout(1, 1));
        componentsContainer.add("only card", new JBScrollPane(ui.getContainer()));

        // 隐藏基线可更新提示
        baselineCanUpdate.setVisible(false);

        // The listener reads filter only when the box changes, and field initialisers run before
        // the constructor body, so filter is already set.
        allCheckCheckBox.addItemListener(e -> ui.selectAllComponents(filter, e.getStateChange() == ItemEvent.SELECTED));

        TmfLog.red("ComponentsGallery...");
    }

    /**
     * 工具窗体.
     */
    public JPanel getContentPane() {
        return contentPane;
    }

    /**
     * 异步更新所选基线的组件列表.
     */
    public void asyncUpdateComponents(String baseline) {
        TmfLog.black("selected baselines:" + baseline);

        // 未选择基线则不处理
        if (StringUtils.isEmpty(baseline)) {
            return;
        }

        // 后台查询该基线的组件，再在界面线程中展示
        workService.submit(() -> {
            try {
                // Runs on the worker thread. An exception from the lookup is caught and shown as a
                // toast, and the list is left unchanged.
                List<BaseLineComponentBean> components = apolloManager.getComponents(baseline);
                // Widgets are only changed on the Swing event thread.
                SwingUtilities.invokeLater(() -> showComponents(components));
            } catch (Exception e) {
                IdeaToast.toast("获取组件失败");
            }
        });
    }

    /**
     * 当 user 选择 baseline 的时候才触发我们的 select 事件.
     */
    private void onItemSelected() {
        // Reads the combo's current item, which the item listener has just seen become selected.
        asyncUpdateComponents(getSelectBaselines());
    }

    /**
     * 异步更新 apollo 数据.
     */
    public void asyncUpdateApolloInfo() {
        // Loads the baseline list and lets showBaseLines choose a selection, then forces the first
        // entry. Each actual selection change drives a component fetch through the item listener.
        workService.submit(() -> {
            try {
                // 获取当前可用可安装的版本列表信息
                List<String> baseLines = apolloManager.getBaselineVersions();
                SwingUtilities.invokeLater(() -> {
                    showBaseLines(baseLines);
                    // 默认选中第一个基线
                    if (baselines.getItemCount() > 0) {
                        // Overrides the choice made by showBaseLines; for items ["a","b","c"] the
                        // combo ends on "a" even if "c" had been picked.
                        baselines.setSelectedIndex(0);
                    }
                });
            } catch (Exception e) {
                IdeaToast.toast("更新基线失败");
            }
        });
    }

    /**
     * Performs the same fetch as asyncUpdateApolloInfo but keeps whatever selection showBaseLines
     * chooses.
     */
    public void asyncUpdateBaseline() {
        workService.submit(() -> {
            try {
                List<String> baseLines = apolloManager.getBaselineVersions();
                SwingUtilities.invokeLater(() -> showBaseLines(baseLines));
            } catch (Exception e) {
                IdeaToast.toast("更新基线失败");
            }
        });
    }

    /**
     * 判断是否有该版本的基线
     * @param baseline 基线
     * @return 索引位置
     */
    private int findItemInBaselines(String baseline) {
        // An empty name is reported as absent, so showBaseLines falls back to the last item.
        if (StringUtils.isEmpty(baseline)) { // 基线不存在，则返回
            return -1;
        }

        // Linear scan with equals that returns the first matching index.
        int itemCount = baselines.getItemCount();
        for (int i = 0; i < itemCount; ++i) {
            Object itemAt = baselines.getItemAt(i);
            if (itemAt.equals(baseline)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 绑定选择容器里边的数据列表.
     *
     * @param list 显示的数据列表
     * @return 当前 gallery
     */
    public ComponentsGallery bindBaselines(List<String> list) {
        // Clearing first means the combo holds exactly the items of list, in list order. When the
        // first item goes into the emptied default model, the model selects it, which fires the
        // item listener.
        baselines.removeAllItems();
        for (String s : list) {
            baselines.addItem(s);
        }

        return this;
    }

    /**
     * 刷新选择容器里边的数据列表.
     *
     * @param list 显示的数据列表
     * @return 当前 gallery
     */
    public ComponentsGallery showBaseLines(List<String> list) {
        baselines.removeAllItems();
        // A null list leaves the combo empty with nothing selected.
        if (list == null) {
            return this;
        }

        // 如果在列表中不包含 sdk 中的 baseLine，则添加至
        if (!StringUtils.isEmpty(projectBaseline) && !list.contains(projectBaseline)) {
            // Appends to the caller's own list, so that list must be modifiable; a missing project
            // baseline is then shown as the last entry.
            list.add(projectBaseline);
        }

        bindBaselines(list);

        // 判断当前选中状态 - 如果找不到指定基线，则默认取最后一个基线
        int itemInBaselines = findItemInBaselines(projectBaseline);
        // Falls back to the last item when the project baseline is not found; for example, items
        // ["a","b","c"] with no project baseline select index 2. An empty list gives index -1,
        // which clears the selection.
        if (itemInBaselines == -1) {
            baselines.setSelectedIndex(baselines.getItemCount() - 1);
        } else {
            baselines.setSelectedIndex(itemInBaselines);
        }
        // Refreshes the combo's look after its items were replaced.
        baselines.updateUI();
        return this;
    }

    public String getSelectBaselines() {
        // Returns null when the combo is empty or has no selection.
        return (String) baselines.getSelectedItem();
    }

    public String selectedComponentsJson() {
        return ui.selectedComponentsJson();
    }

    /**
     * 返回选中的组件列表 ID.
     *
     * @return 组件列表
     */
    public List<String> selectedComponents() {
        return ui.selectedComponents();
    }

    /**
     * 当前选中的版本信息.
     *
     * @return baseline, group, artifact
     */
    public String getSelectBaselineArtifact() {
        // Read from the Apollo manager's target baseline rather than from the combo box, so it can
        // differ from getSelectBaselines.
        return apolloManager.getTargetBaseLine().name;
    }

    private ComponentsGallery showComponents(List<BaseLineComponentBean> components) {
        // Runs on the event thread; the filter presets which rows are checked and which are
        // locked.
        this.ui.show(components, filter);
        this.ui.updateUI();
        return this;
    }

    /**
     * 控制当前组件列表显示的组件的过滤器
     */
    private final ComponentsUIItemFilter filter = new ComponentsUIItemFilter() {
        @Override
        public boolean isSelected(BaseLineComponentBean component) {
            // A component starts checked when its bean is marked selected or it is essential, so
            // an essential component shows checked even when not selected.
            return component.isSelected() || component.isEssential();
        }

        // Essential components are disabled, so they can be neither unchecked by hand nor changed
        // by select-all.
        @Override
        public boolean isEnabled(TMFComponent component) {
            // 必选组件不能手动删除
            return !component.isEssential();
        }
    };

    private void setupUI() {
        contentPane = new JPanel();
        // The outer grid has four rows and two columns. Row 0 holds the title and the update hint,
        // row 1 the combo spanning both columns, row 2 the component list area, and row 3 an empty
        // panel.
        contentPane.setLayout(new GridLayoutManager(4, 2, new Insets(10, 10, 10, 10), -1, -1, false, false));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        contentPane.add(panel1, new GridConstraints(3, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(panel2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        // The list area is a three-row panel holding the header and the components container, with
        // a preferred size of 160 by 424 pixels.
        contentPane.add(panel3, new GridConstraints(2, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(160, 424), null));

        JLabel componentsName = new JLabel();
        componentsName.setText("组件列表");
        componentsName.setVerticalAlignment(0);
        componentsName.setOpaque(true);

        JPanel tippanel = new JPanel();
        tippanel.add(componentsName);
        // The header is one row of four cells. Adding the title label again moves it rather than
        // duplicating it, so the cells hold the title, two blank spacers and the select-all box.
        tippanel.setLayout(new GridLayout(1, 4));
        tippanel.add(componentsName);
        tippanel.add(new JLabel());
        tippanel.add(new JLabel());
        // Keeps 14 pixels clear at the header's right edge.
        tippanel.setBorder(new EmptyBorder(0,0,0,14));
        allCheckCheckBox = new JCheckBox("全选");
        tippanel.add(allCheckCheckBox);
        panel3.add(tippanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, 0, 0, null, null, null));

        componentsContainer = new JPanel();
        componentsContainer.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        // The constructor later swaps this container's layout and fills it with the scrolling
        // component list.
        panel3.add(componentsContainer, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel label1 = new JLabel();
        label1.setText("TMF SDK Version (基线)");
        contentPane.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        baselines = new JComboBox();
        baselines.setToolTipText("暂无数据");
        contentPane.add(baselines, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        baselineCanUpdate = new JLabel();
        baselineCanUpdate.setText("基线可以更新了");
        baselineCanUpdate.setVisible(false);
        contentPane.add(baselineCanUpdate, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }
}
