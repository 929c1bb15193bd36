/*
 * Builds a minimal Gradle project whose app module has an empty dependencies block, runs
 * TestAction directly on the calling thread with that project in the event, and checks the
 * rewritten build file.
 */
package com.tencent.tmf.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.ide.Host;

import static org.junit.Assert.assertTrue;

/**
 * TestAction adds gson to the app module of the open project.
 */
public class TestActionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void addsGsonToAppModule() throws IOException {
        File root = tmp.newFolder("MyApp");
        write(new File(root, "settings.gradle"), "include ':app'\nrootProject.name = 'MyApp'\n");
        File app = new File(root, "app/build.gradle");
        write(app, "plugins {\n    id 'com.android.application'\n}\n\ndependencies {\n}\n");
        // Host needs a settings folder before a project can be opened.
        Host.init(tmp.newFolder("config").toPath());

        new TestAction().actionPerformed(new AnActionEvent(Host.openProject(root.toPath(), false), "ToolsMenu"));

        String text = new String(Files.readAllBytes(app.toPath()), StandardCharsets.UTF_8);
        // (?s) lets .* cross lines. The block must hold only the gson 2.8.5 implementation line,
        // in single or double quotes, and the file text is the failure message.
        assertTrue(text, text.matches("(?s).*dependencies \\{\\s*implementation ['\"]com\\.google\\.code\\.gson:gson:2\\.8\\.5['\"]\\s*}.*"));
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
