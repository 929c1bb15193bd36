/*
 * Modal dialog holding the login form: a URL drop-down, account and password fields, confirm and
 * cancel buttons and a skip link under a large title. The constructor only builds the widgets and
 * lays them out with SpringLayout. showLoginView first fills the URL list and the saved account
 * and password from the project service, then shows the dialog. Because the dialog is modal, that
 * call blocks until the dialog closes. Behaviour is attached from outside through the getters.
 */
package com.tencent.tmf.toolwindow.step.appbind.login;

import com.intellij.openapi.project.Project;
import com.tencent.tmf.parser.model.LoginInfo;
import com.tencent.tmf.service.TMFProjectService;
import com.tencent.tmf.utils.TmfLog;
import com.tencent.tmf.utils.UIUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class LoginView extends JDialog {
    JLabel nameLable = new JLabel("全局初始化", SwingUtilities.CENTER);
    SpringLayout springLayout = new SpringLayout();
    JPanel centerPanel = new JPanel(springLayout);
    JLabel urlLable = new JLabel("控制台URL:");
    /**
     * Created in the constructor because it needs this dialog as the owner of its popup.
     */
    CustomDeleteJCombobox2 urlTxt;
    JLabel userNameLable = new JLabel("账号:");
    JTextField userTxt = new JTextField();
    JLabel pwdLable = new JLabel("密码:");
    JPasswordField pwdTxt = new JPasswordField();
    JButton loginBtn = new JButton("确定");
    JButton cancelBtn = new JButton("取消");
    /**
     * The HTML anchor only gives the link look; clicks are handled by a mouse listener added from
     * outside.
     */
    JLabel skipLable = new JLabel("<html><a href=''>跳过登录</a></html>");


    Project project;

    public LoginView(Project project, JFrame frame) {
        super(frame, "登录", true);
        setMinimumSize(new Dimension(500, 400));
        setResizable(false);
        // A null argument centres the dialog on screen, using the 500x400 size that the minimum
        // size has just forced.
        setLocationRelativeTo(null);
        this.project = project;
        Container container = this.getContentPane();
        nameLable.setFont(new Font("宋体", Font.PLAIN, 30));
        // Width 0 has no effect in the NORTH slot of BorderLayout, which stretches the label
        // across; only the 80-pixel height counts.
        nameLable.setPreferredSize(new Dimension(0, 80));
        Font centerFont = new Font("楷体", Font.PLAIN, 20);
        urlLable.setFont(centerFont);
        urlTxt = new CustomDeleteJCombobox2(this);
        // The combobox uses a null layout, so this explicit 250x40 is the size SpringLayout works
        // with; its 30-pixel-high row sits at the top.
        urlTxt.setPreferredSize(new Dimension(250, 40));
        urlTxt.setFont(UIUtils.getDefaultFont());
        userNameLable.setFont(centerFont);
        userTxt.setPreferredSize(new Dimension(250, 30));
        userTxt.setFont(UIUtils.getDefaultFont());
        pwdLable.setFont(centerFont);
        pwdTxt.setPreferredSize(new Dimension(250, 30));
        skipLable.setPreferredSize(new Dimension(120, 35));
        skipLable.setFont(centerFont);
        skipLable.setHorizontalAlignment(SwingConstants.RIGHT);
        loginBtn.setFont(centerFont);
        loginBtn.setPreferredSize(new Dimension(90, 35));
        cancelBtn.setFont(centerFont);
        cancelBtn.setPreferredSize(new Dimension(90, 35));
        centerPanel.add(urlLable);
        centerPanel.add(urlTxt);
        centerPanel.add(userNameLable);
        centerPanel.add(userTxt);
        centerPanel.add(pwdLable);
        centerPanel.add(pwdTxt);
        centerPanel.add(loginBtn);
        centerPanel.add(cancelBtn);
        centerPanel.add(skipLable);
        initCenterPanel();
        container.add(nameLable, BorderLayout.NORTH);
        container.add(centerPanel, BorderLayout.CENTER);

    }

    public void addComboboxItemListener(CustomDeleteJCombobox2.ItemListener listener) {
        urlTxt.addItemListener(listener);
    }


    public void showLoginView() {
        // Data is reloaded on every show, so URLs changed since the last opening are picked up.
        initData();
        setVisible(true);
    }

    public JTextField getUrlTxt() {
        return urlTxt.getJTextField();
    }

    public CustomDeleteJCombobox2 getCombobox(){
        return urlTxt;
    }

    public JTextField getUserTxt() {
        return userTxt;
    }

    public JPasswordField getPwdTxt() {
        return pwdTxt;
    }

    public JButton getLoginBtn() {
        return loginBtn;
    }

    public JButton getCancelBtn() {
        return cancelBtn;
    }

    public JComponent getSkipLabel() {
        return skipLable;
    }

    private void initCenterPanel() {

        // The offset is half of URL label width plus combobox width plus the 20-pixel gap. For
        // example, 110 + 250 + 20 = 380 gives an offset of 190, so the label starts 190 pixels
        // left of centre and the URL row is centred. The other rows align to this row. The widths
        // are read once, so later size changes do not re-centre it.
        Spring urlLable_width = Spring.width(urlLable);
        Spring urlText_width = Spring.width(urlTxt);
        Spring childWidth = Spring.sum(Spring.sum(urlLable_width, urlText_width), Spring.constant(20));
        int offset = childWidth.getValue() / 2;
        springLayout.putConstraint(SpringLayout.WEST, urlLable, -offset, SpringLayout.HORIZONTAL_CENTER, centerPanel);
        springLayout.putConstraint(SpringLayout.NORTH, urlLable, 20, SpringLayout.NORTH, centerPanel);
        springLayout.putConstraint(SpringLayout.WEST, urlTxt, 20, SpringLayout.EAST, urlLable);
        // The combobox top sits 3 pixels above the label's top.
        springLayout.putConstraint(SpringLayout.NORTH, urlTxt, -3, SpringLayout.NORTH, urlLable);

        // The account and password labels are right-aligned on the URL label's east edge, so their
        // fields start 20 pixels further right, in line with the combobox.
        springLayout.putConstraint(SpringLayout.EAST, userNameLable, 0, SpringLayout.EAST, urlLable);
        springLayout.putConstraint(SpringLayout.NORTH, userNameLable, 20, SpringLayout.SOUTH, urlLable);

        springLayout.putConstraint(SpringLayout.WEST, userTxt, 20, SpringLayout.EAST, userNameLable);
        springLayout.putConstraint(SpringLayout.NORTH, userTxt, 0, SpringLayout.NORTH, userNameLable);

        springLayout.putConstraint(SpringLayout.EAST, pwdLable, 0, SpringLayout.EAST, userNameLable);
        springLayout.putConstraint(SpringLayout.NORTH, pwdLable, 20, SpringLayout.SOUTH, userNameLable);
        springLayout.putConstraint(SpringLayout.WEST, pwdTxt, 20, SpringLayout.EAST, pwdLable);
        springLayout.putConstraint(SpringLayout.NORTH, pwdTxt, 0, SpringLayout.NORTH, pwdLable);


        // Cancel lines up with the password field's left edge and the confirm button with its
        // right edge, both 20 pixels below it.
        springLayout.putConstraint(SpringLayout.WEST, cancelBtn, 0, SpringLayout.WEST, pwdTxt);
        springLayout.putConstraint(SpringLayout.NORTH, cancelBtn, 20, SpringLayout.SOUTH, pwdTxt);

        springLayout.putConstraint(SpringLayout.EAST, loginBtn, 00, SpringLayout.EAST, pwdTxt);
        springLayout.putConstraint(SpringLayout.NORTH, loginBtn, 20, SpringLayout.SOUTH, pwdTxt);

        springLayout.putConstraint(SpringLayout.EAST, skipLable, 0, SpringLayout.EAST, loginBtn);
        // The skip link sits right-aligned, 10 pixels under the confirm button.
        springLayout.putConstraint(SpringLayout.NORTH, skipLable, 10, SpringLayout.SOUTH, loginBtn);

    }


    private void initData() {
        // Without a project the form opens empty.
        if (project == null) return;
        TMFProjectService service = project.getService(TMFProjectService.class);
        List<String> baseUrlList = service.getBaseUrlList();
        // The first stored URL prefills the field. The popup only lists the URLs if there are at
        // least two.
        if (baseUrlList.size() > 0) {
            urlTxt.setText(baseUrlList.get(0));
            urlTxt.addAll(baseUrlList);
        }
        LoginInfo loginInfo = service.getLoginInfo();
        // The saved account and the stored password are prefilled only when the saved login info
        // has its Data part.
        if (loginInfo != null && loginInfo.Data != null) {
            TmfLog.red("UserName..." + loginInfo.Data.UserAccount);
            userTxt.setText(loginInfo.Data.UserAccount);
            pwdTxt.setText(loginInfo.Data.pwd);
        }
    }

    public static void main(String[] args) {

    }


}
