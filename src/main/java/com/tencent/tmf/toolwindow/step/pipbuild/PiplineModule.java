/*
 * Builds a panel with a title label and two right-aligned buttons: one configures a pipeline build
 * and one shows build history. Both buttons first pass checkstatus, which reads login and app
 * binding from the project's TMFProjectService. If either is missing, it shows an error dialog and
 * stops. Otherwise the click goes to BuildController or BuildHistoryController, each created once
 * per module in the constructor.
 */
package com.tencent.tmf.toolwindow.step.pipbuild;

import com.intellij.openapi.project.Project;
import com.tencent.tmf.parser.model.ConsoleInfo;
import com.tencent.tmf.parser.model.LoginInfo;
import com.tencent.tmf.service.TMFProjectService;
import com.tencent.tmf.toolwindow.step.pipbuild.buildBusiness.BuildController;
import com.tencent.tmf.toolwindow.step.pipbuild.buildhistory.BuildHistoryController;
import com.tencent.tmf.utils.StringUtils;
import com.tencent.tmf.utils.UIUtils;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import org.jetbrains.annotations.NotNull;

public class PiplineModule {


    BuildController buildController;

    BuildHistoryController buildHistoryController;
    TMFProjectService service;
    Project project;

    public PiplineModule(Project project) {
        this.project = project;
        this.buildController = new BuildController(project);
        this.buildHistoryController = new BuildHistoryController(project);
        this.service = project.getService(TMFProjectService.class);
        initUi();
    }


    public JComponent getUi() {
        return contentPanel;
    }

    SpringLayout springLayout = new SpringLayout();
    /**
     * springLayout is declared first because field initializers run in textual order; if the two
     * were swapped, this constructor would receive null.
     */
    JPanel contentPanel = new JPanel(springLayout);

    /**
     * The returned panel is the contentPanel field. The constructor ignores the return value, and
     * getUi hands out the field.
     */
    @NotNull
    private JPanel initUi() {
        JButton btn_build = new JButton("构建业务");
        btn_build.setFont(UIUtils.getDefaultFont());
        btn_build.setPreferredSize(new Dimension(90, 32));

        JButton btn_history = new JButton("历史构建");
        btn_history.setFont(UIUtils.getDefaultFont());
        btn_history.setPreferredSize(new Dimension(90, 32));

        JLabel jLabel = new JLabel("流水线构建");
        jLabel.setFont(UIUtils.getDefaultFont());

        // A height of 80 fits both 32-high buttons stacked: build spans y 5 to 37, and history
        // starts 10 below it at 47 and ends at 79.
        contentPanel.setPreferredSize(new Dimension(500, 80));
        contentPanel.add(jLabel);
        contentPanel.add(btn_build);
        contentPanel.add(btn_history);

        springLayout.putConstraint(SpringLayout.WEST, jLabel, 5, SpringLayout.WEST, contentPanel);
        springLayout.putConstraint(SpringLayout.NORTH, jLabel, 10, SpringLayout.NORTH, contentPanel);

        springLayout.putConstraint(SpringLayout.EAST, btn_build, -40, SpringLayout.EAST, contentPanel);
        springLayout.putConstraint(SpringLayout.NORTH, btn_build, 5, SpringLayout.NORTH, contentPanel);

        springLayout.putConstraint(SpringLayout.EAST, btn_history, -40, SpringLayout.EAST, contentPanel);
        springLayout.putConstraint(SpringLayout.NORTH, btn_history, 10, SpringLayout.SOUTH, btn_build);

        btn_build.addActionListener(e -> {
            if (checkstatus()) {
                buildController.showBuildConfig();
            }
        });
        btn_history.addActionListener(e -> {
            if (checkstatus()) {
                buildHistoryController.showBuildHistory();
            }
        });

        return contentPanel;
    }


    /**
     * Returns true only when the user is logged in and the project has a bound app config. The
     * login check comes first, so a user missing both sees only the login message, though the
     * binding is still looked up.
     */
    private boolean checkstatus() {

        LoginInfo loginInfo = service.getLoginInfo();
        ConsoleInfo.AppConfigs.AppConfig bindAppConfig = service.getBindAppConfig(project);
        if (loginInfo == null) {
            JOptionPane.showMessageDialog(null, StringUtils.wrapString2Html("请先登录!"), "warning", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (bindAppConfig == null) {
            JOptionPane.showMessageDialog(null, StringUtils.wrapString2Html("请先绑定!"), "warning", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }

}
