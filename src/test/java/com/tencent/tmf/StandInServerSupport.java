/*
 * Starts one shared local server on first use and points the tmf.* system properties at it, then
 * gives tests helpers to build TMF project folders, log in and drive Swing. Work on components
 * goes through onEdt, which blocks, or later, which only queues. await polls a probe on the event
 * thread every 100 ms. Tests open modal windows with later and then find them with window or
 * answer, which search the live window tree.
 */
package com.tencent.tmf;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.intellij.openapi.project.Project;
import com.tencent.tmf.parser.model.LoginInfo;
import com.tencent.tmf.service.TMFProjectService;
import com.tencent.tmf.toolwindow.step.appbind.login.LoginModel;
import com.tencent.tmf.utils.EncriptUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import standin.ide.Host;
import standin.server.StandInServer;

/**
 * Test support: one stand-in server per test JVM (shipped data, free loopback port) with the
 * plug-in's settings pointed at it, project folders, and answers to the plug-in's modal dialogs.
 */
public final class StandInServerSupport {

    /**
     * Null until the first baseUrl call, and guarded by that method's lock.
     */
    private static String baseUrl;

    public interface Action {
        void run() throws Exception;
    }

    public static synchronized String baseUrl() throws Exception {
        if (baseUrl == null) {
            StandInServer server = StandInServer.start(0, Paths.get("stubs/server/data/data.json"), Paths.get("stubs/server/data/files"));
            baseUrl = "http://127.0.0.1:" + server.port();
            System.setProperty("tmf.apollo.url", baseUrl + "/apollo");
            System.setProperty("tmf.apollo.secretId", "standin-id");
            System.setProperty("tmf.apollo.secretKey", "standin-secret");
            System.setProperty("tmf.pipeline.url", baseUrl);
            System.setProperty("tmf.maven.url", baseUrl + "/files/maven/");
            System.setProperty("tmf.demo.url", baseUrl + "/files/demo/");
        }
        return baseUrl;
    }

    /** Runs the body with the component platform at a second stand-in server whose shipped data the edit changed. */
    public static void withApollo(Consumer<JSONObject> edit, Action body) throws Exception {
        // Makes sure tmf.apollo.url is already set, so the value saved below is not null, because
        // System.setProperty rejects null when the finally block restores it.
        baseUrl();
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/data.json")), StandardCharsets.UTF_8));
        // Only the apollo object of a fresh parse is edited, so the shipped file and the shared
        // server stay unchanged.
        edit.accept(data.getJSONObject("apollo"));
        Path file = Files.createTempFile("standin-data", ".json");
        Files.write(file, data.toJSONString().getBytes(StandardCharsets.UTF_8));
        StandInServer server = StandInServer.start(0, file, Paths.get("stubs/server/data/files"));
        String url = System.getProperty("tmf.apollo.url");
        System.setProperty("tmf.apollo.url", "http://127.0.0.1:" + server.port() + "/apollo");
        try {
            body.run();
        } finally {
            System.setProperty("tmf.apollo.url", url);
            server.stop();
            Files.delete(file);
        }
    }

    /** A converted TMF project with the given manifest package and extra .tmf.config.json entries. */
    public static Project project(Path dir, String manifestPackage, JSONObject config) throws Exception {
        // The config entries are copied after the default, so a baseLine key in config replaces
        // it.
        JSONObject json = new JSONObject();
        json.put("baseLine", "tmf-android-baseline-1.0#2.1.0");
        if (config != null) {
            json.putAll(config);
        }
        Files.write(dir.resolve(".tmf.config.json"), json.toJSONString().getBytes(StandardCharsets.UTF_8));
        Path manifest = dir.resolve("app/src/main/AndroidManifest.xml");
        Files.createDirectories(manifest.getParent());
        Files.write(manifest, ("<manifest package=\"" + manifestPackage + "\"/>").getBytes(StandardCharsets.UTF_8));
        Host.init(dir.resolve("ide-config"));
        return Host.openProject(dir, false);
    }

    /**
     * Reads the file again on each call, so the result shows whatever the plug-in has written
     * since.
     */
    public static JSONObject config(Project project) throws Exception {
        return JSON.parseObject(new String(Files.readAllBytes(Paths.get(project.getBasePath(), ".tmf.config.json")), StandardCharsets.UTF_8));
    }

    /** Signs in through LoginModel and stores the result as the tool window does. */
    public static LoginInfo login(Project project, String user, String password) throws Exception {
        LoginModel model = new LoginModel();
        // The reply splits on @@@@@ into at least three parts: the first is the key for the
        // password encryption, and the other two go to login unchanged.
        String[] pre = model.getKeyAndTraceId(baseUrl()).split("@@@@@");
        CompletableFuture<LoginInfo> result = new CompletableFuture<>();
        model.login(baseUrl(), user, EncriptUtil.encrypt(password, pre[0]), pre[1], pre[2], result::complete);
        // Waits for the login callback, and after 30 seconds get throws TimeoutException.
        LoginInfo info = result.get(30, TimeUnit.SECONDS);
        project.getService(TMFProjectService.class).syncLoginMsg(baseUrl(), info);
        return info;
    }

    /** Runs the action on the event thread without waiting for it (it may open modal dialogs). */
    public static void later(Action action) {
        // An exception is rethrown on the event thread, not to the caller, which has already
        // returned.
        SwingUtilities.invokeLater(() -> {
            try {
                action.run();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * Blocks until the supplier has run. invokeAndWait throws when called on the event thread, so
     * call this only from test threads.
     */
    public static <T> T onEdt(Supplier<T> supplier) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> result.set(supplier.get()));
        return result.get();
    }

    public static <T> T await(Supplier<T> probe) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            T value = onEdt(probe);
            // Both null and Boolean.FALSE mean "not yet", so a boolean probe works as a condition:
            // true returns at once, and false polls again 100 ms later.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out waiting");
    }

    public static <T extends Window> T window(Class<T> type) throws Exception {
        return await(() -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            return null;
        });
    }

    /** Waits for the next message or confirm dialog, answers it and returns its text without HTML. */
    public static String answer(int option) throws Exception {
        JOptionPane pane = await(() -> {
            for (Window w : Window.getWindows()) {
                JOptionPane p = w instanceof JDialog && w.isShowing() ? find((Container) w, JOptionPane.class) : null;
                // A value that is still UNINITIALIZED_VALUE means the pane is unanswered, so a
                // pane that was already answered but is still showing is skipped.
                if (p != null && p.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
                    return p;
                }
            }
            return null;
        });
        Object message = pane.getMessage();
        String text = message instanceof JLabel ? ((JLabel) message).getText() : String.valueOf(message);
        // The answer is queued instead of run with onEdt, so the test thread stays free while the
        // dialog's caller goes on, perhaps into another modal dialog.
        later(() -> pane.setValue(option));
        // For example, <html>A<br>B</html> becomes A, a newline, then B.
        return text.replaceAll("<br>", "\n").replaceAll("<[^>]+>", "");
    }

    /**
     * Searches depth-first in component order. The root itself is not tested, and null means no
     * match.
     */
    public static <T extends Component> T find(Container root, Class<T> type) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            T inner = c instanceof Container ? find((Container) c, type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    public static AbstractButton button(Container root, String text) {
        for (Component c : root.getComponents()) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                return (AbstractButton) c;
            }
            AbstractButton inner = c instanceof Container ? button((Container) c, text) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /**
     * Disposes every window the JVM knows, hidden ones too, so leftover windows cannot match the
     * next test's lookups.
     */
    public static void closeWindows() throws Exception {
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            return null;
        });
    }
}
