/*
 * Tests the baseline-upgrade dialog and the ApolloManager helpers behind it. The UI tests first
 * lay out an Android project at a given baseline with AndroidProjects. They then open the dialog,
 * pick a target version in its combo box and press OK or inspect it. Finally they read the module
 * build files and .tmf.config.json back from disk. The last two tests call ApolloManager directly,
 * to check that baseline versions and duplicate components compare numerically rather than as
 * text.
 */
package com.tencent.tmf.toolwindow.step.component;

import static com.tencent.tmf.StandInServerSupport.await;
import static com.tencent.tmf.StandInServerSupport.baseUrl;
import static com.tencent.tmf.StandInServerSupport.button;
import static com.tencent.tmf.StandInServerSupport.closeWindows;
import static com.tencent.tmf.StandInServerSupport.config;
import static com.tencent.tmf.StandInServerSupport.find;
import static com.tencent.tmf.StandInServerSupport.later;
import static com.tencent.tmf.StandInServerSupport.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.intellij.openapi.project.Project;
import com.tencent.tmf.ApolloManager;
import com.tencent.tmf.StandInServerSupport;
import com.tencent.tmf.component.BaseLineComponentBean;
import com.tencent.tmf.component.TMFComponent;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BaselineUpdateDialogTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        closeWindows();
    }

    /** Opens "升级基线" on a project at the baseline and picks the version in the list. */
    private BaselineUpdateDialog choose(Project project, String version) throws Exception {
        // The dialog is built on the event dispatch thread. showDialog is then queued rather than
        // run synchronously, and the test waits for isShowing before touching the combo box.
        BaselineUpdateDialog dialog = onEdt(() -> new BaselineUpdateDialog(project));
        later(dialog::showDialog);
        await(() -> dialog.isShowing());
        onEdt(() -> {
            // The item is matched against the combo's entries as a plain version string such as
            // "2.1.0".
            find(dialog.getContentPane(), JComboBox.class).setSelectedItem(version);
            return null;
        });
        return dialog;
    }

    @Test
    public void okMovesEveryAndroidModuleToTheNewerBaseline() throws Exception {
        // The returned URL is discarded; the call is kept ahead of opening the project.
        baseUrl();
        Path dir = AndroidProjects.layout(tmp.getRoot().toPath(), true, "2.0.0");
        // At baseline 2.0.0, app uses tmf-core and tmf-network at 1.0.0 and lib uses only
        // tmf-core. After moving to 2.1.0, each existing entry must read 1.1.0, and no component
        // may be added: no tmf-push in app and no tmf-network in lib.
        AndroidProjects.module(dir, "app", "com.android.application",
                "com.tencent.tmf.android:tmf-core:1.0.0", "com.tencent.tmf.android:tmf-network:1.0.0");
        AndroidProjects.module(dir, "lib", "com.android.library", "com.tencent.tmf.android:tmf-core:1.0.0");
        Project project = AndroidProjects.open(dir);
        BaselineUpdateDialog dialog = choose(project, "2.1.0");
        onEdt(() -> {
            // OK is clicked synchronously, so the files are read immediately afterwards without
            // waiting.
            button(dialog.getContentPane(), "OK").doClick();
            return null;
        });
        String app = AndroidProjects.read(project, "app/build.gradle");
        assertTrue(app.contains("implementation 'com.tencent.tmf.android:tmf-core:1.1.0'"));
        assertTrue(app.contains("implementation 'com.tencent.tmf.android:tmf-network:1.1.0'"));
        // appcompat is written as 1.3.0, so any "1.0.0" left in the file can only be an
        // unconverted TMF entry.
        assertFalse(app.contains("1.0.0") || app.contains("tmf-push"));
        String lib = AndroidProjects.read(project, "lib/build.gradle");
        assertTrue(lib.contains("implementation 'com.tencent.tmf.android:tmf-core:1.1.0'"));
        assertFalse(lib.contains("1.0.0") || lib.contains("tmf-network"));
        // The config keeps the product prefix and swaps only the version after '#'.
        assertEquals("tmf-android-baseline-1.0#2.1.0", config(project).getString("baseLine"));
    }

    @Test
    public void okStaysDisabledWithoutNewerBaseline() throws Exception {
        baseUrl();
        // The project is already at 2.1.0 and the older 2.0.0 is picked, so OK must stay disabled.
        Project project = AndroidProjects.open(AndroidProjects.layout(tmp.getRoot().toPath(), true, "2.1.0"));
        BaselineUpdateDialog dialog = choose(project, "2.0.0");
        assertFalse(onEdt(() -> button(dialog.getContentPane(), "OK").isEnabled()));
    }

    @Test
    public void newestBaselineIsListedFirst() throws Exception {
        ApolloManager manager = new ApolloManager();
        // The mutation adds versions 2.9.0 and 2.10.0 to the first product. updateApolloInfo then
        // runs against the changed data.
        StandInServerSupport.withApollo(apollo -> {
            JSONArray versions = apollo.getJSONArray("products").getJSONObject(0).getJSONArray("versions");
            versions.add(new JSONObject(Map.of("id", 33, "version", "2.9.0", "components", List.of(102))));
            versions.add(new JSONObject(Map.of("id", 34, "version", "2.10.0", "components", List.of(102))));
        }, manager::updateApolloInfo);
        // The expected order is numeric and descending. A text comparison would put "2.9.0" ahead
        // of "2.10.0", because '9' sorts after '1'.
        assertEquals(List.of("2.10.0", "2.9.0", "2.1.0", "2.0.0"), manager.getBaselineVersions());
    }

    @Test
    public void highestVersionOfADuplicatedComponentIsKept() {
        List<BaseLineComponentBean> beans = new ArrayList<>();
        // There are two beans for the same component, "1.10.0" first and "1.9.0" second. A numeric
        // comparison keeps 1.10.0, while a text comparison would keep 1.9.0.
        for (String version : new String[]{"1.10.0", "1.9.0"}) {
            TMFComponent component = new TMFComponent();
            component.setName("tmf-core");
            component.setVersion(version);
            beans.add(BaseLineComponentBean.create(component, 0, 0));
        }
        assertEquals("1.10.0", new ApolloManager().removeDuplicateComponents(beans).get(0).getComponent().getVersion());
    }
}
