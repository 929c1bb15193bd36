/*
 * Modal dialog asking for an app's package name and git address before it is registered. The
 * confirm button reads both fields and shows a message and stops if the package name is empty.
 * Otherwise it passes both values to the OnInputCompleteListener given to the constructor. The git
 * field may be left empty. The button handler does not hide the dialog, so closing is up to the
 * listener or the window close, which disposes it.
 */
package com.tencent.tmf.toolwindow.step.appbind.bind;

import com.tencent.tmf.utils.StringUtils;
import com.tencent.tmf.utils.TmfLog;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * RegView 代表登记信息弹框
 */
public class RegView extends JDialog {

    /**
     * Receives the entered values once the package name passes the emptiness check; gitUrl is
     * passed as typed, possibly empty.
     */
    public interface  OnInputCompleteListener{
        void inputComplete(String packageName,String gitUrl);
    }

    /**
     * May be null, in which case confirming only runs the package name check.
     */
    OnInputCompleteListener onInputCompleteListener;
    SpringLayout springLayout = new SpringLayout();
    JPanel contentPanel = new JPanel(springLayout);
    JLabel titleLable = new JLabel("请登记应用信息");
    //包名
    JLabel packageNameLable = new JLabel("包名:");
    JTextField packageNameTxt = new JTextField();
    //git地址
    JLabel gitLable = new JLabel("git:");
    JTextField gitTxt = new JTextField();
    //确定
    JButton jButton = new JButton("确认");

    /**
     * Unlike BindingView, the owner is a JDialog, so this can open on top of another modal dialog.
     * init builds everything before showRegView.
     */
    public RegView(JDialog bindAppsFrame,OnInputCompleteListener onInputCompleteListener) {
        super(bindAppsFrame,"",true);
        // 设置窗口大小
        setMinimumSize(new Dimension(500,400));
        setResizable(false);
        //居中显示
        setLocationRelativeTo(null);
        this.onInputCompleteListener = onInputCompleteListener;
        init();
    }

    private void init(){
        titleLable.setFont(new Font("宋体",Font.PLAIN,30));//调整字体大小和样式
        titleLable.setPreferredSize(new Dimension(230,80));
        contentPanel.add(titleLable);

        Font font = new Font("楷体", Font.PLAIN, 20);
        packageNameLable.setFont(font);//调整字体大小和样式
        contentPanel.add(packageNameLable);
        contentPanel.add(packageNameTxt);
        packageNameTxt.setPreferredSize(new Dimension(280,40));

        contentPanel.add(gitLable);
        gitLable.setFont(font);//调整字体大小和样式
        gitTxt.setPreferredSize(new Dimension(280,40));
        contentPanel.add(gitTxt);


        jButton.setFont(font);//调整字体大小和样式
        jButton.addActionListener((an)->{
            String packageName = packageNameTxt.getText();
            String gitUrl = gitTxt.getText();
            // Only the package name is required. On failure the message is shown relative to
            // contentPanel and the listener is not called.
            if (StringUtils.isEmpty(packageName)){
                JOptionPane.showMessageDialog(contentPanel,StringUtils.wrapString2Html("请填写应用包名"));
                return;
            }
            if (onInputCompleteListener !=null){
                onInputCompleteListener.inputComplete( packageName, gitUrl);
            }
        });
        contentPanel.add(jButton);

        //布局
        int titleLableWidth = Spring.width(titleLable).getValue() / 2;
        // Half the title's width (its preferred width 230 gives 115) is taken off the horizontal
        // center, which centers the title.
        springLayout.putConstraint(SpringLayout.WEST, titleLable,-titleLableWidth,SpringLayout.HORIZONTAL_CENTER,contentPanel);
        springLayout.putConstraint(SpringLayout.NORTH, titleLable,20,SpringLayout.NORTH,contentPanel);
        //包名
        springLayout.putConstraint(SpringLayout.WEST, packageNameLable,40,SpringLayout.WEST,contentPanel);
        springLayout.putConstraint(SpringLayout.NORTH, packageNameLable,10,SpringLayout.SOUTH,titleLable);
        // Each text field starts 10 px right of its label and shares the label's top edge.
        springLayout.putConstraint(SpringLayout.WEST, packageNameTxt,10,SpringLayout.EAST,packageNameLable);
        springLayout.putConstraint(SpringLayout.NORTH, packageNameTxt,0,SpringLayout.NORTH,packageNameLable);
        //git
        springLayout.putConstraint(SpringLayout.WEST, gitLable,40,SpringLayout.WEST,contentPanel);
        springLayout.putConstraint(SpringLayout.NORTH, gitLable,10,SpringLayout.SOUTH, packageNameTxt);
        // The git field is left-aligned with the package field, so both inputs line up regardless
        // of the two label widths.
        springLayout.putConstraint(SpringLayout.WEST, gitTxt,0,SpringLayout.WEST,packageNameTxt);
        springLayout.putConstraint(SpringLayout.NORTH, gitTxt,10,SpringLayout.NORTH,gitLable);

        //确定
        int btnWidth = Spring.width(jButton).getValue() / 2;
        // The button is centered the same way as the title and placed 20 px below the git field.
        springLayout.putConstraint(SpringLayout.WEST, jButton,-btnWidth,SpringLayout.HORIZONTAL_CENTER,contentPanel);
        springLayout.putConstraint(SpringLayout.NORTH, jButton,20,SpringLayout.SOUTH, gitTxt);

        // 把整个面板添加到对话框
        this.setContentPane(contentPanel);

        // 添加窗口监听器
        this.addWindowListener(new WindowAdapter() {
            // Disposing on close releases the dialog, so reopening requires constructing a new
            // RegView.
            @Override
            public void windowClosing(WindowEvent e) {
                // 当关闭窗口时释放对话框
                TmfLog.black("windowClosing");
                dispose();
            }
        });

        // Focus changes are only logged and do not affect the dialog's state.
        this.addWindowFocusListener(new WindowFocusListener() {
            @Override
            public void windowGainedFocus(WindowEvent e) {
                TmfLog.black("windowGainedFocus");
            }

            @Override
            public void windowLostFocus(WindowEvent e) {
                TmfLog.black("windowLostFocus");
            }
        });
    }

    public void showRegView(){
        // Being modal, this blocks the caller until the dialog is disposed or hidden.
        setVisible(true);
    }
}
