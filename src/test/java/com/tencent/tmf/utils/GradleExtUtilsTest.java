package com.tencent.tmf.utils;

import com.tencent.tmf.component.BaseLineComponentBean;
import com.tencent.tmf.component.TMFComponent;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.ide.Host;

import static org.junit.Assert.assertTrue;

/**
 * GradleExtUtils.setComponentSelectedByVersion marks the components a module declares at their version.
 */
public class GradleExtUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void versionlessDeclarationDoesNotStopSelection() throws Exception {
        File root = tmp.newFolder("MyApp");
        write(new File(root, "settings.gradle"), "include ':app'\n");
        write(new File(root, "build.gradle"), "plugins {\n}\n");
        write(new File(root, "app/build.gradle"), "plugins {\n    id 'com.android.application'\n}\n\ndependencies {\n"
                + "    implementation 'com.tencent.tmf.android:tmf-core'\n    implementation 'com.tencent.tmf.android:tmf-utils:1.0.0'\n}\n");
        Host.init(tmp.newFolder("config").toPath());
        BaseLineComponentBean core = bean("tmf-core", "1.1.0");
        BaseLineComponentBean utils = bean("tmf-utils", "1.0.0");

        GradleExtUtils.setComponentSelectedByVersion(Host.openProject(root.toPath(), false), "app", Arrays.asList(core, utils));

        assertTrue(utils.isSelected());
    }

    private static BaseLineComponentBean bean(String name, String version) {
        TMFComponent component = new TMFComponent();
        component.setName(name);
        component.setArtifact(name);
        component.setGroup("com.tencent.tmf.android");
        component.setVersion(version);
        return BaseLineComponentBean.create(component, 1, 1);
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
