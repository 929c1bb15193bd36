/*
 * Builds the static welcome header: a fixed 500x150 panel with left flow layout holding a vertical
 * stack of a large title, a tip line in the shared default font and a clickable link label.
 * Vertical struts of 10, 20, 20 and 10 pixels space the stack, and clicking the link opens a
 * documentation page in the system browser.
 */
package com.tencent.tmf.toolwindow.step;

import com.intellij.openapi.project.Project;
import com.tencent.tmf.utils.UIUtils;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class HeaderModule {
    protected Project project;

    public HeaderModule(Project project) {
        this.project = project;
    }

    /**
     * Each call builds a fresh panel; TmfToolWindowContent calls it once while stacking the
     * modules.
     */
    public JPanel getUi() {
        JPanel headerPanel = new JPanel();
        headerPanel.setPreferredSize(new Dimension(500, 150));
        headerPanel.setLayout(new FlowLayout( FlowLayout.LEFT ));

        Box vBox = Box.createVerticalBox();

        JLabel titleLable = new JLabel("Welcome to TMF", SwingConstants.LEFT);

        titleLable.setFont(new Font("黑体", Font.PLAIN, 30));

        JLabel tipsLable = new JLabel("本向导将协助您将 TMF 接入到您的项目中。", SwingConstants.LEFT);
        tipsLable.setFont(UIUtils.getDefaultFont());

        JLabel linkLable = new JLabel("<html><a href=''>浏览器中查看相关文档</a></html>");
        // The HTML anchor has an empty href, so opening the page depends on this mouse listener,
        // not on the label.
        linkLable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                try {
                    Desktop.getDesktop().browse(new URI("https://cloud.tencent.com/product"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        vBox.add(Box.createVerticalStrut(10));
        vBox.add(titleLable);
        vBox.add(Box.createVerticalStrut(20));
        vBox.add(tipsLable);
        vBox.add(Box.createVerticalStrut(20));
        vBox.add(linkLable);
        vBox.add(Box.createVerticalStrut(10));
        headerPanel.add(vBox);

        return headerPanel;
    }
}
