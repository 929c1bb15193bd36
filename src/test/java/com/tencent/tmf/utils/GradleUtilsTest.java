package com.tencent.tmf.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.ide.Host;

import static org.junit.Assert.assertTrue;

/**
 * GradleUtils.addDependence writes the artifacts into the module's dependencies block.
 */
public class GradleUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void addDependenceWritesModuleDependencies() throws Exception {
        File root = tmp.newFolder("MyApp");
        write(new File(root, "settings.gradle"), "include ':app'\n");
        File app = new File(root, "app/build.gradle");
        write(app, "plugins {\n    id 'com.android.application'\n}\n\ndependencies {\n}\n");
        Host.init(tmp.newFolder("config").toPath());

        GradleUtils.addDependence(Host.openProject(root.toPath(), false), "app", Collections.singletonList("com.acme:lib:1.0.0"));

        String text = new String(Files.readAllBytes(app.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.matches("(?s)plugins \\{[^}]*}\\s*dependencies \\{\\s*implementation 'com\\.acme:lib:1\\.0\\.0'\\s*}\\s*"));
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
