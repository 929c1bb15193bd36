/*
 * Tests the component manager dialog. In the first test, app already uses tmf-network at baseline
 * 2.1.0, so its box starts ticked. Unticking it, ticking tmf-core and pressing OK must rewrite
 * only app's TMF lines, keeping other dependencies and leaving lib untouched. The second test
 * checks that a project without a baseline still lists both modules.
 */
package com.tencent.tmf.toolwindow.step.component;

import static com.tencent.tmf.StandInServerSupport.await;
import static com.tencent.tmf.StandInServerSupport.baseUrl;
import static com.tencent.tmf.StandInServerSupport.button;
import static com.tencent.tmf.StandInServerSupport.closeWindows;
import static com.tencent.tmf.StandInServerSupport.find;
import static com.tencent.tmf.StandInServerSupport.later;
import static com.tencent.tmf.StandInServerSupport.onEdt;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.intellij.openapi.project.Project;
import com.tencent.tmf.component.ComponentsComboListItem;

import java.awt.Component;
import java.nio.file.Path;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TMFComponentManagerDialogTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        closeWindows();
    }

    private static JCheckBox checkBox(TMFComponentManagerDialog dialog, String component) {
        // Finds the first ComponentsComboListItem and scans its parent's children, so all items
        // must share one parent. It returns the checkbox of the item with exactly that name, or
        // null.
        for (Component c : find(dialog.getContentPane(), ComponentsComboListItem.class).getParent().getComponents()) {
            if (c instanceof ComponentsComboListItem && ((ComponentsComboListItem) c).getComponentName().equals(component)) {
                return find((ComponentsComboListItem) c, JCheckBox.class);
            }
        }
        return null;
    }

    @Test
    public void okRewritesTickedComponentsOfTheModule() throws Exception {
        baseUrl();
        Path dir = AndroidProjects.layout(tmp.getRoot().toPath(), true, "2.1.0");
        AndroidProjects.module(dir, "app", "com.android.application", "com.tencent.tmf.android:tmf-network:1.1.0");
        Project project = AndroidProjects.open(dir);
        TMFComponentManagerDialog dialog = onEdt(() -> new TMFComponentManagerDialog(project));
        later(dialog::showDialog);
        // The list fills after the dialog shows, so await keeps returning null until the items
        // exist and the tmf-network box is found.
        JCheckBox network = await(() -> find(dialog.getContentPane(), ComponentsComboListItem.class) == null ? null : checkBox(dialog, "tmf-network"));
        // Unticking, ticking and OK run in one EDT call, and the files are read straight after it
        // returns.
        onEdt(() -> {
            assertTrue(network.isSelected());
            network.doClick();
            checkBox(dialog, "tmf-core").doClick();
            button(dialog.getContentPane(), "OK").doClick();
            return null;
        });
        String app = AndroidProjects.read(project, "app/build.gradle");
        assertTrue(app.contains("implementation 'com.tencent.tmf.android:tmf-core:1.1.0'"));
        assertFalse(app.contains("tmf-network"));
        // A dependency outside the TMF group must survive the rewrite.
        assertTrue(app.contains("implementation 'androidx.appcompat:appcompat:1.3.0'"));
        // Only app is rewritten; lib's build file must not gain tmf-core.
        assertFalse(AndroidProjects.read(project, "lib/build.gradle").contains("tmf-core"));
    }

    @Test
    public void listsModulesOfAProjectWithoutBaseline() throws Exception {
        baseUrl();
        Project project = AndroidProjects.open(AndroidProjects.layout(tmp.getRoot().toPath(), true, null));
        TMFComponentManagerDialog dialog = onEdt(() -> new TMFComponentManagerDialog(project));
        later(dialog::showDialog);
        // The layout includes :app and :lib, so the module combo must reach two entries even
        // without a baseline.
        await(() -> find(dialog.getContentPane(), JComboBox.class).getItemCount() == 2);
    }
}
