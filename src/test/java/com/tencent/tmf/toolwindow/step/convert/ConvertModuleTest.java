package com.tencent.tmf.toolwindow.step.convert;

import static com.tencent.tmf.StandInServerSupport.baseUrl;
import static com.tencent.tmf.StandInServerSupport.config;
import static com.tencent.tmf.StandInServerSupport.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.intellij.openapi.project.Project;
import com.tencent.tmf.compat.GradleCompatUtils;
import com.tencent.tmf.toolwindow.step.component.AndroidProjects;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConvertModuleTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Clicks "点击转换" on a project not yet converted and returns the project. */
    private Project convert(boolean settingsRepositories) throws Exception {
        baseUrl();
        Project project = AndroidProjects.open(AndroidProjects.layout(tmp.getRoot().toPath(), settingsRepositories, null));
        ConvertModule module = onEdt(() -> new ConvertModule(project));
        onEdt(() -> {
            module.getUi();
            module.convert_login.doClick();
            return null;
        });
        assertEquals("tmf-android-baseline-1.0#2.1.0", config(project).getString("baseLine"));
        assertEquals("当前是TMF工程", module.statusLabel.getText());
        return project;
    }

    @Test
    public void convertAddsRepositoryToSettings() throws Exception {
        Project project = convert(true);
        String settings = AndroidProjects.read(project, "settings.gradle");
        assertTrue(settings.indexOf("url '" + GradleCompatUtils.URL + "'") > settings.indexOf("dependencyResolutionManagement"));
        assertFalse(AndroidProjects.read(project, "build.gradle").contains(GradleCompatUtils.URL));
    }

    @Test
    public void convertAddsRepositoryToRootBuildFileInOlderLayout() throws Exception {
        Project project = convert(false);
        assertTrue(AndroidProjects.read(project, "build.gradle").contains("url '" + GradleCompatUtils.URL + "'"));
        assertFalse(AndroidProjects.read(project, "settings.gradle").contains(GradleCompatUtils.URL));
    }
}
