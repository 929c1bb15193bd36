/*
 * Shows whether the project is a TMF project and offers a one-click conversion when it is not. The
 * constructor records the status and lays out a label and a button. getUi calls refresh before
 * every return of the panel, and refresh either rebinds the button to startConfiguration or
 * disables it. Conversion reads the target baseline from the Apollo service, picks its newest
 * version and creates the local JSON config file. Then, inside a write command, it configures
 * Maven, syncs the baseline and refreshes the panel.
 */
package com.tencent.tmf.toolwindow.step.convert;

import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.tencent.tmf.compat.GradleCompatUtils;
import com.tencent.tmf.parser.model.ApolloInfo;
import com.tencent.tmf.service.TMFApolloService;
import com.tencent.tmf.service.TMFProjectService;
import com.tencent.tmf.utils.TmfLog;
import com.tencent.tmf.utils.TmfProjectUtils;
import com.tencent.tmf.utils.UIUtils;
import com.tencent.tmf.utils.VersionUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class ConvertModule {


    Project project;

    /**
     * Field initializers run before this body, including the label, button and panel declared
     * further down, so initUi can use them. initStatus sets isTmfProject after its false
     * initializer has already run.
     */
    public ConvertModule(Project project) {
        this.project = project;
        initStatus();
        initUi();
    }


    private void initStatus() {
        isTmfProject = TmfProjectUtils.isTmfProject(project);
    }

    boolean isTmfProject = false;

    SpringLayout springLayout = new SpringLayout();
    JPanel contentPanel = new JPanel();

    /**
     * The panel is 500 wide and the button's right edge sits 40 in, so the 90-wide button spans x
     * 370 to 460. The label sits 5 from the left and 10 from the top.
     */
    private void initUi() {
        statusLabel.setFont(UIUtils.getDefaultFont());
        btn_convert.setFont(UIUtils.getDefaultFont());
        btn_convert.setPreferredSize(new Dimension(90, 32));

        contentPanel.setLayout(springLayout);
        contentPanel.setPreferredSize(new Dimension(500, 40));
        contentPanel.add(statusLabel);
        contentPanel.add(btn_convert);

        springLayout.putConstraint(SpringLayout.WEST, statusLabel, 5, SpringLayout.WEST, contentPanel);
        springLayout.putConstraint(SpringLayout.NORTH, statusLabel, 10, SpringLayout.NORTH, contentPanel);
        springLayout.putConstraint(SpringLayout.EAST, btn_convert, -40, SpringLayout.EAST, contentPanel);
        springLayout.putConstraint(SpringLayout.NORTH, btn_convert, 5, SpringLayout.NORTH, contentPanel);

    }

    JLabel statusLabel = new JLabel("当前是非tmf工程");

    JButton btn_convert = new JButton("点击转换");


    public Component getUi() {
        refresh();
        return contentPanel;
    }

    public void refresh() {
        isTmfProject = TmfProjectUtils.isTmfProject(project);
        TmfLog.black("isTmfProject:" + isTmfProject);
        if (!isTmfProject) {
            statusLabel.setText("当前是非tmf工程");
            btn_convert.setText("点击转换");
            btn_convert.setEnabled(true);
            // All listeners are removed before one is added because refresh runs on every getUi
            // call and again after conversion. Otherwise each refresh would add another listener,
            // and one click would start conversion several times.
            Arrays.stream(btn_convert.getActionListeners()).forEach(actionListener -> btn_convert.removeActionListener(actionListener));
            btn_convert.addActionListener(e -> {
                startConfiguration();
            });
        } else {
            statusLabel.setText("当前是TMF工程");
            btn_convert.setText("点击转换");
            Arrays.stream(btn_convert.getActionListeners()).forEach(actionListener -> btn_convert.removeActionListener(actionListener));
            btn_convert.setEnabled(false);
        }

    }

    private void startConfiguration() {
        ApolloInfo.Baseline targetBaseLine = TMFApolloService.getInstanceService().getApolloManager().getTargetBaseLine();
        String tmf_artifact = targetBaseLine.name;
        // Version keys are sorted as versions, part by part, so last() is the newest: "1.10" sorts
        // after "1.9". An empty key set makes last() throw NoSuchElementException.
        TreeSet<String> versions = new TreeSet<>(VersionUtils::compareVersion);
        versions.addAll(targetBaseLine.versions.keySet());
        String tmf_baseline_version = versions.last();

        TMFProjectService service = project.getService(TMFProjectService.class);
        service.createLocalJsonConfigFile();

        TmfLog.yellow("tmf_artifact:" + tmf_artifact + " tmf_baseline_version:" + tmf_baseline_version);
        // Project file edits run as a write command. refresh then recomputes isTmfProject from the
        // project itself, so the panel shows whatever TmfProjectUtils reports after the sync.
        WriteCommandAction.runWriteCommandAction(project, () -> {
            GradleCompatUtils.configMaven(project);
            service.syncBaseLine(tmf_artifact, tmf_baseline_version);
            isTmfProject = true;
            refresh();
        });

    }


}
