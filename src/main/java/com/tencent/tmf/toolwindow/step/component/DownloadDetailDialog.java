/*
 * Shows a dialog for downloading SDK material for one baseline version chosen from a combo box
 * filled by ApolloManager, with one row per component of that baseline. It also offers a docs
 * link, a demo-zip download, and a target folder stored in application properties. The constructor
 * must run initUi before initDataAndListener, because the listeners are attached to labels that
 * initUi creates. Choosing a baseline calls showComponents, which builds or reuses a cached panel
 * for that version. Every download resolves its folder through getBaseSaveDir, which reads the
 * folder label that was filled from the saved property or from the chooser.
 */
package com.tencent.tmf.toolwindow.step.component;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.tencent.tmf.ApolloManager;
import com.tencent.tmf.component.BaseLineComponentBean;
import com.tencent.tmf.download.DownloadManager;
import com.tencent.tmf.parser.model.ApolloInfo;
import com.tencent.tmf.service.TMFApolloService;
import com.tencent.tmf.utils.StringUtils;
import com.tencent.tmf.utils.TmfLog;
import com.tencent.tmf.utils.UIUtils;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.swing.border.EmptyBorder;

import org.jetbrains.annotations.Nullable;

public class DownloadDetailDialog extends DialogWrapper {

    /**
     * Field initializers have already run when init() asks for the center panel, so contentPanel
     * exists but is still empty. initUi fills that same instance afterwards, and
     * initDataAndListener then selects the first baseline, which builds the component list into
     * the already-placed componentsPanel.
     */
    protected DownloadDetailDialog(@Nullable Project project) {
        super(project,true);
        setTitle("物料下载");

        init();
        setResizable(false);

        initUi();
        initDataAndListener();
    }

    /**
     * Returning null removes DialogWrapper's default button row, so the dialog has no OK or Cancel
     * buttons.
     */
    @Override
    protected JComponent createSouthPanel() {
        return null;
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        // The same contentPanel instance is filled after init(), so components added later in
        // initUi still appear in the dialog.
        return contentPanel;
    }

    /**
     * Application-level property key under which the chosen download folder survives between
     * dialog openings.
     */
    private final String KEY_DOWNLOAD_LOCATION = "KEY_DOWNLOAD_LOCATION";
    /**
     * Looked up once per dialog; it supplies the baseline versions, the per-baseline component
     * lists and the dependency lookup used by component downloads.
     */
    private final ApolloManager apolloManager = TMFApolloService.getInstanceService().getApolloManager();

    private final JPanel contentPanel = new JPanel();

    private List<String> baselineVersions;
    //基线列表
    private final JComboBox<String> jcb_baseLines = new JComboBox<>();
    //基线选择下面的基线容器
    JScrollPane jScrollPane;
    //下载目录提示
    private final JLabel saveDirLabelTip = new JLabel("下载目录:");
    //下载目录路径
    private final JLabel saveDirLabel = new JLabel("");
    //更改目录
    private final JLabel jl_change = new JLabel("<html><a href = ''>更改</a></html>");
    /**
     * Preferred size of the content panel; the combo box and the scroll pane both use dialog_width
     * - 100, i.e. 900 px.
     */
    int dialog_width = 1000;
    int dialog_height = 700;


    /**
     * Refreshes Apollo data first; a failure is only printed, and the dialog goes on with whatever
     * getBaselineVersions then returns.
     */
    private void initDataAndListener() {
        try {
            apolloManager.updateApolloInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is registered before the box is filled: adding the first item to an empty
        // JComboBox selects it and fires SELECTED, so the first baseline's components appear right
        // away, and setSelectedIndex(0) then fires nothing new.
        jcb_baseLines.addItemListener(e -> {
            // Switching baselines also fires DESELECTED for the old item; ignoring it keeps
            // showComponents to one call per switch.
            if(e.getStateChange() == ItemEvent.SELECTED){
                String selectedBaseLine = (String) e.getItem();
                TmfLog.black("selectedBaseLine:" + selectedBaseLine);
                showComponents(selectedBaseLine);
            }
        });
        baselineVersions = apolloManager.getBaselineVersions();
        // With a null or empty list the combo box stays empty and no component panel is ever
        // built.
        if(baselineVersions != null && baselineVersions.size() > 0){
            jcb_baseLines.removeAllItems();
            baselineVersions.forEach(jcb_baseLines::addItem);
            jcb_baseLines.setSelectedIndex(0);
        }
        // A JLabel does not follow the href in its HTML, so the click is handled here and opens
        // the docs page in the system browser.
        jl_down_doc.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                try {
                    String url = "https://docs.example:30036/";
                    Desktop.getDesktop().browse(new URL(url).toURI());
                } catch (IOException | URISyntaxException ex) {
                    ex.printStackTrace();
                }
            }
        });
        jl_down_demo.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // If no valid folder is set, getBaseSaveDir shows a message and throws, so the
                // click ends before any URL is built.
                String baseSaveDir = getBaseSaveDir();
                String selectedbaseLine = (String) jcb_baseLines.getSelectedItem();
                // With no baselines loaded there is nothing to download.
                if(selectedbaseLine == null){
                    return;
                }
                // Example: baseline "2.3.1" gives file "TMFDemo_Android_2_3_1.zip" and URL base +
                // "2.3.1/android/TMFDemo_Android_2_3_1.zip"; the tmf.demo.url system property
                // replaces the default base and must end with a slash.
                String underscoredVersion = selectedbaseLine.replace(".","_");
                TmfLog.red("selectedbaseLine:" + selectedbaseLine);
                String fileName = "TMFDemo_Android_" + underscoredVersion + ".zip";
                String url = System.getProperty("tmf.demo.url", "https://downloads.example/tmf/demo/") + selectedbaseLine + "/android/" + fileName;
                TmfLog.red("url:" + url);
                DownloadManager.Request request = new DownloadManager.Request();
                request.setFileName(fileName);
                request.setDestFileDir(baseSaveDir);
                request.setUrl(url);
                // Runs in the background; progress overwrites the label with "N%...", and at the
                // end only FAILED or SUCCESS change the text, so any other status leaves the last
                // percentage shown.
                DownloadManager.downloadASync(request, new DownloadManager.DownloadListener() {

                    @Override
                    public void onTaskStart(DownloadManager.Request request) {
                        TmfLog.blue("onTaskStart");
                    }

                    @Override
                    public void onTaskEnd(DownloadManager.Request request, File file) {
                        TmfLog.blue("onTaskEnd");
                        if(request.getDownloadStatus() == DownloadManager.DownloadStatus.FAILED){
                            jl_down_demo_progress.setText("失败");
                        }else if(request.getDownloadStatus() == DownloadManager.DownloadStatus.SUCCESS){
                            jl_down_demo_progress.setText("完成");
                        }
                    }

                    @Override
                    public void onProgress(DownloadManager.Request request, File currentFile, int progress) {
                        jl_down_demo_progress.setText(progress + "%...");
                    }
                });
            }
        });

        // An empty default leaves the folder label blank, so a download attempted before choosing
        // a folder is stopped by getBaseSaveDir.
        String savedDownloadLocation = PropertiesComponent.getInstance().getValue(KEY_DOWNLOAD_LOCATION,"");
        TmfLog.blue("savedDownloadLocation:" + savedDownloadLocation);
        saveDirLabel.setText(savedDownloadLocation);
        jl_change.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {

                // Limited to directories; an approved choice is shown in the label and also saved
                // under KEY_DOWNLOAD_LOCATION, so the next dialog starts with it.
                JFileChooser jfc=new JFileChooser();
                jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY );
                int opt = jfc.showDialog(contentPanel,"选择");
                File selectedDir = jfc.getSelectedFile();
                // A cancelled or closed chooser, or no selection, keeps the previous folder.
                if(opt != JFileChooser.APPROVE_OPTION || selectedDir == null){
                    return;
                }
                String savePath = selectedDir.getAbsolutePath();
                TmfLog.red("选择的目录:" + selectedDir.getAbsolutePath());
                saveDirLabel.setText(savePath);
                PropertiesComponent.getInstance().setValue(KEY_DOWNLOAD_LOCATION,savePath);
            }
        });
    }

    /**
     * 文档中心、sdk demo下载 标签
     */
    private JLabel jl_down_doc;
    private JLabel jl_down_doc_progress;
    private JLabel jl_down_demo;
    private JLabel jl_down_demo_progress;

    SpringLayout springLayout = new SpringLayout();

    /**
     * SpringLayout chains the top row left to right (baseline title, docs link, its progress, demo
     * link, its progress) with 50 px gaps. The combo box is centred below that row,
     * componentsPanel sits under the combo's left edge, the folder row sits under componentsPanel,
     * and the change link ends up 50 px left of the combo's right edge.
     */
    private void initUi() {

        contentPanel.setLayout(springLayout);
        contentPanel.setPreferredSize(new Dimension(dialog_width, dialog_height));

        jl_down_doc = new JLabel("<html><a href = 'https://docs.example:30036/'>文档中心</a></html>");
        jl_down_doc_progress = new JLabel();

        jl_down_demo = new JLabel("<html><a href = ''>sdkDemo下载</a></html>");
        jl_down_demo_progress = new JLabel();


        jl_down_doc.setFont(UIUtils.getDefaultFont());
        jl_down_doc.setPreferredSize(new Dimension(80, 32));

        jl_down_doc_progress.setFont(UIUtils.getDefaultFont());
        jl_down_doc_progress.setPreferredSize(new Dimension(40, 32));

        jl_down_demo.setFont(UIUtils.getDefaultFont());
        jl_down_demo.setPreferredSize(new Dimension(100, 32));

        jl_down_demo_progress.setFont(UIUtils.getDefaultFont());
        jl_down_demo_progress.setPreferredSize(new Dimension(40, 32));

        jl_change.setFont(UIUtils.getDefaultFont());
        jl_change.setPreferredSize(new Dimension(80, 32));

        saveDirLabel.setFont(UIUtils.getDefaultFont());
        saveDirLabel.setPreferredSize(new Dimension(450, 32));

        saveDirLabelTip.setFont(UIUtils.getDefaultFont());
        saveDirLabelTip.setPreferredSize(new Dimension(80, 32));


        JLabel jl_baseline = new JLabel("sdk下载(基线列表)");
        jl_baseline.setFont(UIUtils.getDefaultFont());
        jl_baseline.setPreferredSize(new Dimension(120, 32));

        jcb_baseLines.setPreferredSize(new Dimension(dialog_width - 100, 30));

        contentPanel.add(jl_baseline);
        contentPanel.add(jl_down_doc);
        contentPanel.add(jl_down_doc_progress);
        contentPanel.add(jl_down_demo);
        contentPanel.add(jl_down_demo_progress);
        contentPanel.add(jcb_baseLines);
        contentPanel.add(saveDirLabelTip);
        contentPanel.add(saveDirLabel);
        contentPanel.add(jl_change);
        contentPanel.add(componentsPanel);

        springLayout.putConstraint(SpringLayout.WEST, jl_baseline, 50, SpringLayout.WEST, contentPanel);
        springLayout.putConstraint(SpringLayout.NORTH, jl_baseline, 10, SpringLayout.NORTH, contentPanel);
        springLayout.putConstraint(SpringLayout.WEST, jl_down_doc, 50, SpringLayout.EAST, jl_baseline);
        springLayout.putConstraint(SpringLayout.NORTH, jl_down_doc, -2, SpringLayout.NORTH, jl_baseline);
        springLayout.putConstraint(SpringLayout.WEST, jl_down_doc_progress, 0, SpringLayout.EAST, jl_down_doc);
        springLayout.putConstraint(SpringLayout.NORTH, jl_down_doc_progress, 0, SpringLayout.NORTH, jl_down_doc);
        springLayout.putConstraint(SpringLayout.WEST, jl_down_demo, 50, SpringLayout.EAST, jl_down_doc_progress);
        springLayout.putConstraint(SpringLayout.NORTH, jl_down_demo, 0, SpringLayout.NORTH, jl_down_doc_progress);
        springLayout.putConstraint(SpringLayout.WEST, jl_down_demo_progress, 0, SpringLayout.EAST, jl_down_demo);
        springLayout.putConstraint(SpringLayout.NORTH, jl_down_demo_progress, 0, SpringLayout.NORTH, jl_down_demo);


        // Centres the combo: Spring.width gives its preferred 900 px, so its west edge sits 450 px
        // left of the panel centre, i.e. at x = 50 in a 1000 px panel.
        springLayout.putConstraint(SpringLayout.WEST, jcb_baseLines, -(Spring.width(jcb_baseLines).getValue()/2), SpringLayout.HORIZONTAL_CENTER, contentPanel);
        springLayout.putConstraint(SpringLayout.NORTH, jcb_baseLines, 10, SpringLayout.SOUTH, jl_down_demo);
        springLayout.putConstraint(SpringLayout.WEST, componentsPanel, 0, SpringLayout.WEST, jcb_baseLines);
        springLayout.putConstraint(SpringLayout.NORTH, componentsPanel, 10, SpringLayout.SOUTH, jcb_baseLines);
        springLayout.putConstraint(SpringLayout.WEST, saveDirLabelTip, 0, SpringLayout.WEST, componentsPanel);
        springLayout.putConstraint(SpringLayout.NORTH, saveDirLabelTip, 10, SpringLayout.SOUTH, componentsPanel);
        springLayout.putConstraint(SpringLayout.WEST, saveDirLabel, 0, SpringLayout.EAST, saveDirLabelTip);
        springLayout.putConstraint(SpringLayout.NORTH, saveDirLabel, 10, SpringLayout.SOUTH, componentsPanel);
        // jl_change follows the combo's right edge rather than saveDirLabel, so a long path in the
        // 450 px label cannot push it out of the panel.
        springLayout.putConstraint(SpringLayout.WEST, jl_change, -50, SpringLayout.EAST, jcb_baseLines);
        springLayout.putConstraint(SpringLayout.NORTH, jl_change, 0, SpringLayout.NORTH, saveDirLabel);
    }

    private final JPanel componentsPanel = new JPanel();

    /**
     * Blank versions are ignored. Otherwise the version's panel is wrapped in a new 900×500 scroll
     * pane that only scrolls vertically, and this pane replaces the previous one inside
     * componentsPanel.
     */
    private void showComponents(String baseLine) {
        if(StringUtils.isEmpty(baseLine)){
            return;
        }
        JPanel componentsUi = getComponentsUi(baseLine);
        // On the first call there is no previous pane and componentsPanel is still empty; later
        // calls clear it first, so only one scroll pane is ever shown.
        if(jScrollPane != null){
            jScrollPane.removeAll();
            componentsPanel.removeAll();
        }
        jScrollPane = new JScrollPane(componentsUi);
        jScrollPane.setPreferredSize(new Dimension(dialog_width - 100, 500));
        jScrollPane.setBorder(new EmptyBorder(1,1,1,1));
        jScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        componentsPanel.add(jScrollPane);

        // updateUI reinstalls the look and feel, which revalidates and repaints, so the swapped
        // pane gets laid out within the existing constraints.
        contentPanel.updateUI();
    }

    /**
     * One panel per baseline version, built once; switching back reuses the same rows, their
     * download listeners and whatever progress text they show.
     */
    private final Map<String, JPanel> componentsUis = new HashMap<>();

    /**
     * Makes one ComponentItemUi per deduplicated component and stacks them in a single-column grid
     * with as many rows as components and 5 px between them. A null or empty list returns null and
     * caches nothing, so the lookup is tried again on the next selection.
     */
    private JPanel getComponentsUi(String baseLine){
        JPanel cachePanel = componentsUis.get(baseLine);
        if(cachePanel != null){
            TmfLog.blue("cache panel");
            return cachePanel;
        }
        JPanel jPanel = new JPanel();

        List<BaseLineComponentBean> componentsNoDuplicate = apolloManager.getComponentsNoDuplicate(baseLine);
        if(componentsNoDuplicate != null && componentsNoDuplicate.size() > 0){
            for (BaseLineComponentBean bean : componentsNoDuplicate) {
                ComponentItemUi componentItemUi = new ComponentItemUi(bean);
                setDownloadListener(bean,componentItemUi);

                jPanel.add(componentItemUi);
            }
            GridLayout gridLayout = new GridLayout();
            gridLayout.setColumns(1);
            gridLayout.setVgap(5);
            gridLayout.setRows(componentsNoDuplicate.size());

            jPanel.setLayout(gridLayout);
            componentsUis.put(baseLine, jPanel);
            return jPanel;
        }
        return null;
    }

    /**
     * On a click, the component's dependencies are collected into a fresh list and an item
     * describing the clicked component is built from the bean. If dependencies exist, the user
     * confirms them. The component then goes first in the list and everything is downloaded into
     * the chosen folder, with progress shown on that row.
     */
    private void setDownloadListener(BaseLineComponentBean bean,ComponentItemUi componentItemUi) {
        componentItemUi.getDown_btn().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                List<ApolloInfo.Baseline.ComponentItem> dependencies = new LinkedList<>();
                apolloManager.collectDependencies(bean.getComponentVersionId(),dependencies);
                TmfLog.blue("查询到依赖:" + dependencies);
                ApolloInfo.Baseline.ComponentItem componentItem = new ApolloInfo.Baseline.ComponentItem();
                componentItem.component_version_id = bean.getComponentVersionId();
                componentItem.version = bean.getComponent().getVersion();
                componentItem.artifactId = bean.getComponent().getArtifact();
                componentItem.groupId = bean.getGroup();
                componentItem.note = bean.getComponent().getDescription();
                componentItem.saas_support = bean.getComponent().isSaasSupport();
                if(dependencies.size() > 0){
                    //有依赖
                    StringBuilder sb = new StringBuilder("发现此组件有其他依赖, 是否全部下载 ?          <br>");
                    dependencies.forEach(item -> {
                        sb.append(item.groupId + ":" + item.artifactId + ":" + item.version + "   <br>");
                    });
                    int opt = JOptionPane.showConfirmDialog(contentPanel, new JLabel(StringUtils.wrapString2Html(sb.toString())), "Confirm",
                            JOptionPane.OK_CANCEL_OPTION);
                    TmfLog.red("opt:" + opt);
                    // OK keeps the dependencies, Cancel drops them so only the component itself is
                    // fetched, and closing the prompt aborts the download entirely.
                    if(opt == JOptionPane.CANCEL_OPTION){
                        dependencies.clear();
                    }else if(opt == JOptionPane.CLOSED_OPTION){
                        return;
                    }
                }
                // The clicked component goes to the head of the list, so it is fetched first; the
                // list size (1 + dependency count) is what onEnd compares against.
                dependencies.add(0,componentItem);

                SdkDownloadManager.downloadMultiAsync(getBaseSaveDir(), dependencies, new SdkDownloadManager.DownloadListenerMul() {
                    @Override
                    public void onDownloading(File currentFile, int progress) {
                        // Names longer than 9 characters are cut so the row stays short:
                        // "tmf-network-core.aar" at 42% shows "tmf-netwo..42%".
                        String currentName = currentFile.getName();
                        if(currentName.length()>9){
                            currentName = currentName.substring(0,9);
                        }
                        String msg = currentName + ".." + progress + "%";

                        componentItemUi.getDownload_btn_progress().setText(msg);
                    }

                    @Override
                    public void onEnd(int successNum) {
                        TmfLog.red("下载成功:" + successNum);
                        // Compares the success count with the full list: for 3 items, 0 gives
                        // failure, 1 or 2 give partial failure, and 3 gives success.
                        if(successNum == 0){
                            componentItemUi.getDownload_btn_progress().setText("下载失败");
                        }else if(successNum < dependencies.size()){
                            componentItemUi.getDownload_btn_progress().setText("部分失败");
                        }else{
                            componentItemUi.getDownload_btn_progress().setText("下载成功");
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the label text, not the stored property, so the folder just chosen is used even within
     * the same dialog.
     */
    private String getBaseSaveDir() {
        String location = saveDirLabel.getText();
        if(StringUtils.isEmpty(location)){
            // Shows the message and then throws, so whichever mouse handler called this stops
            // before starting any download.
            JOptionPane.showMessageDialog(contentPanel,
                    new JLabel(StringUtils.wrapString2Html("请设置文件保存路径")));
            throw new RuntimeException("请设置文件保存路径");
        }
        File dir = new File(location);
        // Rejects paths that do not exist or are plain files, for example a saved folder that has
        // since been deleted.
        if(!dir.isDirectory()){
            JOptionPane.showMessageDialog(contentPanel,
                    new JLabel(StringUtils.wrapString2Html("请设置正确的文件保存路径")));
            throw new RuntimeException("请设置正确的文件保存路径");
        }
        // Adds a trailing separator so callers can append file names directly: "/tmp/sdk" becomes
        // "/tmp/sdk/", and a path already ending in the separator is kept as is.
        if(!location.endsWith(File.separator)){
            location += File.separator;
        }
        return location;
    }
}
