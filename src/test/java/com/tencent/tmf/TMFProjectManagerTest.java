package com.tencent.tmf;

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
 * TMFProjectManager: after sync, a project with a baseline and an app config file is valid.
 */
public class TMFProjectManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void syncReadsAppConfig() throws Exception {
        File root = tmp.newFolder("MyApp");
        write(root, "settings.gradle", "include ':app'\n");
        write(root, "app/build.gradle", "plugins {\n    id 'com.android.application'\n}\n");
        write(root, "app/tmf-app.config", "{\"appId\":\"app-1001\",\"packageName\":\"com.acme.shop\"}");
        write(root, ".tmf.config.json", "{\"baseLine\":\"tmf-android-baseline-1.0#2.1.0\"}");
        Host.init(tmp.newFolder("config").toPath());
        TMFProjectManager manager = new TMFProjectManager();
        manager.setProject(Host.openProject(root.toPath(), false));

        manager.sync();

        assertTrue(manager.isValidate());
    }

    private static void write(File root, String path, String text) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
