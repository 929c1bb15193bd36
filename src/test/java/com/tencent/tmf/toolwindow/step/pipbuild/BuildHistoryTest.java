/*
 * Drives the build history window of PiplineModule through its Swing components. Each test opens
 * the window from the module's "历史构建" (build history) button and finds the JTable in it. It clicks
 * the buttons that live inside table cells to open the log and download dialogs, and turns the
 * download dialog's QR code back into a URL. Both tests use the bound, signed-in project from
 * BuildTest.boundProject, and tearDown calls closeWindows after each test.
 */
package com.tencent.tmf.toolwindow.step.pipbuild;

import static com.tencent.tmf.StandInServerSupport.await;
import static com.tencent.tmf.StandInServerSupport.button;
import static com.tencent.tmf.StandInServerSupport.closeWindows;
import static com.tencent.tmf.StandInServerSupport.find;
import static com.tencent.tmf.StandInServerSupport.later;
import static com.tencent.tmf.StandInServerSupport.login;
import static com.tencent.tmf.StandInServerSupport.onEdt;
import static com.tencent.tmf.StandInServerSupport.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.intellij.openapi.project.Project;
import com.tencent.tmf.parser.model.BuildHistoryInfo;
import com.tencent.tmf.toolwindow.step.pipbuild.buildhistory.BuildHistoryView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BuildHistoryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        closeWindows();
    }

    @Test
    public void historyShowsLogAndChosenArtifactQrCode() throws Exception {
        Project project = BuildTest.boundProject(tmp);
        login(project, "dev", "Dev@123");
        PiplineModule module = onEdt(() -> new PiplineModule(project));
        later(() -> button(module.getUi(), "历史构建").doClick());
        JTable table = find(window(BuildHistoryView.class).getContentPane(), JTable.class);
        // The lambda gives the index of the row whose column 0 holds job-pl-1-1, or null while no
        // row has that job id yet.
        int row = await(() -> {
            for (int i = 0; i < table.getRowCount(); i++) {
                if ("job-pl-1-1".equals(table.getValueAt(i, 0))) {
                    return i;
                }
            }
            return null;
        });
        // Column 7 holds the status text, and the expected "构建成功" means the build succeeded.
        assertEquals("构建成功", onEdt(() -> table.getValueAt(row, 7)));

        // editCellAt installs the cell's editor as a real child component of the table. Only then
        // can its "查看" (view) button be found and clicked, because a renderer is only painted and
        // never receives clicks.
        later(() -> {
            table.editCellAt(row, 6);
            button((Container) table.getEditorComponent(), "查看").doClick();
        });
        BuildHistoryView.BuildLogDialog log = window(BuildHistoryView.BuildLogDialog.class);
        // The log dialog must show the checkout line of this job's log.
        assertTrue(find(log.getContentPane(), JTextArea.class).getText().contains("checkout master at 1a2b3c4d"));
        onEdt(() -> {
            log.dispose();
            // choose the second artifact, then open the cell again as a user looking at it does
            table.editCellAt(row, 4);
            ((JComboBox<?>) table.getEditorComponent()).setSelectedIndex(1);
            // stopCellEditing commits the combo box choice, index 1, back to the table.
            table.getCellEditor().stopCellEditing();
            // Reopening and closing the editor repeats what a user does when looking at the cell.
            // The URL check at the end therefore passes only if the chosen artifact survives a
            // second round through the editor.
            table.editCellAt(row, 4);
            return table.getCellEditor().stopCellEditing();
        });
        later(() -> {
            table.editCellAt(row, 5);
            // Column 5 holds the download button for the artifact chosen in column 4.
            button((Container) table.getEditorComponent(), "点击下载").doClick();
        });
        BuildHistoryView.DownloadDialog download = window(BuildHistoryView.DownloadDialog.class);
        String url = decodeQr(download.getContentPane());
        // The URL is passed as the failure message, so a wrong artifact shows the whole URL that
        // was found.
        assertTrue(url, url.endsWith("/artifacts/job-pl-1-1/DemoShop-1.0.0-100001-mapping.zip"));
    }

    @Test
    public void logOfABuildWithoutArtifactsOpens() throws Exception {
        Project project = BuildTest.boundProject(tmp);
        login(project, "dev", "Dev@123");
        PiplineModule module = onEdt(() -> new PiplineModule(project));
        later(() -> button(module.getUi(), "历史构建").doClick());
        BuildHistoryView view = window(BuildHistoryView.class);
        JTable table = find(view.getContentPane(), JTable.class);
        // The view's data is replaced directly with one job whose Artifacts list is empty, instead
        // of waiting for the server's list.
        onEdt(() -> {
            // a failed build: the server lists it with no artifacts
            view.onGetBuildhistory(JSON.parseObject("{\"Data\":{\"DataList\":[{\"JobId\":\"job-pl-1-1\",\"Status\":\"4\",\"Artifacts\":[]}]}}",
                BuildHistoryInfo.class));
            // Rendering column 4 of row 0 exercises the artifact cell for a job with no artifacts.
            // It runs before the log button is clicked in the same row.
            return table.prepareRenderer(table.getCellRenderer(0, 4), 0, 4);
        });
        later(() -> {
            // Row 0 is the only row after the replacement above. The log must still open for it,
            // because it is fetched by job id and does not depend on artifacts.
            table.editCellAt(0, 6);
            button((Container) table.getEditorComponent(), "查看").doClick();
        });
        BuildHistoryView.BuildLogDialog log = window(BuildHistoryView.BuildLogDialog.class);
        assertTrue(find(log.getContentPane(), JTextArea.class).getText().contains("checkout master at 1a2b3c4d"));
    }

    /**
     * Looks only at the direct children of root, not at nested containers, for a JLabel with a
     * 250-pixel-wide icon, and decodes the first one it finds.
     */
    private static String decodeQr(Container root) throws Exception {
        for (Component c : root.getComponents()) {
            Icon icon = c instanceof JLabel ? ((JLabel) c).getIcon() : null;
            if (icon != null && icon.getIconWidth() == 250) {
                BufferedImage image = new BufferedImage(250, 250, BufferedImage.TYPE_INT_RGB);
                Graphics g = image.getGraphics();
                // The white fill makes any part the icon leaves unpainted light, so the code keeps
                // a light background for the binarizer.
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, 250, 250);
                icon.paintIcon(null, g, 0, 0);
                // getRGB fills a 250 × 250 = 62,500 int array, row by row with stride 250, which
                // RGBLuminanceSource reads back with the same size.
                int[] pixels = image.getRGB(0, 0, 250, 250, null, 0, 250);
                return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(250, 250, pixels)))).getText();
            }
        }
        // Reached when no child label carries a 250-pixel icon.
        throw new AssertionError("no QR code shown");
    }
}
