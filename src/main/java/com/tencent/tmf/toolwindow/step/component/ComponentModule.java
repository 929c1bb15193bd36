/*
 * Builds a small panel with the project's baseline version on the left and three stacked buttons
 * on the right: material download, configure components, and upgrade baseline. Each button opens a
 * new dialog on every click. After the modal baseline-upgrade dialog closes, refresh re-reads the
 * project's baseline info so the label shows any new version. Layout uses SpringLayout with fixed
 * offsets from the panel edges and between buttons.
 */
package com.tencent.tmf.toolwindow.step.component;

import com.intellij.openapi.project.Project;
import com.tencent.tmf.utils.StringUtils;
import com.tencent.tmf.utils.TmfProjectUtils;
import com.tencent.tmf.utils.UIUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class ComponentModule {
    JPanel contentPanel = new JPanel();
    JLabel baseLineLabel = new JLabel("基线版本");
    JButton downButton = new JButton("物料下载");
    JButton configComponent = new JButton("配置组件");

    JButton updateBaseLine = new JButton("升级基线");
    SpringLayout springLayout = new SpringLayout();
    private final Project project;
    public ComponentModule(Project project) {
        this.project = project;
        initUi();
    }

    private void initUi() {
        baseLineLabel.setFont(UIUtils.getDefaultFont());
        downButton.setFont(UIUtils.getDefaultFont());
        configComponent.setFont(UIUtils.getDefaultFont());
        updateBaseLine.setFont(UIUtils.getDefaultFont());
        configComponent.setPreferredSize(new Dimension(90,32));
        updateBaseLine.setPreferredSize(new Dimension(90,32));
        downButton.setPreferredSize(new Dimension(90,32));

        contentPanel.setLayout(springLayout);
        contentPanel.setPreferredSize(new Dimension(500,120));
        contentPanel.add(baseLineLabel);
        contentPanel.add(downButton);
        contentPanel.add(configComponent);
        contentPanel.add(updateBaseLine);
        // The label sits 5px from the left and 10px from the top. Each button's right edge is 40px
        // inside the panel, the first button is 5px from the top, and each following button is 5px
        // below the one above. With no width or height constraints, SpringLayout uses each
        // button's preferred 90x32 size.
        springLayout.putConstraint(SpringLayout.WEST,baseLineLabel,5,SpringLayout.WEST,contentPanel);
        springLayout.putConstraint(SpringLayout.NORTH,baseLineLabel,10,SpringLayout.NORTH,contentPanel);
        springLayout.putConstraint(SpringLayout.EAST,downButton,-40,SpringLayout.EAST,contentPanel);
        springLayout.putConstraint(SpringLayout.NORTH,downButton,5,SpringLayout.NORTH,contentPanel);
        springLayout.putConstraint(SpringLayout.EAST,configComponent,-40,SpringLayout.EAST,contentPanel);
        springLayout.putConstraint(SpringLayout.NORTH,configComponent,5,SpringLayout.SOUTH,downButton);
        springLayout.putConstraint(SpringLayout.EAST,updateBaseLine,-40,SpringLayout.EAST,contentPanel);
        springLayout.putConstraint(SpringLayout.NORTH,updateBaseLine,5,SpringLayout.SOUTH,configComponent);
        // Sets the label once at build time. Afterwards it is updated only after the baseline
        // dialog closes.
        refresh() ;
        //基线刷新事件未监听
        downButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                new DownloadDetailDialog(project).show();
            }
        });
        configComponent.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                TMFComponentManagerDialog dialog = new TMFComponentManagerDialog(project);
                dialog.setTitle("配置TMF组件");
                dialog.showDialog();
            }
        });
        updateBaseLine.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                BaselineUpdateDialog dialog = new BaselineUpdateDialog(project);
                dialog.setTitle("选择 TMF 基线版本");
                dialog.showDialog();
                // BaselineUpdateDialog is modal, so this runs only after it closes and picks up a
                // baseline written when OK was pressed.
                refresh();
            }
        });
    }

    public JComponent getUi() {
        return contentPanel;
    }

    /**
     * Shows the version only when both the artifact and the version are non-empty. For example,
     * info of {"artifact", "1.2.0"} yields "基线版本:1.2.0", while an empty artifact yields just
     * "基线版本:".
     */
    public void refresh() {
        String[] baselineInfo = TmfProjectUtils.getBaselineInfo(project);
        if (baselineInfo!=null && !StringUtils.isEmpty(baselineInfo[0])&&!StringUtils.isEmpty(baselineInfo[1])) {
            baseLineLabel.setText("基线版本:"+baselineInfo[1]);
        }else {
            baseLineLabel.setText("基线版本:");
        }
    }
}
