/*
 * Modal "select app" dialog: a title, a single-selection scrollable list of application names and
 * a confirm button, all horizontally centered with SpringLayout. onGetConsoleInfoItems fills the
 * list model and a name-to-AppConfig map together. A name selected in getAppNameList can then be
 * looked up in getApps. The confirm button is exposed through getBindButton so the caller attaches
 * the handler; this class adds none itself.
 */
package com.tencent.tmf.toolwindow.step.appbind.bind;

import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBList;
import com.intellij.ui.components.JBScrollPane;
import com.tencent.tmf.parser.model.ConsoleInfo;
import com.tencent.tmf.utils.TmfLog;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.Spring;
import javax.swing.SpringLayout;

import org.apache.commons.collections.map.HashedMap;

/**
 *  BindingView 代表绑定弹框
 */
public class BindingView extends JDialog {

    /**
     * Keyed by ApplicationName. If two items share a name, the later one replaces the earlier in
     * the map while the list still shows both entries.
     */
    private final Map<String, ConsoleInfo.AppConfigs.AppConfig> apps = new HashedMap();
    SpringLayout springLayout = new SpringLayout();
    JPanel contentPanel = new JPanel(springLayout);
    JButton btn_bind = new JButton("确定");
    JList<String> appNameList = new JBList<String>();//console应用列表

    


    public JButton getBindButton() {
        return btn_bind;
    }

    public JList<String> getAppNameList() {
        return appNameList;
    }

    public JComponent getContent() {
        return contentPanel;
    }
    /**
     * The dialog is modal over bindAppsFrame, and every component and constraint is set here, so
     * the view is ready before showBindingView.
     */
    public BindingView(JFrame bindAppsFrame) {
        super(bindAppsFrame,"选择应用",true);
        // 设置窗口大小
        setMinimumSize(new Dimension(500,400));
        setResizable(false);
        //居中显示
        setLocationRelativeTo(null);
        // Components go into contentPanel, which is then added to the content pane, so the
        // SpringLayout constraints below refer to contentPanel.
        Container container = getContentPane();
        //选择应用
        JLabel titleLable = new JBLabel("请选择您的应用");
        titleLable.setFont(new Font("宋体",Font.PLAIN,30));//调整字体大小和样式
        //应用选择列表
        appNameList.setFont(new Font("宋体",Font.PLAIN,22));
        // The list has no model items yet, so this selection is null and is only logged.
        String selectedValue = appNameList.getSelectedValue();
        TmfLog.red("初始selectedValue " + selectedValue);
        appNameList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane jbScrollPane = new JBScrollPane(appNameList);
        jbScrollPane.setPreferredSize(new Dimension(300,200));
        //内容面板
        contentPanel.add(titleLable);    //标题
        contentPanel.add(jbScrollPane);  //应用列表
        contentPanel.add(btn_bind);     //确定按钮
        container.add(contentPanel);

        //布局
        springLayout.putConstraint(SpringLayout.WEST, titleLable,-Spring.width(titleLable).getValue()/2,SpringLayout.HORIZONTAL_CENTER,contentPanel);
        springLayout.putConstraint(SpringLayout.NORTH, titleLable,20,SpringLayout.NORTH,contentPanel);


        // Offset −150 is half the scroll pane's preferred width of 300, so it sits centered like
        // the title and the button, whose offsets are half their measured widths.
        springLayout.putConstraint(SpringLayout.WEST,jbScrollPane,-150,SpringLayout.HORIZONTAL_CENTER,contentPanel);
        springLayout.putConstraint(SpringLayout.NORTH,jbScrollPane,20,SpringLayout.SOUTH,titleLable);
        //确定
        springLayout.putConstraint(SpringLayout.WEST,btn_bind,-Spring.width(btn_bind).getValue()/2,SpringLayout.HORIZONTAL_CENTER,contentPanel);
        // Title, list and button are stacked top to bottom with 20 px gaps.
        springLayout.putConstraint(SpringLayout.NORTH,btn_bind,20,SpringLayout.SOUTH,jbScrollPane);
    }

    public void showBindingView(){

        // Because the dialog is modal, this call blocks until the dialog is hidden or disposed.
        setVisible(true);
    }

    public Map<String, ConsoleInfo.AppConfigs.AppConfig> getApps() {
        return apps;
    }

    /**
     * Rebuilds the map and the list from scratch on each call. Setting a new model also clears the
     * current selection. An empty list leaves both empty; a null list throws.
     */
    public void onGetConsoleInfoItems(List<ConsoleInfo.AppConfigs.AppConfig> items) {
        apps.clear();
        DefaultListModel<String> objectListModel = new DefaultListModel<>();
        items.forEach((item) -> {
            apps.put(item.ApplicationName, item);
            objectListModel.addElement(item.ApplicationName);
        });

        // The model is swapped in only after the loop, so the list changes once rather than per
        // item.
        appNameList.setModel(objectListModel);
    }
}
