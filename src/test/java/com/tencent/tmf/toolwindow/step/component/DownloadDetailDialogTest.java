/*
 * Tests the material-download dialog and SdkDownloadManager. The UI tests open the dialog on a
 * project at baseline 2.1.0 and choose a download folder through the chooser behind "更改", which is
 * saved as KEY_DOWNLOAD_LOCATION in PropertiesComponent. They then download the demo zip and one
 * component with its dependencies into an sdks tree laid out as Maven paths. downloadFrom serves a
 * temporary repository from its own StandInServer and points the static
 * SdkDownloadManager.mavenUrl at it for one synchronous download. It records each onTaskEnd
 * status, so the tests can check that a download ends exactly once and with which result. The last
 * test checks that dependency collection terminates on a cycle.
 */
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
import com.tencent.tmf.download.DownloadManager;
import com.tencent.tmf.parser.model.ApolloInfo.Baseline.ComponentItem;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.server.StandInServer;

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
        // The project goes into its own "project" subfolder, so folders the tests create later
        // with newFolder sit beside it rather than inside it.
        Project project = AndroidProjects.open(AndroidProjects.layout(tmp.newFolder("project").toPath(), true, "2.1.0"));
        DownloadDetailDialog dialog = onEdt(() -> new DownloadDetailDialog(project));
        // show is queued rather than run synchronously, and the helper returns only once the
        // content pane is showing.
        later(dialog::show);
        await(() -> dialog.getContentPane().isShowing());
        return dialog;
    }

    private static void click(Component c) {
        // A synthetic MOUSE_CLICKED event is used: one click at (1,1), no modifiers, not a popup
        // trigger. It reaches the mouse listeners of labels, which have no doClick. It is queued
        // with later so a dialog the click opens cannot block the test thread.
        later(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false)));
    }

    /**
     * Searches depth-first in component order, testing each component before its children. It
     * returns the first match, or null when none matches.
     */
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
        // Matches by substring and skips labels without text, so the first label in tree order
        // containing the text wins.
        return find(dialog.getContentPane(), JLabel.class, l -> l.getText() != null && l.getText().contains(text));
    }

    /** Presses "更改" and waits for the folder chooser it opens. */
    private static JFileChooser openFolderChooser(DownloadDetailDialog dialog) throws Exception {
        click(onEdt(() -> label(dialog, "更改")));
        // await retries until a chooser is found. Every window is scanned because the chooser
        // opens in its own window, and hidden windows are skipped so an earlier, closed chooser is
        // not picked up.
        return await(() -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                JFileChooser c = w.isShowing() ? StandInServerSupport.find((Container) w, JFileChooser.class) : null;
                if (c != null) {
                    return c;
                }
            }
            return null;
        });
    }

    @Test
    public void downloadsDemoAndComponentWithDependenciesIntoChosenFolder() throws Exception {
        DownloadDetailDialog dialog = open();
        File folder = tmp.newFolder("sdk");
        JFileChooser chooser = openFolderChooser(dialog);
        onEdt(() -> {
            chooser.setSelectedFile(folder);
            chooser.approveSelection();
            return null;
        });
        // The chosen folder is saved asynchronously, so the test waits until the property holds
        // the folder's path before downloading.
        await(() -> folder.getPath().equals(PropertiesComponent.getInstance().getValue("KEY_DOWNLOAD_LOCATION")));

        click(onEdt(() -> label(dialog, "sdkDemo下载")));
        await(() -> label(dialog, "完成"));
        // The zip name carries the baseline with dots turned into underscores: 2.1.0 gives
        // "TMFDemo_Android_2_1_0.zip".
        assertTrue(new File(folder, "TMFDemo_Android_2_1_0.zip").length() > 0);

        // Unlike label, this match is exact, so only the item whose own label text equals
        // "tmf-push" is taken.
        ComponentItemUi push = onEdt(() -> find(dialog.getContentPane(), ComponentItemUi.class,
                i -> find(i, JLabel.class, l -> "tmf-push".equals(l.getText())) != null));
        click(push.getDown_btn());
        // The confirmation shown before the download lists the dependencies, which must include
        // tmf-network 1.1.0.
        assertTrue(answer(JOptionPane.OK_OPTION).contains("com.tencent.tmf.android:tmf-network:1.1.0"));
        await(() -> "下载成功".equals(push.getDownload_btn_progress().getText()));
        Path sdks = folder.toPath().resolve("sdks/com/tencent/tmf/android");
        // Expected are tmf-push itself and its dependency chain, each at
        // sdks/groupPath/artifact/version/artifact-version.ext. File.length() is 0 for a missing
        // file, so the check covers existence too, and the path is the failure message.
        for (String file : new String[]{"tmf-push/1.1.0/tmf-push-1.1.0.aar", "tmf-network/1.1.0/tmf-network-1.1.0.aar",
                "tmf-core/1.1.0/tmf-core-1.1.0.pom", "tmf-core/1.1.0/tmf-core-1.1.0.aar", "tmf-utils/1.0.0/tmf-utils-1.0.0.jar"}) {
            assertTrue(file, sdks.resolve(file).toFile().length() > 0);
        }
    }

    @Test
    public void demoDownloadAsksForFolderWhenNoneIsSet() throws Exception {
        DownloadDetailDialog dialog = open();
        click(onEdt(() -> label(dialog, "sdkDemo下载")));
        // With no saved folder, clicking the demo download must only ask for one; the message is
        // compared after trimming.
        assertEquals("请设置文件保存路径", answer(JOptionPane.OK_OPTION).trim());
    }

    @Test
    public void cancelledFolderChooserKeepsTheSavedFolder() throws Exception {
        DownloadDetailDialog dialog = open();
        // The saved location is set to "" first, so a cancelled chooser that still saved the
        // highlighted folder would show up.
        PropertiesComponent.getInstance().setValue("KEY_DOWNLOAD_LOCATION", "");
        JFileChooser chooser = openFolderChooser(dialog);
        File folder = tmp.newFolder("highlighted");
        onEdt(() -> {
            chooser.setSelectedFile(folder);
            chooser.cancelSelection();
            return null;
        });
        // The property is read only after the chooser has closed, so a late write after cancel
        // would be seen.
        await(() -> !chooser.isShowing());
        assertEquals("", onEdt(() -> PropertiesComponent.getInstance().getValue("KEY_DOWNLOAD_LOCATION", "")));
    }

    /** Serves the given "path", "content" pairs as a Maven repository and downloads g:a:1.0 from it; returns the ends heard. */
    private List<DownloadManager.DownloadStatus> downloadFrom(String... files) throws Exception {
        baseUrl();
        Path repo = tmp.newFolder().toPath();
        // files holds path/content pairs, so i steps by 2; an odd count makes files[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < files.length; i += 2) {
            Files.createDirectories(repo.resolve(files[i]).getParent());
            Files.write(repo.resolve(files[i]), files[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        // Port 0 takes any free port, which server.port() reports. The data file path is resolved
        // against the working directory.
        StandInServer server = StandInServer.start(0, Paths.get("stubs/server/data/data.json"), repo);
        String mavenUrl = SdkDownloadManager.mavenUrl;
        // mavenUrl is static state shared by every caller. It is restored in finally even when the
        // download throws, and tests that change it must not run in parallel.
        SdkDownloadManager.mavenUrl = "http://127.0.0.1:" + server.port() + "/files/";
        List<DownloadManager.DownloadStatus> ends = new ArrayList<>();
        try {
            ComponentItem item = new ComponentItem();
            item.groupId = "g";
            item.artifactId = "a";
            item.version = "1.0";
            // Files land under the given root in "sdks/", as dependencyWithoutScopeIsDownloaded
            // checks.
            SdkDownloadManager.downloadSync(tmp.getRoot() + "/", item, new DownloadManager.DownloadListener() {
                public void onTaskStart(DownloadManager.Request request) {
                }

                public void onTaskEnd(DownloadManager.Request request, File file) {
                    // Only task ends are recorded, so one download must yield a one-element list;
                    // an extra end would show up as a second element.
                    ends.add(request.getDownloadStatus());
                }

                public void onProgress(DownloadManager.Request request, File file, int percent) {
                }
            });
        } finally {
            SdkDownloadManager.mavenUrl = mavenUrl;
            server.stop();
        }
        return ends;
    }

    /**
     * packaging is passed as a whole element, or "" to leave it out. The dependency XML is
     * inserted as is inside the dependencies element.
     */
    private static String pom(String artifact, String packaging, String dependency) {
        return "<project><modelVersion>4.0.0</modelVersion><groupId>g</groupId><artifactId>" + artifact + "</artifactId><version>1.0</version>"
                + packaging + "<dependencies>" + dependency + "</dependencies></project>";
    }

    @Test
    public void dependencyWithoutScopeIsDownloaded() throws Exception {
        // b is declared without a scope, yet its aar must still land at sdks/g/b/1.0/b-1.0.aar.
        downloadFrom("g/a/1.0/a-1.0.pom", pom("a", "<packaging>aar</packaging>", "<dependency><groupId>g</groupId><artifactId>b</artifactId><version>1.0</version></dependency>"),
                "g/a/1.0/a-1.0.aar", "a", "g/b/1.0/b-1.0.pom", pom("b", "<packaging>aar</packaging>", ""), "g/b/1.0/b-1.0.aar", "b");
        assertTrue(new File(tmp.getRoot(), "sdks/g/b/1.0/b-1.0.aar").exists());
    }

    @Test
    public void pomWithoutPackagingEndsOnce() throws Exception {
        // Without packaging, the pom's artifact is served as a jar, and the download must end once
        // with SUCCESS.
        assertEquals(List.of(DownloadManager.DownloadStatus.SUCCESS), downloadFrom("g/a/1.0/a-1.0.pom", pom("a", "", ""), "g/a/1.0/a-1.0.jar", "a"));
    }

    @Test
    public void componentWhoseBinaryFailsEndsFailedThoughItsDependencySucceeds() throws Exception {
        // a's aar is not served while its dependency b is served in full. The single status must
        // be FAILED, so the root's own result is what is reported.
        assertEquals(List.of(DownloadManager.DownloadStatus.FAILED), downloadFrom(
                "g/a/1.0/a-1.0.pom", pom("a", "<packaging>aar</packaging>", "<dependency><groupId>g</groupId><artifactId>b</artifactId><version>1.0</version><scope>compile</scope></dependency>"),
                "g/b/1.0/b-1.0.pom", pom("b", "<packaging>aar</packaging>", ""), "g/b/1.0/b-1.0.aar", "b"));
    }

    @Test
    public void dependencyRangeMatchingNoVersionStillEnds() throws Exception {
        // The range [3.0,4.0) matches nothing, because maven-metadata.xml lists only 1.0. a must
        // still end once with SUCCESS rather than hang or end twice.
        assertEquals(List.of(DownloadManager.DownloadStatus.SUCCESS), downloadFrom(
                "g/a/1.0/a-1.0.pom", pom("a", "<packaging>aar</packaging>", "<dependency><groupId>g</groupId><artifactId>b</artifactId><version>[3.0,4.0)</version><scope>compile</scope></dependency>"),
                "g/a/1.0/a-1.0.aar", "a", "g/b/maven-metadata.xml", "<metadata><groupId>g</groupId><artifactId>b</artifactId><versioning><versions><version>1.0</version></versions></versioning></metadata>"));
    }

    /**
     * The timeout turns endless recursion on the dependency cycle into a failure instead of a hung
     * build.
     */
    @Test(timeout = 20_000)
    public void collectsDependenciesOfComponentsThatDependOnEachOther() throws Exception {
        List<Integer> ids = new ArrayList<>();
        // tmf-core 1.1.0 (102) made to depend on tmf-network 1.1.0 (202), which depends on it
        StandInServerSupport.withApollo(apollo -> apollo.getJSONArray("components").getJSONObject(0)
                .getJSONArray("versions").getJSONObject(1).put("dependencies", new JSONArray(List.of(202))), () -> {
            List<ComponentItem> dependencies = new ArrayList<>();
            // Collecting from version id 302 must follow the cycle without looping.
            new ApolloManager().collectDependencies(302, dependencies);
            dependencies.forEach(item -> ids.add(item.component_version_id));
        });
        // Each version id appears once, network before core.
        assertEquals(List.of(202, 102), ids);
    }
}
