/*
 * Shows and drives the login and app-binding state for a project: labels for the current account,
 * app and environment, plus a login button and a bind button. State comes from the project's
 * TMFProjectService and the bound app from BindingController.getBindAppConfig. syncStatus rewrites
 * the labels and buttons from that state and runs at construction, after each successful login and
 * on refresh. The login success callback stores the login in the service and replaces the binding
 * controller before syncing, so later binding uses the new environment and account.
 */
package com.tencent.tmf.toolwindow.step.appbind;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ex.WindowManagerEx;
import com.intellij.ui.components.JBLabel;
import com.tencent.tmf.parser.model.ConsoleInfo;
import com.tencent.tmf.parser.model.LoginInfo;
import com.tencent.tmf.service.TMFProjectService;
import com.tencent.tmf.toolwindow.step.appbind.bind.BindingController;
import com.tencent.tmf.toolwindow.step.appbind.login.LoginController;
import com.tencent.tmf.utils.StringUtils;
import com.tencent.tmf.utils.TmfLog;
import com.tencent.tmf.utils.TmfProjectUtils;
import com.tencent.tmf.utils.UIUtils;

import java.awt.Dimension;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

// 1. 登录状态, 可重新登录
// 2. 当前应用绑定, 拉取应用列表后进行绑定
public class BindModule {
    private final Project project;
    TMFProjectService tmfProjectService;
    LoginController loginController; // 登录页
    /**
     * Stays null until the first logged-in sync or the first login; the logged-out branch of
     * syncStatus never touches it.
     */
    BindingController bindingController;

    public JPanel getUi() {
        return contentPanel;
    }

    public BindModule(Project project) {
        this.project = project;
        tmfProjectService = project.getService(TMFProjectService.class);
        JFrame frame = WindowManagerEx.getInstanceEx().getFrame(project);
        // The three steps run in this order so syncStatus reads the newly stored login and finds a
        // binding controller built for it.
        loginController = new LoginController(project, frame, (successUrl,loginInfo)->{

            project.getService(TMFProjectService.class).syncLoginMsg(successUrl, loginInfo);
            bindingController = new BindingController(project, frame, BindingController.BindType.CURRENT_SWITCH_ENV, successUrl, loginInfo);
            syncStatus();
        });
        loginController.hideSkipLabel();



        SpringLayout springLayout = new SpringLayout();
        contentPanel.setLayout(springLayout); // 设置布局
        contentPanel.setPreferredSize(new Dimension(500, 120));
        loginLabel = new JBLabel("当前登录:");
        loginLabel.setFont(UIUtils.getDefaultFont());

        btn_login = new JButton("重新登录");
        btn_login.setFont(UIUtils.getDefaultFont());
        btn_login.setPreferredSize(new Dimension(90, 32));

        httpUrlLabel = new JBLabel("当前环境:");
        httpUrlLabel.setFont(UIUtils.getDefaultFont());
        // Login is offered only in a converted project; otherwise an error dialog asks the user to
        // convert first.
        btn_login.addActionListener(e -> {
            if (TmfProjectUtils.isTmfProject(project)) {
                loginController.showLoginView();
            } else {
                JOptionPane.showMessageDialog(
                        contentPanel,
                        StringUtils.wrapString2Html("当前不是tmf工程,请先转换 !"),
                        "warning",
                        JOptionPane.ERROR_MESSAGE);
            }
        });

        currentAppNameLabel = new JBLabel("当前应用:");
        currentAppNameLabel.setFont(UIUtils.getDefaultFont());
        btn_binding = new JButton("点击绑定");
        btn_binding.setFont(UIUtils.getDefaultFont());
        btn_binding.setPreferredSize(new Dimension(90, 32));

        contentPanel.add(loginLabel);
        contentPanel.add(btn_login);
        contentPanel.add(currentAppNameLabel);
        contentPanel.add(btn_binding);

        contentPanel.add(httpUrlLabel);
        // 登录状态
        springLayout.putConstraint(SpringLayout.WEST, loginLabel, 5, SpringLayout.WEST, contentPanel);
        springLayout.putConstraint(SpringLayout.NORTH, loginLabel, 10, SpringLayout.NORTH, contentPanel);
        springLayout.putConstraint(SpringLayout.EAST, btn_login, -40, SpringLayout.EAST, contentPanel);
        springLayout.putConstraint(SpringLayout.NORTH, btn_login, 5, SpringLayout.NORTH, contentPanel);

        // 当前应用
        springLayout.putConstraint(SpringLayout.WEST, currentAppNameLabel, 5, SpringLayout.WEST, contentPanel);
        // Rows chain downward: the app row sits 10 px below the login button and the environment
        // label 10 px below the bind button, so row spacing follows the 32 px buttons.
        springLayout.putConstraint(SpringLayout.NORTH, currentAppNameLabel, 10, SpringLayout.SOUTH, btn_login);
        springLayout.putConstraint(SpringLayout.EAST, btn_binding, -40, SpringLayout.EAST, contentPanel);
        springLayout.putConstraint(SpringLayout.NORTH, btn_binding, 0, SpringLayout.NORTH, currentAppNameLabel);

        // 当前环境
        springLayout.putConstraint(SpringLayout.WEST, httpUrlLabel, 5, SpringLayout.WEST, contentPanel);
        springLayout.putConstraint(SpringLayout.NORTH, httpUrlLabel, 10, SpringLayout.SOUTH, btn_binding);

        // Must run after every label and button exists, since syncStatus writes to each of them.
        initData();

    }

    /**
     * A field initializer runs before the constructor body, so this panel exists when the
     * constructor lays it out even though it is declared below.
     */
    JPanel contentPanel = new JPanel();
    JLabel loginLabel;
    JButton btn_login;
    JBLabel currentAppNameLabel;
    JButton btn_binding;
    JLabel httpUrlLabel;

    private void initData() {
        syncStatus();
    }

    /**
     * Counts as logged out when the login info, its Data or the base URL is missing.
     */
    private void syncStatus() {
        LoginInfo loginInfo = tmfProjectService.getLoginInfo();
        String baseUrl = tmfProjectService.getBaseUrl();

        TmfLog.red("loginInfo == null?" + (loginInfo == null));
        ConsoleInfo.AppConfigs.AppConfig bindAppConfig = BindingController.getBindAppConfig(project);

        // Example: a stored login with an empty base URL takes this branch; binding is disabled,
        // the environment label keeps its previous text, and a previously bound app name is still
        // shown.
        if (loginInfo == null || loginInfo.Data == null || StringUtils.isEmpty(baseUrl)) {
            loginLabel.setText("当前登录:未登录");
            btn_login.setText("点击登录");
            btn_binding.setEnabled(false);
            if (bindAppConfig == null) {
                btn_binding.setText("点击绑定");
                currentAppNameLabel.setText("当前应用:未绑定");
            } else {
                currentAppNameLabel.setText("当前应用:" + bindAppConfig.ApplicationName);
            }
            return;
        }
        loginLabel.setText("当前登录:" + tmfProjectService.getLoginInfo().Data.UserAccount);
        httpUrlLabel.setText("当前环境:" + baseUrl);
        btn_login.setText("重新登录");
        // Builds a controller only when no login callback has made one, as when the service
        // already holds a login at construction.
        if (bindingController == null) {
            JFrame frame = WindowManagerEx.getInstanceEx().getFrame(project);
            bindingController = new BindingController(project, frame, BindingController.BindType.CURRENT_SWITCH_ENV, baseUrl, loginInfo);
        }

        if (bindAppConfig == null) {
            TmfLog.green("当前/ 上次登录环境:" + baseUrl + " 未绑定应用,获取应用列表");
            currentAppNameLabel.setText("当前应用:未绑定");
            btn_binding.setEnabled(true);
            // Existing listeners are removed first, so repeated syncs leave one bind handler
            // instead of stacked handlers that would each fetch the app list.
            Arrays.stream(btn_binding.getActionListeners()).forEach(a -> {
                btn_binding.removeActionListener(a);
            });
            btn_binding.addActionListener(e -> {
                if (!TmfProjectUtils.isTmfProject(project)) {
                    TmfLog.yellow("当前不是tmf工程");
                    JOptionPane.showMessageDialog(contentPanel,
                            StringUtils.wrapString2Html("当前不是tmf工程,请先转换 !"),
                            "warning",
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // The app list is fetched on each click, and the binding view opens only when this
                // returns true.
                boolean appsFetched = bindingController.syncConsoleAppsInfoAfterLogin(baseUrl, loginInfo);
                // Set before the view opens, so choosing an app disables the button, shows its
                // name and syncs the binding status.
                bindingController.setOnBindListener(appConfig -> {
                    TmfLog.green("当前/上次 登录环境:" + baseUrl + " 已绑定应用:" + appConfig.ApplicationName + " 修改配置,锁定");
                    btn_binding.setEnabled(false);

                    currentAppNameLabel.setText("当前应用:" + appConfig.ApplicationName);
                    // 同步 入界面
                    bindingController.syncBindAppStatusAfterLogin(appConfig);
                });
                if (appsFetched) {
                    bindingController.showBindingView();
                }
            });
        } else {
            TmfLog.green("当前/上次 登录环境:" + baseUrl + " 已绑定应用:" + bindAppConfig.ApplicationName + " 修改配置,锁定");
            // Once an app is bound the button stays disabled, so binding is locked and only the
            // name is shown.
            btn_binding.setEnabled(false);

            currentAppNameLabel.setText("当前应用:" + bindAppConfig.ApplicationName);
            // 同步 入界面
            bindingController.syncBindAppStatusAfterLogin(bindAppConfig);
        }
    }

    /**
     * A project that is not converted skips the sync, so its labels keep their last state.
     */
    public void refresh() {
        // TMF 工程才刷新
        if (TmfProjectUtils.isTmfProject(project)) {
            syncStatus();
        }
    }

}
