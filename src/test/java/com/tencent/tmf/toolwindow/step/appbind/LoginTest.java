/*
 * Drives the login form of BindModule from the test thread and checks what a login leaves behind.
 * setUp builds a project for the package "com.example.demoshop" and constructs BindModule on the
 * event dispatch thread. submit reaches the controller's private view, fills the URL, user and
 * password fields, and queues a click on the login button. A successful login is checked through
 * four things: the project service's base URL and session id, the project config's
 * loginSuccessUrl, and the user info stored in application-wide PropertiesComponent. A failed
 * login is checked through the reported message and the absence of loginSuccessUrl.
 */
package com.tencent.tmf.toolwindow.step.appbind;

import static com.tencent.tmf.StandInServerSupport.answer;
import static com.tencent.tmf.StandInServerSupport.await;
import static com.tencent.tmf.StandInServerSupport.baseUrl;
import static com.tencent.tmf.StandInServerSupport.closeWindows;
import static com.tencent.tmf.StandInServerSupport.config;
import static com.tencent.tmf.StandInServerSupport.later;
import static com.tencent.tmf.StandInServerSupport.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.project.Project;
import com.tencent.tmf.StandInServerSupport;
import com.tencent.tmf.service.TMFProjectService;
import com.tencent.tmf.toolwindow.step.appbind.login.LoginView;

import java.lang.reflect.Field;

import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoginTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Project project;
    private BindModule module;
    private String url;

    @Before
    public void setUp() throws Exception {
        url = baseUrl();
        project = StandInServerSupport.project(tmp.getRoot().toPath(), "com.example.demoshop", null);
        // BindModule is Swing UI, so it is constructed on the event dispatch thread through onEdt,
        // which hands the instance back.
        module = onEdt(() -> new BindModule(project));
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, including failing ones, so dialogs a test leaves behind do not
        // carry into the next test.
        closeWindows();
    }

    private void submit(String user, String password) throws Exception {
        // loginView is a private field of the controller, so it is read by reflection; renaming
        // that field makes getDeclaredField throw NoSuchFieldException.
        Field field = module.loginController.getClass().getDeclaredField("loginView");
        field.setAccessible(true);
        LoginView view = (LoginView) field.get(module.loginController);
        onEdt(() -> {
            view.getUrlTxt().setText(url + "/console/app");
            view.getUserTxt().setText(user);
            view.getPwdTxt().setText(password);
            return null;
        });
        // The click is queued with later instead of run through onEdt, so the test thread stays
        // free to await the label or to answer the message box the click can raise.
        later(() -> view.getLoginBtn().doClick());
    }

    @Test
    public void loginStoresSessionAndUrl() throws Exception {
        submit("admin", "Admin@123");
        // Login finishes asynchronously, so the assertions wait until the label reads
        // "当前登录:admin".
        await(() -> module.loginLabel.getText().equals("当前登录:admin"));
        TMFProjectService service = project.getService(TMFProjectService.class);
        assertEquals(url, service.getBaseUrl());
        assertTrue(service.getLoginInfo().sid.startsWith("tmf.sid="));
        assertEquals(url, config(project).getString("loginSuccessUrl"));
        // The stored user info is JSON text, and only its "UserAccount" entry is checked.
        assertTrue(PropertiesComponent.getInstance().getValue(TMFProjectService.key_login_user_info).contains("\"UserAccount\":\"admin\""));
    }

    @Test
    public void wrongPasswordIsReported() throws Exception {
        submit("admin", "not-the-password");
        // answer presses OK on the message box and returns its text, which must be exactly this
        // message.
        assertEquals("wrong user name or password", answer(JOptionPane.OK_OPTION));
        // A failed login must not write loginSuccessUrl into the project config.
        assertNull(config(project).getString("loginSuccessUrl"));
    }
}
