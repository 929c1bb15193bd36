/*
 * Tests the "点击转换" conversion of a project with no baseline. convert builds ConvertModule on the
 * EDT, calls getUi, clicks btn_convert, and then checks the written baseline and the status label.
 * The TMF repository URL must go into settings.gradle when repositories are declared there, and
 * into the root build.gradle in the older allprojects layout. A last test checks that the newest
 * baseline is chosen by numeric order.
 */
package com.tencent.tmf.toolwindow.step.convert;

import static com.tencent.tmf.StandInServerSupport.baseUrl;
import static com.tencent.tmf.StandInServerSupport.config;
import static com.tencent.tmf.StandInServerSupport.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.intellij.openapi.project.Project;
import com.tencent.tmf.compat.GradleCompatUtils;
import com.tencent.tmf.parser.model.ApolloInfo;
import com.tencent.tmf.service.TMFApolloService;
import com.tencent.tmf.toolwindow.step.component.AndroidProjects;

import java.util.ArrayList;
import java.util.Map;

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
            // getUi is called before btn_convert and statusLabel are used, and the test relies on
            // it to set them up.
            module.getUi();
            module.btn_convert.doClick();
            return null;
        });
        // Checked straight after the click, so conversion must finish within the click.
        assertEquals("tmf-android-baseline-1.0#2.1.0", config(project).getString("baseLine"));
        assertEquals("当前是TMF工程", module.statusLabel.getText());
        return project;
    }

    @Test
    public void convertAddsRepositoryToSettings() throws Exception {
        Project project = convert(true);
        String settings = AndroidProjects.read(project, "settings.gradle");
        // pluginManagement also has a repositories block and comes earlier. The URL must land
        // after the dependencyResolutionManagement header, and a missing URL gives -1, which
        // fails.
        assertTrue(settings.indexOf("url '" + GradleCompatUtils.URL + "'") > settings.indexOf("dependencyResolutionManagement"));
        assertFalse(AndroidProjects.read(project, "build.gradle").contains(GradleCompatUtils.URL));
    }

    @Test
    public void convertAddsRepositoryToRootBuildFileInOlderLayout() throws Exception {
        Project project = convert(false);
        assertTrue(AndroidProjects.read(project, "build.gradle").contains("url '" + GradleCompatUtils.URL + "'"));
        assertFalse(AndroidProjects.read(project, "settings.gradle").contains(GradleCompatUtils.URL));
    }

    @Test
    public void convertTakesTheNumericallyNewestBaseline() throws Exception {
        baseUrl();
        Project project = AndroidProjects.open(AndroidProjects.layout(tmp.getRoot().toPath(), true, null));
        // This map belongs to the shared Apollo service, so the entries added here are removed in
        // finally to keep other tests unaffected.
        Map<String, ArrayList<ApolloInfo.Baseline.ComponentItem>> versions =
                TMFApolloService.getInstanceService().getApolloManager().getTargetBaseLine().versions;
        // 2.9.0 and 2.10.0 reuse 2.1.0's components. A numeric comparison picks 2.10.0, whereas a
        // text comparison would pick 2.9.0.
        versions.put("2.9.0", versions.get("2.1.0"));
        versions.put("2.10.0", versions.get("2.1.0"));
        try {
            ConvertModule module = onEdt(() -> new ConvertModule(project));
            onEdt(() -> {
                module.getUi();
                module.btn_convert.doClick();
                return null;
            });
            assertEquals("tmf-android-baseline-1.0#2.10.0", config(project).getString("baseLine"));
        } finally {
            versions.remove("2.9.0");
            versions.remove("2.10.0");
        }
    }
}
