/*
 * Builds an Android project layout with version 2.1.0 through AndroidProjects, adds an
 * app/tmf-app.config JSON that names an app id and package, opens the project, and checks that
 * sync leaves the manager valid.
 */
package com.tencent.tmf;

import com.tencent.tmf.toolwindow.step.component.AndroidProjects;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertTrue;

/**
 * TMFProjectManager: after sync, a project with a baseline and an app config file is valid.
 */
public class TMFProjectManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void syncReadsAppConfig() throws Exception {
        Path root = AndroidProjects.layout(tmp.getRoot().toPath(), true, "2.1.0");
        Files.write(root.resolve("app/tmf-app.config"),
                "{\"appId\":\"app-1001\",\"packageName\":\"com.acme.shop\"}".getBytes(StandardCharsets.UTF_8));
        TMFProjectManager manager = new TMFProjectManager();
        manager.setProject(AndroidProjects.open(root));

        // Validity is checked only after sync, so the app config file must exist before this call.
        manager.sync();

        assertTrue(manager.isValidate());
    }
}
