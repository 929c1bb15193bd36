/*
 * Provides the module and baseline-component picker for a dialog, working on IntelliJ Module
 * objects and GradleCompatUtils2. Construction builds the widgets, reads the modules and baseline
 * info, and starts a background fetch of the baseline's components. On success the event thread
 * shows the baseline version and lists the modules, and adding the first module triggers the
 * selection handler. That handler applies the module's selection to the beans inside a write
 * command and redraws the list. OK replaces the module's component dependencies with the ticked
 * ones and disposes the dialog, while CANCEL just disposes it.
 */
package com.tencent.tmf.component;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.tencent.tmf.ApolloManager;
import com.tencent.tmf.compat.GradleCompatUtils2;
import com.tencent.tmf.other.IdeaToast;
import com.tencent.tmf.service.TMFApolloService;
import com.tencent.tmf.utils.TmfLog;
import com.tencent.tmf.utils.TmfProjectUtils;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ComponentManagerGallery2 {
    private String baseLineVersion;
    private String artifactName;
    private JPanel contentPane;
    private JPanel componentsContainer;
    private JLabel labelBaseline;
    private JComboBox modulesBox;

    private final ExecutorService workService;
    private final ApolloManager apolloManager;
    private final ComponentsComboUi ui;
    /**
     * Set by the worker task and read on the event thread by the selection and OK handlers; when
     * the fetch throws, it keeps its previous value, which starts as null.
     */
    private List<BaseLineComponentBean> components;
    private JButton buttonOK;
    private JButton buttonCancel;
    private final JDialog dialog;
    /**
     * Filled once by initData; the names of its modules become the combo entries.
     */
    private List<Module> modelCollection;
    private final Project project;


    public ComponentManagerGallery2(final JDialog dialog, Project project) {
        this.project = project;
        this.dialog = dialog;
        this.setupUI();
        this.workService = Executors.newSingleThreadExecutor();
        TMFApolloService apolloService = ServiceManager.getService(TMFApolloService.class);
        apolloManager = apolloService.getApolloManager();
        initData();
        // The posted combo fill fires onModuleItemSelected, which needs the listener registered
        // below and ui assigned, so both must exist before that posted task runs.
        asyncUpdateComponents();
        modulesBox.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                onModuleItemSelected();
            }
        });

        this.ui = ComponentsComboUi.create();
        // Swaps setupUI's GridLayoutManager for a one-cell GridLayout so the scrolled component
        // list takes the container's full area.
        componentsContainer.setLayout(new GridLayout(1, 1));
        componentsContainer.add("only card", new JBScrollPane(this.ui.getContainer()));

        buttonOK.addActionListener(e -> onOK());
        buttonCancel.addActionListener(e -> onCancel());
    }

    public JPanel getContentPane() {
        return contentPane;
    }

    /**
     * The module list is read first. When the baseline info or either of its entries is
     * missing, the version and artifact stay null.
     */
    private void initData() {
        modelCollection = GradleCompatUtils2.getModelCollection(project);
        TmfLog.green("modelCollection size:" + modelCollection.size());
        // Index 0 is read as the artifact name and index 1 as the baseline version.
        String[] baselineInfo = TmfProjectUtils.getBaselineInfo(project);
        if (null == baselineInfo || baselineInfo[1] == null || baselineInfo[0] == null) {
            return;
        }
        baseLineVersion = baselineInfo[1];
        artifactName = baselineInfo[0];
    }

    private void onOK() {
        // The write command runs before runWriteCommandAction returns, so the disposal below
        // happens only after the dependency edits.
        WriteCommandAction.runWriteCommandAction(this.project, () -> {
            List<String> implementations = new ArrayList<>();
            // Reads the ticked entries back from the UI's JSON; ["x","y"] under
            // selected_components becomes the list x, y.
            JSONObject object = JSONObject.parseObject(selectedComponentsJson());
            JSONArray jsonArray = object.getJSONArray("selected_components");
            for (int i = 0; i < jsonArray.size(); i++) {
                String item = jsonArray.getString(i);
                implementations.add(item);
            }
            // Every fetched component goes to removal, then only the ticked ones are added, both
            // against the module currently chosen in the combo.
            GradleCompatUtils2.removeDependence(project, getSelectModuleName(), components);
            GradleCompatUtils2.implementationDependence(project, getSelectModuleName(), implementations);
        });
        dialog.dispose();
    }

    private void onCancel() {
        dialog.dispose();
    }

    public String selectedComponentsJson() {
        return ui.selectedComponentsJson();
    }

    public List<BaseLineComponentBean> selectedComponentsBean() {
        return ui.selectedComponentsBean();
    }


    /**
     * The fetch runs on the single worker thread and the components field is written there; label
     * and combo box updates are posted back to the event thread. A failed fetch is shown as a toast.
     */
    public void asyncUpdateComponents() {
        workService.submit(() -> {
            try {
                components = apolloManager.getComponents(baseLineVersion);
            } catch (Exception e) {
                IdeaToast.toast("获取组件失败");
                // Returning here skips the label and combo update, so the module list stays empty
                // and no selection event fires.
                return;
            }
            SwingUtilities.invokeLater(() -> {
                labelBaseline.setText("基线版本：" + baseLineVersion);
                setModuleBox();
            });
        });
    }

    private void setModuleBox() {
        // initData has set modelCollection; each module added can fire a selection event.
        for (Module psModule : modelCollection) {
            TmfLog.green("psModule:" + psModule.getName());
            modulesBox.addItem(psModule.getName());
        }
    }

    private void onModuleItemSelected() {
        // The selection step runs inside a write command and completes before showComponents, so
        // the filter sees whatever selection it applied to the beans.
        WriteCommandAction.runWriteCommandAction(project, () -> GradleCompatUtils2.setBaseLineComponentSelected(project, getSelectModuleName(), components));
        showComponents(components);
    }

    public String getSelectModuleName() {
        // Returns null while no module has been added to the combo.
        return (String) modulesBox.getSelectedItem();
    }

    private ComponentManagerGallery2 showComponents(List<BaseLineComponentBean> components) {
        // Rows are built from components, and the filter decides which rows are checked and which
        // are editable.
        this.ui.show(components, filter);
        this.ui.updateUI();
        return this;
    }

    /**
     * Essential beans always count as selected and their components as not enabled; for a
     * non-essential bean the checked state is its component's own selected flag.
     */
    private final ComponentsUIItemFilter filter = new ComponentsUIItemFilter() {

        @Override
        public boolean isSelected(BaseLineComponentBean bean) {
            return bean.isSelected() || bean.isEssential();
        }

        @Override
        public boolean isEnabled(TMFComponent component) {
            return !component.isEssential();
        }
    };


    /**
     * Builds a 5 by 5 grid with a 10-pixel margin: the module label and combo in row 0, the
     * baseline label and component list in row 1 across every column, the button pair at row 2
     * column 4, and an empty nested panel in row 3 over two columns.
     */
    private void setupUI() {
        contentPane = new JPanel();
        contentPane.setLayout(
            new GridLayoutManager(5, 5, new Insets(10, 10, 10, 10), -1, -1, false, false));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false,
            false));
        contentPane.add(panel1,
            new GridConstraints(3, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK,
                null, null, null, 0, false));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false,
            false));
        panel1.add(panel2,
            new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED | GridConstraints.SIZEPOLICY_CAN_SHRINK
                    | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false,
            false));
        // The list panel's preferred size of 160 by 424 pixels is the only explicit size in this
        // layout.
        contentPane.add(panel3,
            new GridConstraints(1, 0, 1, 5, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED | GridConstraints.SIZEPOLICY_CAN_SHRINK
                    | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, new Dimension(160, 424), null, 0, false));
        labelBaseline = new JLabel();
        // 1 equals SwingConstants.TOP, which pins the label text to the top.
        labelBaseline.setVerticalAlignment(1);
        panel3.add(labelBaseline,
            new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED,
                GridConstraints.SIZEPOLICY_FIXED,
                null, null, null, 0,
                false));
        componentsContainer = new JPanel();
        componentsContainer.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1,
            false, false));
        panel3.add(componentsContainer,
            new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED | GridConstraints.SIZEPOLICY_CAN_SHRINK
                    | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null, 0, false));
        final JLabel label1 = new JLabel();
        label1.setText("Module");
        contentPane.add(label1,
            new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null,
                0, false));
        modulesBox = new JComboBox();
        modulesBox.setToolTipText("暂无数据");
        contentPane.add(modulesBox,
            new GridConstraints(0, 1, 1, 4, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JPanel panel4 = new JPanel();
        panel4.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        buttonOK = new JButton();
        buttonOK.setText("OK");
        panel4.add(buttonOK,
            new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_FIXED,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        buttonCancel = new JButton();
        buttonCancel.setText("CANCEL");
        panel4.add(buttonCancel,
            new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_FIXED,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        contentPane.add(panel4,
            new GridConstraints(2, 4, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_FIXED,
                GridConstraints.SIZEPOLICY_CAN_SHRINK,
                null, null, null, 0, false));
    }
}
