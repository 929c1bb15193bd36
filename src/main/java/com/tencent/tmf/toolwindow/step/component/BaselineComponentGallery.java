/*
 * Builds a panel that shows the project's current TMF baseline, a drop-down of baseline versions
 * from the Apollo manager, and the component list for the chosen baseline. The constructor lays
 * out the widgets, initUI ties the buttons and drop-down to the host dialog, and
 * showApolloBaselineInfo loads the data. That order matters: filling the drop-down fires the item
 * listener, which reads apolloManager and curVersion. OK stays disabled until a version newer than
 * the current one is picked. Pressing it closes the dialog, then, inside one write command,
 * rewrites the project's dependencies to that baseline's components and syncs the baseline through
 * the project service.
 */
package com.tencent.tmf.toolwindow.step.component;

import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.tencent.tmf.ApolloManager;
import com.tencent.tmf.compat.GradleCompatUtils2;
import com.tencent.tmf.component.BaseLineComponentBean;
import com.tencent.tmf.component.ComponentsUI;
import com.tencent.tmf.component.ComponentsUIItemFilter;
import com.tencent.tmf.component.TMFComponent;
import com.tencent.tmf.other.ResBundle;
import com.tencent.tmf.service.TMFApolloService;
import com.tencent.tmf.service.TMFProjectService;
import com.tencent.tmf.utils.TmfProjectUtils;
import com.tencent.tmf.utils.VersionUtils;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class BaselineComponentGallery {
    private JPanel myComponentsContainer;
    private JPanel myContentPanel;
    /**
     * Holds the baseline version strings. Selection changes here drive both the component list and
     * whether OK is enabled.
     */
    private JComboBox<String> myBaselines;
    private JLabel myCurrentVersion;
    private JButton myCancelBtn;
    private JButton myOkBtn;
    /**
     * Created lazily by ensureUIInit on the first showComponents call, then reused for every later
     * baseline.
     */
    private ComponentsUI myComponentsUI;
    private final Project myProject;
    /**
     * Null until showApolloBaselineInfo runs. The item listener and the OK action both read it, so
     * data must be loaded before the user can interact.
     */
    private ApolloManager apolloManager;
    /**
     * Version at index 1 of the project's baseline info. It stays null when that info is missing
     * or not a two-element array.
     */
    private String curVersion;
    private JDialog dialog;

    /**
     * setupUI must run first because it creates every widget field used afterwards, including
     * myOkBtn.
     */
    public BaselineComponentGallery(Project project) {
        setupUI();
        this.myProject = project;
        myOkBtn.setEnabled(false);
    }

    /**
     * The dialog may be null; both button handlers check it before disposing. Returns this so
     * construction and wiring can be chained.
     */
    public BaselineComponentGallery initUI(JDialog dialog) {
        this.dialog = dialog;
        myBaselines.addItemListener(this::onClickBaselineItem);
        // runWriteCommandAction runs the dependency and baseline edits as one undoable IDE command
        // under the write lock.
        myOkBtn.addActionListener(e -> WriteCommandAction.runWriteCommandAction(myProject, () -> {
            // The dialog is disposed before the edits start, so the edits run after it has already
            // closed.
            if (dialog != null) {
                dialog.dispose();
            }
            //更改组件
            String selectedBaseline = getSelectedItem();
            // Applies the selected baseline's component list, with duplicates removed by the
            // Apollo manager, to the project's dependencies.
            GradleCompatUtils2.updateAllDependence(myProject, apolloManager.getComponentsNoDuplicate(selectedBaseline));

            //更新baseline
            String baseLineArtifact = TmfProjectUtils.getBaselineInfo(myProject)[0];
            //更新TMF_SDK版本
            final TMFProjectService projectService = myProject.getService(TMFProjectService.class);
            projectService.syncBaseLine(baseLineArtifact, selectedBaseline);
        }));
        myCancelBtn.addActionListener(e -> {
            if (dialog != null) {
                dialog.dispose();
            }
        });
        return this;
    }

    public void showApolloBaselineInfo() {
        TMFApolloService apolloService = ServiceManager.getService(TMFApolloService.class);
        apolloManager = apolloService.getApolloManager();
        String[] baselineInfo = TmfProjectUtils.getBaselineInfo(myProject);
        // Only a two-element array is accepted; anything else leaves curVersion unset and takes
        // the "not yet integrated" branch below.
        if (baselineInfo != null && baselineInfo.length == 2) {
            curVersion = baselineInfo[1];
        }
        // With no current version, the drop-down and component list stay empty, so no item event
        // fires and OK remains disabled.
        if (curVersion == null || curVersion.equals("")) {
            showCurrentBaseline("尚未接入 TMF");
        } else {
            showCurrentBaseline(ResBundle.message("TMF.project.current.version", curVersion));
            List<String> baselineVersions = apolloManager.getBaselineVersions();
            // Fills the drop-down, which selects items and so fires onClickBaselineItem before the
            // next line runs.
            showBaselines(baselineVersions);
            List<BaseLineComponentBean> components = apolloManager.getComponents(curVersion);
            showComponents(components);
        }
    }

    /**
     * Swing sends a DESELECTED event for the old item and then a SELECTED event for the new one.
     * Both are handled, so the last event decides the OK state. The list is rebuilt from the
     * combo's current selection rather than from the event item, so both events show the same
     * components.
     */
    private void onClickBaselineItem(ItemEvent e) {
        if (e == null) {
            return;
        }
        String selectedBaseline = getSelectedItem();
        List<BaseLineComponentBean> components = apolloManager.getComponents(selectedBaseline);
        showComponents(components);
        // Under the usual compare convention, OK is enabled only when the event item is newer than
        // curVersion. For example, with current 1.2.0, choosing 1.3.0 enables it, while choosing
        // 1.2.0 or 1.1.0 disables it.
        myOkBtn.setEnabled(VersionUtils.compareVersion(curVersion, (String) e.getItem()) < 0);
    }

    private String getSelectedItem() {
        return (String) myBaselines.getSelectedItem();
    }

    private void showCurrentBaseline(String projectBaseline) {
        myCurrentVersion.setText(projectBaseline);
    }

    /**
     * Adding the first item to the empty combo auto-selects it. Selecting the entry equal to
     * curVersion then moves the selection there, so the final event compares curVersion with
     * itself and leaves OK disabled.
     */
    private void showBaselines(List<String> versions) {
        myBaselines.removeAllItems();
        if (versions != null) {
            for (String baselineVersion : versions) {
                myBaselines.addItem(baselineVersion);
                if (baselineVersion.equals(curVersion)){
                    myBaselines.setSelectedItem(baselineVersion);
                }
            }
        }
        myBaselines.updateUI();
    }


    public Container getContentPanel() {
        return myContentPanel;
    }

    /**
     * Each component's checked and enabled state comes straight from its own flags; the filter
     * passes them through unchanged.
     */
    private void showComponents(List<BaseLineComponentBean> components) {
        ensureUIInit();
        myComponentsUI.show(components, new ComponentsUIItemFilter() {
            @Override
            public boolean isSelected(BaseLineComponentBean component) {
                return component.isSelected();
            }

            @Override
            public boolean isEnabled(TMFComponent component) {
                return component.isEnabled();
            }
        }, false);
        myComponentsUI.updateUI();
    }

    /**
     * Runs once. The first call swaps the designer grid for a plain GridLayout so the single
     * scroll pane fills the container. GridLayout ignores the "only card" name.
     */
    private void ensureUIInit() {
        if (myComponentsUI == null) {
            myComponentsUI = ComponentsUI.create();
            myComponentsContainer.setLayout(new GridLayout());
            myComponentsContainer.add("only card", new JBScrollPane(myComponentsUI.getContainer()));
        }
    }

    /**
     * Builds the panel layout: current version, baseline list, component list and buttons.
     */
    private void setupUI() {
        myContentPanel = new JPanel();
        // Three rows by four columns: row 0 holds the current-version label, row 1 the list panel
        // spanning all four columns, and row 2 Cancel in column 0 and OK in column 2.
        myContentPanel.setLayout(new GridLayoutManager(3, 4, new Insets(10, 10, 10, 10), -1, -1, false, false));
        final JPanel panel1 = new JPanel();
        // Inner column with rows for the baseline title, the drop-down, the component title, and
        // the component container.
        panel1.setLayout(new GridLayoutManager(4, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        // Preferred size of the list panel is 160x424; both size policies let it shrink and grow
        // with the dialog.
        myContentPanel.add(panel1, new GridConstraints(1, 0, 1, 4, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(160, 424), null));
        final JLabel label1 = new JLabel();
        label1.setText("组件列表");
        label1.setVerticalAlignment(SwingConstants.TOP);
        panel1.add(label1, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myComponentsContainer = new JPanel();
        myComponentsContainer.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(myComponentsContainer, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel label2 = new JLabel();
        label2.setText("TMF SDK List (基线列表)");
        panel1.add(label2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myBaselines = new JComboBox();
        panel1.add(myBaselines, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myCurrentVersion = new JLabel();
        myCurrentVersion.setText("");
        myContentPanel.add(myCurrentVersion, new GridConstraints(0, 0, 1, 4, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myCancelBtn = new JButton();
        myCancelBtn.setText("Cancel");
        myContentPanel.add(myCancelBtn, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myOkBtn = new JButton();
        myOkBtn.setText("OK");
        myContentPanel.add(myOkBtn, new GridConstraints(2, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

}
