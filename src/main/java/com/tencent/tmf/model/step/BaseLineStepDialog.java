/*
 * A dialog that shows a ComponentsGallery for choosing baseline and components, plus a project
 * path field, and starts project creation from them. The constructor lays out a SpringLayout
 * panel, starts the gallery's async update and wires window closing to a plain dispose and the OK
 * button to onClickOk. On OK, the chosen baseline, artifact, components and path are written to
 * the CreateProjectModel, startCreate is called and the dialog is disposed.
 */
package com.tencent.tmf.model.step;

import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.tencent.tmf.component.ComponentsGallery;
import com.tencent.tmf.model.CreateProjectModel;
import com.tencent.tmf.utils.TmfLog;
import com.tencent.tmf.utils.UIUtils;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

/** 基线选择界面 */
public class BaseLineStepDialog extends JDialog {
    /**
     * Its text becomes the new project model's location when OK is clicked.
     */
    private final TextFieldWithBrowseButton mProjectLocation = new TextFieldWithBrowseButton();

    private final CreateProjectModel createProjectModel;
    private final SpringLayout springLayout = new SpringLayout();
    private final JPanel mContentPanel = new JPanel(springLayout);
    private final ComponentsGallery componentsGallery;
    private JPanel componentsGalleryContentPane;
    JButton jButton_ok = new JButton("确认创建");

    public BaseLineStepDialog(CreateProjectModel pm) {
        createProjectModel = pm;
        componentsGallery = new ComponentsGallery();
        initUI();
        // The gallery update starts only after initUI has placed the gallery panel in the dialog.
        componentsGallery.asyncUpdateApolloInfo();

        //监听窗口关闭事件
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                TmfLog.black("windowClosing...");
                // Closing the window only disposes the dialog; nothing is passed to the model.
                onCLickCancel();
            }
        });

        //点击确认按钮
        jButton_ok.addActionListener(e -> onClickOk());

        // Because closing does nothing by default, the windowClosing listener alone decides what
        // closing does.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);//不进行任何操作，由用户操作，例如点击了cancel等

        UIUtils.setInCenter(this);  //让窗口显示在屏幕中央

        // The dialog cannot be made smaller than 800 by 700 and cannot be resized.
        setMinimumSize(new Dimension(800, 700));
        setResizable(false);//设置窗口大小不可变
        pack();
    }

    private void onCLickCancel() {
        dispose();
    }

    private void onClickOk() {
        // The selections and the path are handed to the model, creation is started on it, and
        // then the dialog closes.
        String baseline = componentsGallery.getSelectBaselines();
        String baselineArtifact = componentsGallery.getSelectBaselineArtifact();
        List<String> selectedComponent = componentsGallery.selectedComponents();
        TmfLog.yellow("selectBaselines:" + baseline);
        TmfLog.yellow("selectBaselineArtifact:" + baselineArtifact);
        TmfLog.yellow("components:" + selectedComponent);
        createProjectModel.setBaseLineVersion(baseline);
        createProjectModel.setBaseLineArtifact(baselineArtifact);
        createProjectModel.setSelectCompopnents(selectedComponent);
        // The path text is written into the location property of the wrapped NewProjectModel.
        createProjectModel.getNewProjectModel().getProjectLocation().set(mProjectLocation.getText());
        // Creation is started before the dialog is disposed.
        createProjectModel.startCreate();
        dispose();
    }

    /**
     * Anything added through getContentPane lands in the SpringLayout panel rather than the
     * default root pane.
     */
    @Override
    public Container getContentPane() {
        return mContentPanel;
    }

    /**
     * Shows the dialog once the constructor has built it.
     */
    public void showDiaog() {
        setVisible(true);
    }

    /**
     * Fixes the sizes of the gallery and path field and pins each component with SpringLayout
     * constraints relative to the panel or the component above it.
     */
    private void initUI() {
        componentsGalleryContentPane = componentsGallery.getContentPane();
        componentsGalleryContentPane.setPreferredSize(new Dimension(700, 400));

        JLabel projectLocation = new JLabel();
        projectLocation.setFont(new Font("黑体", Font.PLAIN, 18));
        projectLocation.setText("工程路径");

        mProjectLocation.setPreferredSize(new Dimension(700, 30));

        mContentPanel.add(componentsGalleryContentPane);
        mContentPanel.add(projectLocation);
        mContentPanel.add(mProjectLocation);
        mContentPanel.add(jButton_ok);

        /*
         * 设置组件位置
         * Format of value: javax.swing.SpringLayout.Constraints
         * Example: -5, East, parent
         */
        springLayout.putConstraint("West", componentsGalleryContentPane, -350, "HorizontalCenter", mContentPanel);
        springLayout.putConstraint("North", componentsGalleryContentPane, 20, "North", mContentPanel);

        // The label and field both start 50 px from the left edge; the label sits 20 px below the
        // gallery, and the field 5 px below the label.
        springLayout.putConstraint("West", projectLocation, 50, "West", mContentPanel);
        springLayout.putConstraint("North", projectLocation, 20, "South", componentsGalleryContentPane);

        springLayout.putConstraint("West", mProjectLocation, 50, "West", mContentPanel);
        springLayout.putConstraint("North", mProjectLocation, 5, "South", projectLocation);

        // The button's right edge lines up with the path field's right edge, 10 px below it.
        springLayout.putConstraint("East", jButton_ok, 0, "East", mProjectLocation);
        springLayout.putConstraint("North", jButton_ok, 10, "South", mProjectLocation);

        setContentPane(mContentPanel);
    }
}
