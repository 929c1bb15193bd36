/*
 * Builds a fixed-size, non-resizable Swing window for configuring a build: a column of labeled
 * combo boxes and text fields for pipeline, branch, commit, environment, keystore, build number,
 * version and summary, plus one extra combo row per parameter of the chosen pipeline. The
 * constructor lays out every static row with one shared SpringLayout inside a vertically scrolling
 * panel and seeds the environment choices, but the window stays hidden until showBuildConfigView
 * is called. Callers fill the lists through the onGet* methods and call resetUi when the pipeline
 * changes, which clears the inputs and rebuilds the extra rows. Buttons and inputs are handed out
 * through getters, since no listeners are attached here.
 */
package com.tencent.tmf.toolwindow.step.pipbuild.buildBusiness;

import com.tencent.tmf.parser.model.BranchStatus;
import com.tencent.tmf.parser.model.CommitStatus;
import com.tencent.tmf.parser.model.KeyStoreStatus;
import com.tencent.tmf.parser.model.PipLineStatus;
import com.tencent.tmf.utils.StringUtils;
import com.tencent.tmf.utils.TmfLog;
import com.tencent.tmf.utils.UIUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.swing.border.EmptyBorder;

public class BuildConfigView extends JFrame {
    /**
     * Builds the layout first, then seeds the environment choices; the empty title string leaves
     * the window untitled.
     */
    public BuildConfigView() {
        super("");

        initUi();
        initData();
    }


    /**
     * Shared by every static caption and every extra-parameter caption, so all row labels render
     * in the same 15 pt face.
     */
    Font font = new Font("楷体", Font.PLAIN, 15);

    /**
     * One layout instance for contentPanel; every constraint here and in resetExtraCombobox is
     * registered on it, so rows added later can hang off rows placed in initUi.
     */
    SpringLayout springLayout = new SpringLayout();
    JPanel contentPanel = new JPanel(springLayout);

    JPanel rootPanel = new JPanel();
    JPanel footPanel = new JPanel();

    /**
     * Only contentPanel scrolls; the footer buttons sit outside the viewport and stay visible.
     */
    JScrollPane jScrollPane = new JScrollPane(contentPanel);

    JLabel titleLabel = new JLabel("填写流水线参数");
    JLabel lable_pipline = new JLabel("流水线");
    JComboBox jcb_pipline = new JComboBox();

    JLabel lable_branch = new JLabel("分支");
    JComboBox jcb_branch = new JComboBox();
    JLabel label_commit = new JLabel("commit");
    JComboBox jcb_commit = new JComboBox();
    JLabel lable_env = new JLabel("环境");
    JComboBox jcb_env = new JComboBox();
    JLabel label_keystore = new JLabel("证书");
    JComboBox jcb_keystore = new JComboBox();
    JLabel label_buildNumber = new JLabel("构建号");
    JTextField jtf_buildNumber = new JTextField();

    JLabel label_version = new JLabel("版本");
    JTextField jtf_verison = new JTextField();

    JLabel label_note = new JLabel("功能摘要");
    JTextArea jta_note = new JTextArea();

    JButton btn_ok = new JButton("确定");
    JButton btn_cancel = new JButton("取消");


    /**
     * Adds all components before constraining them, sets fonts and preferred sizes, then chains
     * the rows top to bottom: each row's top is 15 px below the previous row's input, each caption
     * is right-aligned to one column, and each input starts 20 px right of its caption.
     */
    private void initUi() {

        contentPanel.add(titleLabel);
        contentPanel.add(lable_pipline);
        contentPanel.add(jcb_pipline);

        contentPanel.add(lable_branch);
        contentPanel.add(jcb_branch);
        contentPanel.add(label_commit);
        contentPanel.add(jcb_commit);
        contentPanel.add(lable_env);
        contentPanel.add(jcb_env);
        contentPanel.add(label_keystore);
        contentPanel.add(jcb_keystore);
        contentPanel.add(label_buildNumber);
        contentPanel.add(jtf_buildNumber);
        contentPanel.add(label_version);
        contentPanel.add(jtf_verison);
        contentPanel.add(label_note);
        contentPanel.add(jta_note);

        // Fonts are set before any Spring.width read below, because those reads take the preferred
        // width at that moment.
        titleLabel.setFont(new Font("宋体", Font.PLAIN, 20));

        lable_pipline.setFont(font);
        lable_branch.setFont(font);
        label_commit.setFont(font);
        lable_env.setFont(font);
        label_keystore.setFont(font);
        label_buildNumber.setFont(font);
        label_version.setFont(font);
        label_note.setFont(font);


        jcb_pipline.setFont(UIUtils.getDefaultFont());
        jcb_pipline.setPreferredSize(new Dimension(280, 30));

        jcb_branch.setFont(UIUtils.getDefaultFont());
        jcb_branch.setPreferredSize(new Dimension(280, 30));

        jcb_commit.setFont(UIUtils.getDefaultFont());
        jcb_commit.setPreferredSize(new Dimension(280, 30));

        jcb_env.setFont(UIUtils.getDefaultFont());
        jcb_env.setPreferredSize(new Dimension(280, 30));

        jcb_keystore.setFont(UIUtils.getDefaultFont());
        jcb_keystore.setPreferredSize(new Dimension(280, 30));

        jtf_buildNumber.setPreferredSize(new Dimension(280, 30));
        jtf_buildNumber.setFont(UIUtils.getDefaultFont());

        jtf_verison.setFont(UIUtils.getDefaultFont());
        jtf_verison.setPreferredSize(new Dimension(280, 30));

        jta_note.setPreferredSize(new Dimension(280, 80));
        jta_note.setFont(UIUtils.getDefaultFont());
        jta_note.setLineWrap(true);
        jta_note.setBorder(BorderFactory.createLineBorder(Color.decode("#EEEEEE"), 1, false));

        // The left edge is half the title's current width left of the panel's center, which
        // centers it; the width is read once, so later text or font changes would not re-center
        // it.
        springLayout.putConstraint(SpringLayout.WEST, titleLabel, -Spring.width(titleLabel).getValue() / 2,
                SpringLayout.HORIZONTAL_CENTER, contentPanel);
        springLayout.putConstraint(SpringLayout.NORTH, titleLabel, 20, SpringLayout.NORTH,
                contentPanel);

        // 标签、间距与下拉框整体居中
        int offset = Spring.sum(Spring.sum(Spring.width(lable_pipline), Spring.width(jcb_pipline)),
                Spring.constant(20)).getValue() / 2;
        // Worked example: with a 40 px caption and the 280 px combo, offset = (40 + 280 + 20) / 2
        // = 170, so the caption starts 170 px left of center and the combo ends 170 px right of
        // it.
        springLayout.putConstraint(SpringLayout.WEST, lable_pipline, -offset,
                SpringLayout.HORIZONTAL_CENTER, contentPanel);
        springLayout.putConstraint(SpringLayout.NORTH, lable_pipline, 15, SpringLayout.SOUTH,
                titleLabel);
        springLayout.putConstraint(SpringLayout.WEST, jcb_pipline, 20, SpringLayout.EAST,
                lable_pipline);
        springLayout.putConstraint(SpringLayout.NORTH, jcb_pipline, 15, SpringLayout.SOUTH,
                titleLabel);

        // From here on, captions are anchored by their right edge, so captions of different widths
        // end in one column and their inputs start in one column.
        springLayout.putConstraint(SpringLayout.EAST, lable_branch, 0,
                SpringLayout.EAST, lable_pipline);
        springLayout.putConstraint(SpringLayout.NORTH, lable_branch, 15, SpringLayout.SOUTH,
                jcb_pipline);
        springLayout.putConstraint(SpringLayout.WEST, jcb_branch, 20, SpringLayout.EAST,
                lable_pipline);
        springLayout.putConstraint(SpringLayout.NORTH, jcb_branch, 15, SpringLayout.SOUTH,
                jcb_pipline);

        springLayout.putConstraint(SpringLayout.EAST, label_commit, 0,
                SpringLayout.EAST, lable_branch);
        springLayout.putConstraint(SpringLayout.NORTH, label_commit, 15, SpringLayout.SOUTH,
                jcb_branch);
        springLayout.putConstraint(SpringLayout.WEST, jcb_commit, 20, SpringLayout.EAST,
                label_commit);
        springLayout.putConstraint(SpringLayout.NORTH, jcb_commit, 15, SpringLayout.SOUTH,
                jcb_branch);
        springLayout.putConstraint(SpringLayout.EAST, lable_env, 0,
                SpringLayout.EAST, lable_branch);
        springLayout.putConstraint(SpringLayout.NORTH, lable_env, 15, SpringLayout.SOUTH,
                jcb_commit);
        springLayout.putConstraint(SpringLayout.WEST, jcb_env, 20, SpringLayout.EAST,
                lable_env);
        springLayout.putConstraint(SpringLayout.NORTH, jcb_env, 15, SpringLayout.SOUTH,
                jcb_commit);
        springLayout.putConstraint(SpringLayout.EAST, label_keystore, 0,
                SpringLayout.EAST, lable_branch);
        springLayout.putConstraint(SpringLayout.NORTH, label_keystore, 15, SpringLayout.SOUTH,
                jcb_env);
        springLayout.putConstraint(SpringLayout.WEST, jcb_keystore, 20, SpringLayout.EAST,
                label_keystore);
        springLayout.putConstraint(SpringLayout.NORTH, jcb_keystore, 15, SpringLayout.SOUTH,
                jcb_env);
        springLayout.putConstraint(SpringLayout.EAST, label_buildNumber, 0,
                SpringLayout.EAST, lable_branch);
        springLayout.putConstraint(SpringLayout.NORTH, label_buildNumber, 15, SpringLayout.SOUTH,
                jcb_keystore);
        springLayout.putConstraint(SpringLayout.WEST, jtf_buildNumber, 20, SpringLayout.EAST,
                label_buildNumber);
        springLayout.putConstraint(SpringLayout.NORTH, jtf_buildNumber, 15, SpringLayout.SOUTH,
                jcb_keystore);
        springLayout.putConstraint(SpringLayout.EAST, label_version, 0,
                SpringLayout.EAST, lable_branch);
        springLayout.putConstraint(SpringLayout.NORTH, label_version, 15, SpringLayout.SOUTH,
                jtf_buildNumber);
        springLayout.putConstraint(SpringLayout.WEST, jtf_verison, 20, SpringLayout.EAST,
                label_version);
        springLayout.putConstraint(SpringLayout.NORTH, jtf_verison, 15, SpringLayout.SOUTH,
                jtf_buildNumber);

        springLayout.putConstraint(SpringLayout.EAST, label_note, 0,
                SpringLayout.EAST, lable_branch);
        springLayout.putConstraint(SpringLayout.NORTH, label_note, 15, SpringLayout.SOUTH,
                jtf_verison);
        springLayout.putConstraint(SpringLayout.WEST, jta_note, 20, SpringLayout.EAST,
                label_note);
        springLayout.putConstraint(SpringLayout.NORTH, jta_note, 15, SpringLayout.SOUTH,
                jtf_verison);

        // Anchors for the lowest row; resetExtraCombobox appends its rows below these.
        this.jc_lastItem_left = label_note;
        this.jc_lastItem_right = jta_note;

        // The content is 460 px wide and reaches 20 px below its last row, so the vertical
        // scrollbar appears as needed once the rows outgrow the 500 px scroll viewport.
        springLayout.putConstraint(SpringLayout.EAST, contentPanel, 460, SpringLayout.WEST, contentPanel);
        springLayout.putConstraint(SpringLayout.SOUTH, contentPanel, 20, SpringLayout.SOUTH, jta_note);
        jScrollPane.setPreferredSize(new Dimension(460, 500));
        jScrollPane.setBorder(new EmptyBorder(1, 1, 1, 1));
        jScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        rootPanel.add(jScrollPane);
        Box hbox = Box.createHorizontalBox();
        // 创建水平箱子容器,并依次放置按钮，按钮间用水平支撑分隔开
        hbox.add(Box.createHorizontalStrut(100));
        hbox.add(btn_cancel);
        hbox.add(Box.createHorizontalStrut(50));
        hbox.add(btn_ok);
        hbox.add(Box.createHorizontalStrut(100));
        footPanel.add(hbox);
        //底部放置一行水平箱子容器
        rootPanel.add(footPanel, BorderLayout.SOUTH);
        // 将根面板放置于窗口容器中

        this.getContentPane().add(rootPanel);
        // The window is fixed at 460 x 600: the 500 px scroll area plus room for the button row,
        // with resizing off so the layout never has to adapt.
        this.setSize(460, 600);
        this.setResizable(false);
        this.setLocationRelativeTo(null);
        // Closing disposes only this window; it does not exit the application.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

    }

    /**
     * Only makes the window visible; the lists may be filled before or after this call.
     */
    public void showBuildConfigView() {
        setVisible(true);
    }


    public JComboBox getJcb_branch() {
        return jcb_branch;
    }


    public JTextField getJtf_buildNumber() {
        return jtf_buildNumber;
    }


    public JTextArea getJta_note() {
        return jta_note;
    }


    public JTextField getJtf_verison() {
        return jtf_verison;
    }


    /**
     * Neither button gets a listener in this class; the caller attaches the confirm and cancel
     * actions.
     */
    public JButton getBtn_ok() {
        return btn_ok;
    }


    public JButton getBtn_cancel() {
        return btn_cancel;
    }

    /**
     * The environment combo holds "debug" at index 0 and "release" at index 1 from initData;
     * resetUi clears only its selection.
     */
    public JComboBox getJcb_env() {
        return jcb_env;
    }

    /**
     * Runs once from the constructor; no other method here adds or removes environment items.
     */
    private void initData() {
        jcb_env.addItem("debug");
        jcb_env.addItem("release");
    }


    /**
     * Clears the branch list first, so a null status, null data or empty list leaves it empty.
     * Otherwise a new model of branch names replaces the old one. Because the model selects its
     * first element as it is filled, the index is then set to -1 so the user must pick a branch
     * explicitly.
     */
    public void onGetBranch(BranchStatus branchStatus) {
        jcb_branch.removeAllItems();
        if (branchStatus == null) {
            return;
        }
        if (branchStatus.Data == null) {
            return;
        }

        if (branchStatus.Data.DataList == null || branchStatus.Data.DataList.size() <= 0) {
            return;
        }
        DefaultComboBoxModel<String> model = new DefaultComboBoxModel();
        branchStatus.Data.DataList.forEach(data -> {
            model.addElement(data.Name);
        });
        jcb_branch.setModel(model);
        jcb_branch.setSelectedIndex(-1);

    }

    /**
     * Fills the pipeline list with display names in list order, so index i matches
     * pipLineList.get(i). The fresh model auto-selects element 0, so clearing to -1 before
     * selecting selectIndex makes the selection change, and fire selection events, even when
     * selectIndex is 0. selectIndex must lie in -1 to size-1, or JComboBox throws
     * IllegalArgumentException; pipLineList must not be null.
     */
    public void onGetPipLineInfo(List<PipLineStatus.PipLineDataList.PipLineData> pipLineList, int selectIndex) {
        jcb_pipline.removeAllItems();
        DefaultComboBoxModel<String> model = new DefaultComboBoxModel();
        pipLineList.forEach(data -> {
            model.addElement(data.ShowName);
        });
        jcb_pipline.setModel(model);
        jcb_pipline.setSelectedIndex(-1);
        jcb_pipline.setSelectedIndex(selectIndex);
    }

    public JComboBox getJcb_pipline() {
        return jcb_pipline;
    }

    public JComboBox getJcb_commit() {
        return jcb_commit;
    }

    public JComboBox getJcb_keystore() {
        return jcb_keystore;
    }


    /**
     * Clears every input that depends on the pipeline: branch, commit and keystore items are
     * removed, the environment keeps its two items but loses its selection, and the three text
     * inputs are emptied. The extra rows are then rebuilt for pipLineData, with none when it is
     * null. The pipeline combo itself is left untouched.
     */
    public void resetUi(PipLineStatus.PipLineDataList.PipLineData pipLineData) {
        jcb_branch.removeAllItems();
        jcb_commit.removeAllItems();
        jcb_keystore.removeAllItems();
        jcb_env.setSelectedIndex(-1);
        jtf_buildNumber.setText("");
        jtf_verison.setText("");
        jta_note.setText("");
        resetExtraCombobox(pipLineData);

    }


    /**
     * Ties one pipeline parameter to the label and combo created for it, so a caller can read each
     * selection together with the parameter it belongs to.
     */
    class ExtraComboboxItem {
        public PipLineStatus.PipLineDataList.PipLineData.ParamList.Param itemParam;
        public JLabel jLabel;
        public JComboBox jcombobox;

    }

    /**
     * Holds only the rows of the current pipeline; resetExtraCombobox clears and refills it, so a
     * list obtained from the getter changes with each reset.
     */
    private final List<ExtraComboboxItem> extraComboboxList = new ArrayList<>();

    public List<ExtraComboboxItem> getExtraComboboxList() {
        return extraComboboxList;
    }

    /**
     * The left and right components of the lowest row; each new extra row is placed below the
     * right one and right-aligned with the left one.
     */
    JComponent jc_lastItem_left, jc_lastItem_right;

    /**
     * First removes the previous extra rows and shrinks the panel back to end 20 px below the
     * summary, so a pipeline with no parameters shows no leftover rows.
     */
    private void resetExtraCombobox(PipLineStatus.PipLineDataList.PipLineData pipLineData) {
        extraComboboxList.forEach(v -> {
                    contentPanel.remove(v.jLabel);
                    contentPanel.remove(v.jcombobox);
                }
        );
        extraComboboxList.clear();
        springLayout.putConstraint(SpringLayout.SOUTH, contentPanel, 20, SpringLayout.SOUTH, jta_note);
        // Resetting the UI delegate revalidates and repaints the panel, so the removed rows are no
        // longer drawn.
        contentPanel.updateUI();

        if (pipLineData == null) {
            return;
        }
        if (pipLineData.Params == null) {
            return;
        }
        if (pipLineData.Params.params == null || pipLineData.Params.params.size() <= 0) {
            return;
        }

        // Each parameter becomes one row below the current anchors, and its combo lists the
        // choices in order.
        pipLineData.Params.params.forEach(param -> {
            TmfLog.yellow("addExtraJcomboboxItem...additem:" + param.name);
            JLabel label_item = new JLabel(param.name);
            label_item.setFont(font);
            JComboBox jcb_item = new JComboBox();
            jcb_item.setFont(UIUtils.getDefaultFont());
            jcb_item.setPreferredSize(new Dimension(280, 30));
            TmfLog.yellow("addExtraJcomboboxItem...additem put:" + param.key);
            ExtraComboboxItem extraComboboxItem = new ExtraComboboxItem();
            extraComboboxItem.itemParam = param;
            extraComboboxItem.jLabel = label_item;
            extraComboboxItem.jcombobox = jcb_item;
            extraComboboxList.add(extraComboboxItem);

            param.choices.forEach(choiceItem ->
                    jcb_item.addItem(choiceItem));
            // A default is applied only when it is non-empty. Since this combo is not editable, a
            // default that is not among the choices is ignored, and the first choice,
            // auto-selected by addItem, stays selected.
            if (!StringUtils.isEmpty(param.defaultSelect))
                jcb_item.setSelectedItem(param.defaultSelect);

            contentPanel.add(label_item);
            contentPanel.add(jcb_item);
            springLayout.putConstraint(SpringLayout.EAST, label_item, 0,
                    SpringLayout.EAST, jc_lastItem_left);
            springLayout.putConstraint(SpringLayout.NORTH, label_item, 15, SpringLayout.SOUTH,
                    jc_lastItem_right);
            springLayout.putConstraint(SpringLayout.WEST, jcb_item, 20, SpringLayout.EAST,
                    label_item);
            springLayout.putConstraint(SpringLayout.NORTH, jcb_item, 15, SpringLayout.SOUTH,
                    jc_lastItem_right);

            // Advance the anchors so the next parameter stacks below this one; for example, with
            // two parameters the second row sits 15 px below the first row's combo.
            jc_lastItem_left = label_item;
            jc_lastItem_right = jcb_item;

        });
        // Stretch the panel to end 20 px below the last extra row so the scroll pane can reach it.
        springLayout.putConstraint(SpringLayout.SOUTH, contentPanel, 20, SpringLayout.SOUTH, jc_lastItem_right);
        // 恢复锚点，下次重建额外参数时仍从功能摘要下方开始排列
        this.jc_lastItem_left = label_note;
        this.jc_lastItem_right = jta_note;


    }


    /**
     * Uses the same clear-then-fill pattern as onGetBranch. Each entry reads "[ShortId] AuthorName
     * <AuthorEmail>"; for example, ShortId "abc123", AuthorName "dev" and AuthorEmail "mail" give
     * "[abc123] dev <mail>". Only these strings are stored, so the caller maps the selected index
     * back to its own commit list.
     */
    public void onGetCommit(CommitStatus commitStatus) {
        jcb_commit.removeAllItems();
        if (commitStatus == null) {
            return;
        }
        if (commitStatus.Data == null) {
            return;
        }
        if (commitStatus.Data.DataList == null || commitStatus.Data.DataList.size() <= 0) {
            return;
        }
        DefaultComboBoxModel<String> model = new DefaultComboBoxModel();
        commitStatus.Data.DataList.forEach(data -> {
            String commitId = data.ShortId;
            String authorName = data.AuthorName;
            String authorEmail = data.AuthorEmail;
            String commitShowString = "[" + commitId + "] " + authorName + " <" + authorEmail + ">";
            model.addElement(commitShowString);
        });
        jcb_commit.setModel(model);
        jcb_commit.setSelectedIndex(-1);
    }

    /**
     * Appends alias names to the emptied list in the given order; the first addItem auto-selects,
     * so the index is reset to -1 afterwards. The list must be non-null.
     */
    public void onGetKeyStore(List<KeyStoreStatus.KeyStoreDataList.keyStoreData> keyStoreDataList) {
        jcb_keystore.removeAllItems();
        keyStoreDataList.forEach(v -> jcb_keystore.addItem(v.AliasName));
        jcb_keystore.setSelectedIndex(-1);
    }


}
