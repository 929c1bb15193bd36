/*
 * Exercises binding an app to a TMF project against the shared server. Each test makes a project
 * folder, logs in, opens the binding list from a fresh BindModule and follows the dialogs. Buttons
 * that open modal windows are clicked with later, and the test thread then waits for the window or
 * message through window and answer. Results are read back from the assets configuration and from
 * the appInfo entry that .tmf.config.json keeps under the shared base URL.
 */
package com.tencent.tmf.toolwindow.step.appbind;

import static com.tencent.tmf.StandInServerSupport.answer;
import static com.tencent.tmf.StandInServerSupport.await;
import static com.tencent.tmf.StandInServerSupport.baseUrl;
import static com.tencent.tmf.StandInServerSupport.button;
import static com.tencent.tmf.StandInServerSupport.closeWindows;
import static com.tencent.tmf.StandInServerSupport.config;
import static com.tencent.tmf.StandInServerSupport.later;
import static com.tencent.tmf.StandInServerSupport.login;
import static com.tencent.tmf.StandInServerSupport.onEdt;
import static com.tencent.tmf.StandInServerSupport.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.intellij.openapi.project.Project;
import com.tencent.tmf.StandInServerSupport;
import com.tencent.tmf.toolwindow.step.appbind.bind.BindingView;
import com.tencent.tmf.toolwindow.step.appbind.bind.RegView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BindTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        closeWindows();
    }

    /** Opens the binding list from the tool window's button and picks the app as a mouse click does. */
    private BindModule chooseApp(Project project, String appName) throws Exception {
        // The module is built on the event thread, as Swing components should be.
        BindModule module = onEdt(() -> new BindModule(project));
        later(() -> module.btn_binding.doClick());
        BindingView view = window(BindingView.class);
        onEdt(() -> {
            // false means the list is not scrolled to the selected value.
            view.getAppNameList().setSelectedValue(appName, false);
            return null;
        });
        later(() -> view.getBindButton().doClick());
        // The confirmation must name the chosen app, and YES lets the binding go ahead.
        assertTrue(answer(JOptionPane.YES_OPTION).contains(appName));
        return module;
    }

    @Test
    public void bindWritesAppConfiguration() throws Exception {
        Project project = StandInServerSupport.project(tmp.getRoot().toPath(), "com.example.demoshop", null);
        // The dev user is expected to see DemoShop in the list.
        login(project, "dev", "Dev@123");
        BindModule module = chooseApp(project, "DemoShop");
        // Binding finishes asynchronously, and the label text is the signal that it is done.
        await(() -> module.currentAppNameLabel.getText().equals("当前应用:DemoShop"));

        String assets = new String(Files.readAllBytes(Paths.get(project.getBasePath(),
            "app/src/main/assets/tmf-android-configurations.json")), StandardCharsets.UTF_8);
        assertEquals("demoshop-key", JSON.parseObject(assets).getString("appKey"));
        // The appInfo object is keyed by the server URL that the login used.
        JSONObject appInfo = config(project).getJSONObject("appInfo").getJSONObject(baseUrl());
        assertEquals("app-1001", appInfo.getString("ApplicationId"));
        assertEquals("com.example.demoshop", appInfo.getString("packageName"));
    }

    @Test
    public void appWithoutPackageIsRegisteredBeforeBinding() throws Exception {
        Project project = StandInServerSupport.project(tmp.getRoot().toPath(), "com.example.news", null);
        login(project, "admin", "Admin@123");
        BindModule module = chooseApp(project, "NewsReader");
        // NewsReader has no package, so a registration window opens after the confirmation.
        RegView reg = window(RegView.class);
        onEdt(() -> {
            // The text fields are taken in content-pane order: first the package name, then the
            // git URL.
            JTextField[] fields = Arrays.stream(reg.getContentPane().getComponents())
                .filter(c -> c instanceof JTextField).toArray(JTextField[]::new);
            fields[0].setText("com.example.news");
            fields[1].setText("https://git.example/news.git");
            return null;
        });
        later(() -> button(reg.getContentPane(), "确认").doClick());
        await(() -> module.currentAppNameLabel.getText().equals("当前应用:NewsReader"));

        JSONObject appInfo = config(project).getJSONObject("appInfo").getJSONObject(baseUrl());
        assertEquals("com.example.news", appInfo.getString("packageName"));
        assertEquals("https://git.example/news.git", appInfo.getString("gitUrl"));
    }

    @Test
    public void expiredSessionIsReported() throws Exception {
        Project project = StandInServerSupport.project(tmp.getRoot().toPath(), "com.example.demoshop", null);
        // Replaces SessionId on the LoginInfo returned after it was stored. The list request is
        // then expected to fail with the server's session expired message.
        login(project, "dev", "Dev@123").Data.SessionId = "expired-session";
        BindModule module = onEdt(() -> new BindModule(project));
        later(() -> module.btn_binding.doClick());
        // The failure is shown as a message dialog, which is answered with OK.
        String message = answer(JOptionPane.OK_OPTION);
        assertTrue(message, message.startsWith("获取应用列表失败") && message.contains("session expired"));
    }
}
