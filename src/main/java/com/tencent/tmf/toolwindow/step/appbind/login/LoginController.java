/*
 * Wires the login dialog to the model. The login button reads URL, account and password, validates
 * them, fetches a one-time key, trace id and session cookie, encrypts the password with that key
 * and sends the login on a background thread. On an "OK" reply the base URL is moved to the front
 * of the drop-down, the dialog closes and the listener gets the URL and login info. Cancel only
 * closes the dialog. The skip link also calls onSkiped, and deleting a URL from the drop-down
 * removes it from the project service.
 */
package com.tencent.tmf.toolwindow.step.appbind.login;

import com.intellij.openapi.project.Project;
import com.tencent.tmf.parser.model.LoginInfo;
import com.tencent.tmf.service.TMFProjectService;
import com.tencent.tmf.utils.EncriptUtil;
import com.tencent.tmf.utils.StringUtils;
import com.tencent.tmf.utils.TmfLog;
import com.tencent.tmf.utils.UrlUtils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * 登录逻辑实现和界面交互
 */
public class LoginController {

    private final LoginView loginView;
    private final LoginModel loginModel;

    private final Project project;

    private final LoginStatuListener loginStatuListener;

    public LoginController(Project project, JFrame frame,LoginStatuListener loginStatuListener) {
        this.project = project;
        this.loginStatuListener = loginStatuListener;
        loginView = new LoginView(project, frame);
        loginModel = new LoginModel();
        init();
    }

    private void init() {
        // Values are read at click time, so a URL picked from the drop-down is already in the text
        // field.
        loginView.getLoginBtn().addActionListener(e -> {
            String pwd = new String(loginView.getPwdTxt().getPassword());
            String url = loginView.getUrlTxt().getText();
            String user = loginView.getUserTxt().getText();
            login(url, user, pwd);
        });
        loginView.getCancelBtn().addActionListener(e -> loginView.dispose());

        loginView.getSkipLabel().addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                    loginView.dispose();
                    if (loginStatuListener!=null){
                        loginStatuListener.onSkiped();
                    }
            }
        });
        loginView.getCombobox().addItemListener(new CustomDeleteJCombobox2.ItemListener() {
            @Override
            public void itemClick(String item) {
                TmfLog.yellow("选择:"+item);
            }

            @Override
            public void onDelete(String item) {
                // Without a project, a deletion affects only the drop-down list.
                if (project!=null){
                    project.getService(TMFProjectService.class).deleteBaseUrl(item);
                }
            }
        });
    }

    public void showLoginView() {
        loginView.showLoginView();
    }
    public void hideLoginView(){
        loginView.dispose();
    }
    public void hideSkipLabel(){
        loginView.getSkipLabel().setVisible(false);
    }

    /**
     * onSkiped has an empty default, so listeners only have to implement onLoginSuccess.
     */
    public  interface  LoginStatuListener{
        void onLoginSuccess(String url, LoginInfo loginInfo);

        default void  onSkiped(){

        }
    }
    private void login(String url, String username, String password) {
        // Checks run in the order URL, account, password; the first failure shows a message and
        // returns before any network call.
        if (!UrlUtils.isNetworkUrl(url)) {
            JOptionPane.showMessageDialog(loginView, StringUtils.wrapString2Html("url错误"));
            return;
        }

        if (StringUtils.isEmpty(username)) {
            JOptionPane.showMessageDialog(loginView, StringUtils.wrapString2Html("账号不能为空"));
            return;
        }

        if (StringUtils.isEmpty(password)) {
            JOptionPane.showMessageDialog(loginView, StringUtils.wrapString2Html("密码不能为空"));
            return;
        }
        url = extractBaseUrl(url);
        // This request is synchronous. On failure the model returns an empty string or an
        // exception message; a message without separators fails the three-part check below.
        String preLoginInfo = loginModel.getKeyAndTraceId(url);
        TmfLog.green("preLoginInfo:" + preLoginInfo);
        if (StringUtils.isEmpty(preLoginInfo)) {
            JOptionPane.showMessageDialog(loginView, StringUtils.wrapString2Html("preset异常"));
            return;
        }
        // The expected shape is key@@@@@traceId@@@@@cookie.
        String[] preLoginInfos = preLoginInfo.split("@@@@@");
        if (preLoginInfos.length < 3) {
            JOptionPane.showMessageDialog(loginView, StringUtils.wrapString2Html("preset异常"));
            return;
        }
        String key = preLoginInfos[0];
        String traceId = preLoginInfos[1];
        String sid = preLoginInfos[2];
        try {
            // The plain password and the trimmed base URL are captured before password is
            // reassigned, because the lambda needs effectively final values.
            String finalPwd = password;
            String finalUrl = url;
            password = EncriptUtil.encrypt(password, key);
            loginModel.login(finalUrl, username, password, traceId, sid, result -> {
                // Any other ReturnMessage, including an exception message produced by the model,
                // is shown and the dialog stays open for another try.
                if ("OK".equals(result.ReturnMessage)) {
                    // The result carries the password as typed, not the encrypted form that was
                    // sent.
                    result.Data.pwd = finalPwd;
                    loginView.getCombobox().addItem(finalUrl);
                    loginView.dispose();
                    if (loginStatuListener!=null){
                        loginStatuListener.onLoginSuccess(finalUrl, result);
                    }

                } else {
                    JOptionPane.showMessageDialog(loginView, StringUtils.wrapString2Html(result.ReturnMessage));
                }
            });
        } catch (Exception e) {
            // This catch only sees failures thrown on this thread, such as from encryption; errors
            // in the background request come back through the callback.
            e.printStackTrace();
            JOptionPane.showMessageDialog(loginView, StringUtils.wrapString2Html("登录失败," + e.getMessage()));
        }
    }

    private String extractBaseUrl(String url) {
        url = url.trim();
        int i = url.indexOf("/", "https://".length());
        if (i < 0) {
            return url;
        } else {
            return url.substring(0, i);
        }


    }
}
