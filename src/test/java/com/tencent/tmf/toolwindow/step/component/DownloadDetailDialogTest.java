package com.tencent.tmf.toolwindow.step.component;

import static com.tencent.tmf.StandInServerSupport.answer;
import static com.tencent.tmf.StandInServerSupport.await;
import static com.tencent.tmf.StandInServerSupport.baseUrl;
import static com.tencent.tmf.StandInServerSupport.closeWindows;
import static com.tencent.tmf.StandInServerSupport.later;
import static com.tencent.tmf.StandInServerSupport.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.project.Project;
import com.tencent.tmf.ApolloManager;
import com.tencent.tmf.StandInServerSupport;
import com.tencent.tmf.parser.model.ApolloInfo;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DownloadDetailDialogTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        closeWindows();
    }

    /** Opens the dialog ("物料下载") on a converted project, as the tool window's button does. */
    private DownloadDetailDialog open() throws Exception {
        baseUrl();
        Project project = AndroidProjects.open(AndroidProjects.layout(tmp.newFolder("project").toPath(), true, "2.1.0"));
        DownloadDetailDialog dialog = onEdt(() -> new DownloadDetailDialog(project));
        later(dialog::show);
        await(() -> dialog.getContentPane().isShowing());
        return dialog;
    }

    private static void click(Component c) {
        later(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false)));
    }

    private static <T extends Component> T find(Container root, Class<T> type, java.util.function.Predicate<T> test) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c))) {
                return type.cast(c);
            }
            T inner = c instanceof Container ? find((Container) c, type, test) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private static JLabel label(DownloadDetailDialog dialog, String text) {
        return find(dialog.getContentPane(), JLabel.class, l -> l.getText() != null && l.getText().contains(text));
    }

    @Test
    public void downloadsDemoAndComponentWithDependenciesIntoChosenFolder() throws Exception {
        DownloadDetailDialog dialog = open();
        File folder = tmp.newFolder("sdk");
        click(onEdt(() -> label(dialog, "更改")));
        JFileChooser chooser = await(() -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                JFileChooser c = w.isShowing() ? StandInServerSupport.find((Container) w, JFileChooser.class) : null;
                if (c != null) {
                    return c;
                }
            }
            return null;
        });
        onEdt(() -> {
            chooser.setSelectedFile(folder);
            chooser.approveSelection();
            return null;
        });
        await(() -> folder.getPath().equals(PropertiesComponent.getInstance().getValue("KEY_DOWNLOAD_LOCATION")));

        click(onEdt(() -> label(dialog, "sdkDemo下载")));
        await(() -> label(dialog, "完成"));
        assertTrue(new File(folder, "TMFDemo_Android_2_1_0.zip").length() > 0);

        ComponentItemUi push = onEdt(() -> find(dialog.getContentPane(), ComponentItemUi.class,
                i -> find(i, JLabel.class, l -> "tmf-push".equals(l.getText())) != null));
        click(push.getDown_btn());
        assertTrue(answer(JOptionPane.OK_OPTION).contains("com.tencent.tmf.android:tmf-network:1.1.0"));
        await(() -> "下载成功".equals(push.getDownload_btn_progress().getText()));
        Path sdks = folder.toPath().resolve("sdks/com/tencent/tmf/android");
        for (String file : new String[]{"tmf-push/1.1.0/tmf-push-1.1.0.aar", "tmf-network/1.1.0/tmf-network-1.1.0.aar",
                "tmf-core/1.1.0/tmf-core-1.1.0.pom", "tmf-core/1.1.0/tmf-core-1.1.0.aar", "tmf-utils/1.0.0/tmf-utils-1.0.0.jar"}) {
            assertTrue(file, sdks.resolve(file).toFile().length() > 0);
        }
    }

    @Test
    public void demoDownloadAsksForFolderWhenNoneIsSet() throws Exception {
        DownloadDetailDialog dialog = open();
        click(onEdt(() -> label(dialog, "sdkDemo下载")));
        assertEquals("请设置文件保存路径", answer(JOptionPane.OK_OPTION).trim());
    }

    @Test(timeout = 20_000)
    public void collectsDependenciesOfComponentsThatDependOnEachOther() throws Exception {
        List<Integer> ids = new ArrayList<>();
        // tmf-core 1.1.0 (102) made to depend on tmf-network 1.1.0 (202), which depends on it
        StandInServerSupport.withApollo(apollo -> apollo.getJSONArray("components").getJSONObject(0)
                .getJSONArray("versions").getJSONObject(1).put("dependencies", new JSONArray(List.of(202))), () -> {
            List<ApolloInfo.Baseline.ComponentItem> dependencies = new ArrayList<>();
            new ApolloManager().collectDependencies(302, dependencies);
            dependencies.forEach(item -> ids.add(item.component_version_id));
        });
        assertEquals(List.of(202, 102), ids);
    }
}
