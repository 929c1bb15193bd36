/*
 * A single-row panel describing one baseline component: name, version, description converted to
 * HTML, a link-styled download label, and an initially empty progress label. The row adds no
 * listeners of its own; callers get the download and progress labels through the getters to attach
 * click handling and show progress text.
 */
package com.tencent.tmf.toolwindow.step.component;

import com.tencent.tmf.component.BaseLineComponentBean;
import com.tencent.tmf.utils.StringUtils;
import com.tencent.tmf.utils.UIUtils;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ComponentItemUi extends JPanel {

    private final JLabel componentName = new JLabel();
    private final JLabel componentVersion = new JLabel();
    private final JLabel componentDescription = new JLabel();
    /**
     * The HTML anchor only makes the label look like a link. Clicks do nothing until a listener is
     * added through getDown_btn.
     */
    private final JLabel down_btn = new JLabel("<html><a href = ''>下载</a></html>");
    private final JLabel download_btn_progress = new JLabel();
    private final BaseLineComponentBean baseLineComponentBean;

    public ComponentItemUi(BaseLineComponentBean baseLineComponentBean) {
        this.baseLineComponentBean = baseLineComponentBean;
        initUi();
    }

    private void initUi() {
        componentName.setText(baseLineComponentBean.getComponentName());
        componentName.setFont(UIUtils.getDefaultFont());
        componentName.setPreferredSize(new Dimension(130,32));
        componentVersion.setText(baseLineComponentBean.getComponent().getVersion());
        componentVersion.setFont(UIUtils.getDefaultFont());
        componentVersion.setPreferredSize(new Dimension(130,32));
        componentDescription.setText(StringUtils.wrapString2Html(baseLineComponentBean.getComponent().getDescription(),3));
        componentDescription.setPreferredSize(new Dimension(130,32));
        down_btn.setFont(UIUtils.getDefaultFont());
        download_btn_progress.setFont(UIUtils.getDefaultFont());
        download_btn_progress.setHorizontalAlignment(SwingConstants.LEFT);
        // One row of five cells with 4px horizontal and 5px vertical gaps. GridLayout gives every
        // cell the same width, so the preferred width is five times the widest child plus 16px of
        // gaps.
        GridLayout gridLayout = new GridLayout(1,5,4,5);
        setLayout(gridLayout);
        add(componentName);
        add(componentVersion);
        add(componentDescription);
        add(down_btn);
        add(download_btn_progress);
    }


    /**
     * Starts empty; callers set its text to report download progress for this row.
     */
    public JLabel getDownload_btn_progress() {
        return download_btn_progress;
    }

    public JLabel getDown_btn() {
        return down_btn;
    }
}
