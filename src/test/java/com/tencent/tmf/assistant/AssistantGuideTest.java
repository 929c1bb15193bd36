package com.tencent.tmf.assistant;

import com.android.tools.idea.assistant.AssistantBundleCreator;
import com.android.tools.idea.assistant.datamodel.ActionData;
import com.android.tools.idea.assistant.datamodel.DefaultActionState;
import com.android.tools.idea.ui.wizard.StudioWizardDialogBuilder;
import com.android.tools.idea.wizard.model.ModelWizard;
import com.android.tools.idea.wizard.model.ModelWizardDialog;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.tencent.tmf.assistant.state.BaselineUpdateStateManager;
import com.tencent.tmf.assistant.step.component.ComponentConfigureStep;
import com.tencent.tmf.toolwindow.step.component.BaselineUpdateDialog;
import com.tencent.tmf.toolwindow.step.component.TMFComponentManagerDialog;
import com.tencent.tmf.utils.GradleUtils;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.ide.Assistant;
import standin.ide.Host;

import static com.tencent.tmf.StandInServerSupport.await;
import static com.tencent.tmf.StandInServerSupport.baseUrl;
import static com.tencent.tmf.StandInServerSupport.button;
import static com.tencent.tmf.StandInServerSupport.closeWindows;
import static com.tencent.tmf.StandInServerSupport.find;
import static com.tencent.tmf.StandInServerSupport.later;
import static com.tencent.tmf.StandInServerSupport.onEdt;
import static com.tencent.tmf.StandInServerSupport.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The assistant guide registered in plugin.xml, its three buttons and their states.
 */
public class AssistantGuideTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File root;
    private Project project;

    @Before
    public void setUp() throws Exception {
        // This starts the shared server before the guide or its dialogs make any request.
        baseUrl();
        root = tmp.newFolder("MyApp");
        write("settings.gradle", "pluginManagement {\n    repositories {\n        gradlePluginPortal()\n    }\n}\n"
                + "dependencyResolutionManagement {\n    repositories {\n        google()\n    }\n}\ninclude ':app'\n");
        write("build.gradle", "plugins {\n    id 'com.android.application' version '7.1.3' apply false\n}\n");
        write("app/build.gradle", "plugins {\n    id 'com.android.application'\n}\n");
        // This package matches the packageName of the config file imported below.
        write("app/src/main/AndroidManifest.xml", "<manifest package=\"com.acme.shop\"/>\n");
        Host.init(tmp.newFolder("config").toPath());
        project = Host.openProject(root.toPath(), false);
    }

    @After
    public void tearDown() throws Exception {
        closeWindows();
    }

    @Test
    public void importConfigCopiesFileAddsRepositoryAndCompletesStep() throws Exception {
        JFrame guide = openGuide();
        // Before any import, the completed message must be hidden.
        assertFalse(onEdt(() -> hasCompletedMessage(guide)));
        File config = new File(tmp.getRoot(), "tmf-shop.config");
        Files.write(config.toPath(), "{\"appId\":\"app-1001\",\"packageName\":\"com.acme.shop\"}".getBytes(StandardCharsets.UTF_8));

        // The button is clicked with later(), because the wizard it opens is modal.
        later(() -> button(guide, "导入配置文件").doClick());
        ModelWizardDialog wizard = window(ModelWizardDialog.class);
        onEdt(() -> {
            // The only module, app, is preselected. Finish stays disabled until a file path is
            // entered.
            assertEquals("app", ((Module) find(wizard, JComboBox.class).getSelectedItem()).getName());
            assertFalse(button(wizard, "Finish").isEnabled());
            find(wizard, JTextComponent.class).setText(config.getPath());
            button(wizard, "Finish").doClick();
            return null;
        });

        assertTrue(await(() -> hasCompletedMessage(guide)));
        // The file keeps its name and is copied unchanged under app/.
        assertEquals(read(config), read(new File(root, "app/tmf-shop.config")));
        assertTrue(read(new File(root, "settings.gradle")).contains(GradleUtils.URL));
    }

    @Test
    public void importConfigRefusesMissingOrEmptyFile() throws Exception {
        JFrame guide = openGuide();
        File empty = new File(tmp.getRoot(), "tmf-empty.config");
        Files.write(empty.toPath(), new byte[0]);
        later(() -> button(guide, "导入配置文件").doClick());
        ModelWizardDialog wizard = window(ModelWizardDialog.class);
        // Neither a missing path nor a zero-byte file may enable Finish.
        for (File file : new File[]{new File(tmp.getRoot(), "tmf-missing.config"), empty}) {
            assertFalse(onEdt(() -> {
                find(wizard, JTextComponent.class).setText(file.getPath());
                return button(wizard, "Finish").isEnabled();
            }));
        }
    }

    @Test
    public void componentStepShowsInWizard() throws Exception {
        later(() -> new StudioWizardDialogBuilder(new ModelWizard.Builder()
                .addStep(new ComponentConfigureStep(project)).build(), "TMF").build().show());
        window(ModelWizardDialog.class).dispose();
    }

    @Test
    public void baselineStateFollowsProjectBaseline() throws Exception {
        BaselineUpdateStateManager manager = new BaselineUpdateStateManager();
        ActionData data = new ActionData(manager.getId(), "");
        // With no .tmf.config.json the step is incomplete. Writing a baseline changes the state
        // without reopening the project.
        assertEquals(DefaultActionState.INCOMPLETE, manager.getState(project, data));
        write(".tmf.config.json", "{\"baseLine\":\"tmf-android-baseline-1.0#2.1.0\"}");
        assertNotEquals(DefaultActionState.INCOMPLETE, manager.getState(project, data));
    }

    @Test
    public void baselineAndComponentButtonsOpenTheirDialogs() throws Exception {
        JFrame guide = openGuide();
        later(() -> button(guide, "升级基线").doClick());
        // Each button must open its own dialog, or window() fails after 30 s.
        window(BaselineUpdateDialog.class).dispose();
        later(() -> button(guide, "配置组件").doClick());
        window(TMFComponentManagerDialog.class).dispose();
    }

    private JFrame openGuide() throws Exception {
        // The first creator registered under this extension point is used.
        AssistantBundleCreator creator = (AssistantBundleCreator) Host.createExtension(
                Host.extensions("com.android.tools.idea.assistant.assistantBundleCreator").get(0));
        onEdt(() -> {
            try {
                // Checked exceptions are wrapped, because the Supplier cannot throw them.
                Assistant.open(project, creator);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return null;
        });
        return (JFrame) await(() -> {
            for (Window w : Window.getWindows()) {
                // The guide frame is found by a title that ends with the project name.
                if (w instanceof JFrame && w.isShowing() && ((JFrame) w).getTitle().endsWith(project.getName())) {
                    return w;
                }
            }
            return null;
        });
    }

    /** The import step's message is shown only in the completed state. */
    private static boolean hasCompletedMessage(JFrame guide) {
        AbstractButton importButton = button(guide, "导入配置文件");
        // The completed message is taken to be the component right after the import button in its
        // row. If the button is last, the result is false.
        java.awt.Component[] row = importButton.getParent().getComponents();
        for (int i = 0; i < row.length - 1; i++) {
            if (row[i] == importButton) {
                return row[i + 1].isVisible();
            }
        }
        return false;
    }

    private void write(String path, String text) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
