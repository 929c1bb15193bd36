/*
 * Builds a minimal Android project folder, opens it in Host, creates the TMF tool window and
 * inspects the flattened component tree of its content. The label and the state of the conversion
 * button depend on whether the folder has a .tmf.config.json with a baseLine entry. The last test
 * checks that the content is refreshed when the window is shown again after that file appears.
 */
package com.tencent.tmf.toolwindow;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.ide.Host;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The "TMF" tool window built through the factory registered in plugin.xml, for an Android
 * project folder made here.
 */
public class TmfToolwindowTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void plainAndroidProjectOffersConversion() throws IOException {
        List<Component> ui = openToolWindow(androidProject());
        assertTrue(hasLabel(ui, "当前是非tmf工程"));
        // Without .tmf.config.json, the conversion button is enabled.
        assertTrue(button(ui, "点击转换").isEnabled());
        // The login/binding and pipeline modules are stacked with the others.
        assertTrue(button(ui, "点击登录").isEnabled());
        assertTrue(button(ui, "构建业务").isEnabled());
    }

    @Test
    public void projectWithBaselineIsShownAsTmfProject() throws IOException {
        File project = androidProject();
        // A baseLine entry alone is enough for the window to show the TMF label and disable
        // conversion.
        write(new File(project, ".tmf.config.json"), "{\"baseLine\":\"tmf-android-baseline#1.0.0\"}");
        List<Component> ui = openToolWindow(project);
        assertTrue(hasLabel(ui, "当前是TMF工程"));
        assertFalse(button(ui, "点击转换").isEnabled());
    }

    @Test
    public void reopeningAfterHidingWhileAnotherWindowIsActiveRefreshes() throws IOException {
        File project = androidProject();
        Host.init(tmp.newFolder("config").toPath());
        Project ideProject = Host.openProject(project.toPath(), false);
        // Same setup as openToolWindow, written inline because this window is shown more than
        // once.
        ToolWindow toolWindow = Host.createToolWindow(ideProject, "TMF");
        toolWindow.show();
        // Another tool window is registered and shown while TMF is visible, then TMF is hidden, so
        // the later show follows a switch away.
        ToolWindowManager.getInstance(ideProject).register("Project").show();
        toolWindow.hide();
        // The config is written while the window is hidden, so the label can change only if
        // showing the window again reloads the project state.
        write(new File(project, ".tmf.config.json"), "{\"baseLine\":\"tmf-android-baseline#1.0.0\"}");
        toolWindow.show();
        List<Component> ui = new ArrayList<>();
        // The tree is collected again after the second show, not reused from the first.
        collect(toolWindow.getContentManager().getComponent(), ui);
        assertTrue(hasLabel(ui, "当前是TMF工程"));
    }

    /**
     * Each call uses newFolder("MyApp"), which fails if the folder already exists, so a test can
     * call this only once.
     */
    private File androidProject() throws IOException {
        File root = tmp.newFolder("MyApp");
        write(new File(root, "settings.gradle"), "include ':app'\nrootProject.name = 'MyApp'\n");
        write(new File(root, "build.gradle"), "buildscript {\n    repositories {\n        google()\n    }\n}\n");
        // The app applies the Android application plug-in and the manifest names
        // com.example.myapp. There is no .tmf.config.json yet.
        write(new File(root, "app/build.gradle"), "plugins {\n    id 'com.android.application'\n}\n");
        write(new File(root, "app/src/main/AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"com.example.myapp\"/>\n");
        return root;
    }

    private List<Component> openToolWindow(File projectDir) throws IOException {
        Host.init(tmp.newFolder("config").toPath());
        ToolWindow toolWindow = Host.createToolWindow(Host.openProject(projectDir.toPath(), false), "TMF");
        toolWindow.show();
        List<Component> all = new ArrayList<>();
        collect(toolWindow.getContentManager().getComponent(), all);
        return all;
    }

    /**
     * Pre-order: the component itself first, then each child subtree in order.
     */
    private static void collect(Component c, List<Component> all) {
        all.add(c);
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                collect(child, all);
            }
        }
    }

    private static boolean hasLabel(List<Component> ui, String text) {
        return ui.stream().anyMatch(c -> c instanceof JLabel && text.equals(((JLabel) c).getText()));
    }

    private static AbstractButton button(List<Component> ui, String text) {
        // Throws NoSuchElementException when no button has exactly this text.
        return (AbstractButton) ui.stream()
                .filter(c -> c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
                .findFirst().orElseThrow();
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
