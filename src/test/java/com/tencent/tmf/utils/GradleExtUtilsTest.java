/*
 * Builds a temporary Android project whose app module declares tmf-core without a version and
 * tmf-utils at 1.0.0. It then runs setComponentSelectedByVersion over matching baseline beans,
 * with core listed first, and requires utils to end up selected. The versionless declaration of
 * core must therefore not stop the pass over the list before utils is reached.
 */
package com.tencent.tmf.utils;

import com.tencent.tmf.component.BaseLineComponentBean;
import com.tencent.tmf.component.TMFComponent;
import com.tencent.tmf.toolwindow.step.component.AndroidProjects;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertTrue;

/**
 * GradleExtUtils.setComponentSelectedByVersion marks the components a module declares at their version.
 */
public class GradleExtUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void versionlessDeclarationDoesNotStopSelection() throws Exception {
        Path root = AndroidProjects.layout(tmp.getRoot().toPath(), true, null);
        AndroidProjects.module(root, "app", "com.android.application",
                "com.tencent.tmf.android:tmf-core", "com.tencent.tmf.android:tmf-utils:1.0.0");
        BaseLineComponentBean core = bean("tmf-core", "1.1.0");
        BaseLineComponentBean utils = bean("tmf-utils", "1.0.0");

        GradleExtUtils.setComponentSelectedByVersion(AndroidProjects.open(root), "app", Arrays.asList(core, utils));

        assertTrue(utils.isSelected());
    }

    /**
     * Name and artifact get the same value, and the group is com.tencent.tmf.android, so each
     * bean's group and artifact match the coordinates the module declares.
     */
    private static BaseLineComponentBean bean(String name, String version) {
        TMFComponent component = new TMFComponent();
        component.setName(name);
        component.setArtifact(name);
        component.setGroup("com.tencent.tmf.android");
        component.setVersion(version);
        return BaseLineComponentBean.create(component, 1, 1);
    }
}
