/*
 * Calls GradleUtils.addDependence on a fresh temporary project and compares the whole
 * app/build.gradle text afterwards. Any change in the file's order, indentation or blank lines
 * fails the test, not just a missing dependency.
 */
package com.tencent.tmf.utils;

import com.intellij.openapi.project.Project;
import com.tencent.tmf.toolwindow.step.component.AndroidProjects;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;

/**
 * GradleUtils.addDependence writes the artifacts into the module's dependencies block.
 */
public class GradleUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void addDependenceWritesModuleDependencies() throws Exception {
        Project project = AndroidProjects.open(AndroidProjects.layout(tmp.getRoot().toPath(), true, null));

        GradleUtils.addDependence(project, "app", Collections.singletonList("com.acme:lib:1.0.0"));

        // The existing appcompat line stays first, and the new artifact follows it as an
        // implementation line with the same four-space indent.
        assertEquals("plugins {\n    id 'com.android.application'\n}\n\nandroid {\n    compileSdkVersion 30\n}\n\n"
                + "dependencies {\n    implementation 'androidx.appcompat:appcompat:1.3.0'\n    implementation 'com.acme:lib:1.0.0'\n}\n",
                AndroidProjects.read(project, "app/build.gradle"));
    }
}
