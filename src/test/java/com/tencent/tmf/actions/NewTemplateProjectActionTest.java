/*
 * Drives the new-project wizard the way a user would: each test opens it through the action with
 * later, waits for the dialog, then fills fields and clicks buttons inside onEdt. Text fields are
 * found depth-first and used by position: the first is the project name, the second the target
 * folder, the third the app config file. createProject goes through both pages and Finish, then
 * waits for the copied configuration before it reads the generated files. The other tests only
 * check whether Next is enabled.
 */
package com.tencent.tmf.actions;

import com.android.tools.idea.wizard.model.ModelWizardDialog;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.tencent.tmf.compat.GradleCompatUtils;
import com.tencent.tmf.model.CreateTemplateProjectModel;
import com.tencent.tmf.parser.model.ConsoleInfo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.ide.Host;

import static com.tencent.tmf.StandInServerSupport.await;
import static com.tencent.tmf.StandInServerSupport.baseUrl;
import static com.tencent.tmf.StandInServerSupport.button;
import static com.tencent.tmf.StandInServerSupport.closeWindows;
import static com.tencent.tmf.StandInServerSupport.later;
import static com.tencent.tmf.StandInServerSupport.onEdt;
import static com.tencent.tmf.StandInServerSupport.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * "Start a New TMF Project" from the welcome frame: the wizard, then the project made from
 * the template zip.
 */
public class NewTemplateProjectActionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // Starts the shared server and sets the tmf.* endpoints before the wizard reads them. Host
        // gets a fresh settings folder for each test.
        baseUrl();
        Host.init(tmp.newFolder("ide-config").toPath());
    }

    @After
    public void tearDown() throws Exception {
        // Disposes the wizard and any opened project frames, so the next test's window lookups
        // find only its own windows.
        closeWindows();
    }

    @Test
    public void javaTemplateBecomesConfiguredProject() throws Exception {
        File config = configFile("shop.json", "com.acme.shop");
        File dir = createProject("Shop", "Java", config, "tmf-core", "tmf-utils");

        // The template sources move into the chosen package, and the demo package is removed.
        assertTrue(read(dir, "app/src/main/java/com/acme/shop/MainActivity.java").startsWith("package com.acme.shop;"));
        assertFalse(new File(dir, "app/src/main/java/com/tencent/tmf/demo").exists());
        assertTrue(read(dir, "settings.gradle").contains("rootProject.name = \"Shop\""));
        // settings.gradle must carry the repository URL from GradleCompatUtils.
        assertTrue(read(dir, "settings.gradle").contains(GradleCompatUtils.URL));
        assertTrue(read(dir, "app/src/main/res/values/strings.xml").contains(">Shop</string>"));
        assertTrue(read(dir, "app/src/main/AndroidManifest.xml").contains("package=\"com.acme.shop\""));
        String app = read(dir, "app/build.gradle");
        assertTrue(app.contains("applicationId \"com.acme.shop\""));
        // Only the ticked components become dependencies; tmf-network was not ticked.
        assertTrue(app.contains("com.tencent.tmf.android:tmf-core:"));
        assertTrue(app.contains("com.tencent.tmf.android:tmf-utils:"));
        assertFalse(app.contains("tmf-network"));
        assertTrue(read(dir, ".tmf.config.json").contains("\"baseLine\":\"tmf-android-baseline-1.0#2."));
        // The chosen config file is copied byte for byte into the app's assets.
        assertEquals(read(config.getParentFile(), config.getName()), read(dir, "app/src/main/assets/tmf-android-configurations.json"));
    }

    @Test
    public void kotlinTemplateKeepsKotlinSources() throws Exception {
        File dir = createProject("News", "Kotlin", configFile("news.json", "com.acme.news"), "tmf-core");

        assertTrue(read(dir, "app/src/main/java/com/acme/news/MainActivity.kt").startsWith("package com.acme.news\n"));
        assertTrue(read(dir, "app/build.gradle").contains("id 'org.jetbrains.kotlin.android'"));
        // Waits for a showing frame whose title starts with the project name, which means the
        // project has opened.
        JFrame frame = await(() -> Arrays.stream(Frame.getFrames()).filter(f -> f.isShowing() && f.getTitle().startsWith("News"))
                .map(JFrame.class::cast).findFirst().orElse(null));
        assertTrue(hasLabel(frame, "当前是TMF工程"));
    }

    @Test
    public void nextStaysDisabledForBadFolderOrPackage() throws Exception {
        ModelWizardDialog dialog = openWizard();
        List<JTextComponent> fields = fields(dialog);
        File full = tmp.newFolder("full");
        new File(full, "README").createNewFile();
        // This package starts with a digit and has an empty segment between its dots.
        File bad = configFile("bad.json", "1acme..shop");
        File good = configFile("good.json", "com.acme.shop");
        onEdt(() -> {
            fields.get(0).setText("Shop");
            // First case: a folder that does not exist keeps Next disabled, even with a good name
            // and config.
            fields.get(1).setText(new File(tmp.getRoot(), "missing").getPath());
            fields.get(2).setText(good.getPath());
            return null;
        });
        assertFalse(onEdt(() -> button(dialog, "Next").isEnabled()));
        onEdt(() -> {
            // Second case: a folder that holds a file.
            fields.get(1).setText(full.getPath());
            return null;
        });
        assertFalse(onEdt(() -> button(dialog, "Next").isEnabled()));
        assertTrue(hasLabel(dialog, "需要空目录"));
        File empty = tmp.newFolder("empty");
        onEdt(() -> {
            fields.get(1).setText(empty.getPath());
            // Third case: an empty folder, but a config whose package is malformed.
            fields.get(2).setText(bad.getPath());
            return null;
        });
        assertFalse(onEdt(() -> button(dialog, "Next").isEnabled()));
        assertTrue(hasLabel(dialog, "包名规则错误"));
    }

    @Test
    public void appConfigPackageLetsWizardGoOn() throws Exception {
        // An app config with a package in InitParam lets Next enable while the config file field
        // is left empty.
        CreateTemplateProjectModel.InitParam param = new CreateTemplateProjectModel.InitParam();
        param.appConfig = new ConsoleInfo().new AppConfigs().new AppConfig();
        param.appConfig.packageName = "com.acme.shop";
        later(() -> new CreateTemplateProjectModel(param).startWizard());
        ModelWizardDialog dialog = window(ModelWizardDialog.class);
        List<JTextComponent> fields = fields(dialog);
        File empty = tmp.newFolder("bound");
        onEdt(() -> {
            fields.get(0).setText("Shop");
            fields.get(1).setText(empty.getPath());
            return null;
        });
        assertTrue(onEdt(() -> button(dialog, "Next").isEnabled()));
    }

    /** Fills the wizard, ticks the named components, finishes and waits for the opened project. */
    private File createProject(String name, String language, File config, String... components) throws Exception {
        // newFolder creates the target, so the folder is empty when the wizard gets it.
        File dir = tmp.newFolder(name);
        ModelWizardDialog dialog = openWizard();
        List<JTextComponent> fields = fields(dialog);
        onEdt(() -> {
            fields.get(0).setText(name);
            // The first combo box found takes the language, given as the item text Java or Kotlin.
            find(dialog, JComboBox.class).get(0).setSelectedItem(language);
            fields.get(1).setText(dir.getPath());
            fields.get(2).setText(config.getPath());
            button(dialog, "Next").doClick();
            return null;
        });
        // The component page may fill in after Next, so this polls until every requested name has
        // a check box whose sibling label shows that name. A partial match returns null and keeps
        // the wait going.
        List<JCheckBox> boxes = await(() -> {
            List<JCheckBox> found = new ArrayList<>();
            for (JCheckBox box : find(dialog, JCheckBox.class)) {
                for (Component c : box.getParent().getComponents()) {
                    if (c instanceof JLabel && Arrays.asList(components).contains(((JLabel) c).getText())) {
                        found.add(box);
                    }
                }
            }
            return found.size() == components.length ? found : null;
        });
        onEdt(() -> {
            // doClick toggles each box, so a box that starts unticked ends up ticked.
            boxes.forEach(JCheckBox::doClick);
            button(dialog, "Finish").doClick();
            return null;
        });
        // Polls, for up to 30 seconds, until the config file exists in the new project's assets.
        await(() -> new File(dir, "app/src/main/assets/tmf-android-configurations.json").exists());
        // The project is finished in one event; waiting for a later one lets it complete.
        onEdt(() -> null);
        return dir;
    }

    private ModelWizardDialog openWizard() throws Exception {
        // Queued with later because the wizard is a modal dialog and would hold onEdt until it
        // closes. The null project matches the WelcomeScreen place.
        later(() -> new NewTemplateProjectAction().actionPerformed(new AnActionEvent(null, "WelcomeScreen")));
        return window(ModelWizardDialog.class);
    }

    private File configFile(String name, String packageName) throws IOException {
        File file = new File(tmp.getRoot(), name);
        // The package name goes into the JSON without escaping, so callers pass plain package
        // text.
        Files.write(file.toPath(), ("{\"appId\":\"app-1001\",\"packageName\":\"" + packageName + "\"}").getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static List<JTextComponent> fields(Container dialog) throws Exception {
        return onEdt(() -> find(dialog, JTextComponent.class));
    }

    /**
     * True if any label anywhere under root shows exactly this text.
     */
    private static boolean hasLabel(Container root, String text) throws Exception {
        return onEdt(() -> find(root, JLabel.class).stream().anyMatch(l -> text.equals(l.getText())));
    }

    /**
     * Unlike StandInServerSupport.find, this collects every match in depth-first order and keeps
     * descending into containers that matched.
     */
    private static <T> List<T> find(Container root, Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                list.add(type.cast(c));
            }
            if (c instanceof Container) {
                list.addAll(find((Container) c, type));
            }
        }
        return list;
    }

    private static String read(File dir, String path) throws IOException {
        return new String(Files.readAllBytes(new File(dir, path).toPath()), StandardCharsets.UTF_8);
    }
}
