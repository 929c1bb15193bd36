package com.tencent.tmf.toolwindow;

import com.intellij.openapi.project.Project;
import com.tencent.tmf.toolwindow.step.HeaderModule;
import com.tencent.tmf.toolwindow.step.appbind.BindModule;
import com.tencent.tmf.toolwindow.step.component.ComponentModule;
import com.tencent.tmf.toolwindow.step.convert.ConvertModule;
import com.tencent.tmf.toolwindow.step.pipbuild.PiplineModule;
import com.tencent.tmf.utils.TmfLog;

import java.awt.Color;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Builds the tool window panel once per project and forwards open events to the modules that show
 * live state.
 */
public class TmfToolWindowContent {

    private final JPanel content;
    HeaderModule headerModule; // 头
    BindModule bindModule; // 登录, 应用绑定
    ConvertModule convertModule; // 状态, 转换
    ComponentModule componentModule;
    PiplineModule piplineModule; // 构建, 历史构建


    public Project project;


    /**
     * Modules are created before the panel so their UIs exist when stacked; stacking order is
     * header, separator, bind, convert, component, separator, pipeline.
     */
    public TmfToolWindowContent(Project project) {
        this.project = project;
        headerModule = new HeaderModule(project);
        bindModule = new BindModule(project);
        convertModule = new ConvertModule(project);
        componentModule = new ComponentModule(project);
        piplineModule = new PiplineModule(project);

        content = new JPanel();
        Box vBox = Box.createVerticalBox();
        vBox.add(headerModule.getUi());
        vBox.add(getJSeparator());
        vBox.add(bindModule.getUi());
        vBox.add(convertModule.getUi());
        vBox.add(componentModule.getUi());
        vBox.add(getJSeparator());
        vBox.add(piplineModule.getUi());
        content.add(vBox);
    }

    /**
     * Only the bind, convert and component modules refresh on open; the header is static and is
     * not rebuilt.
     */
    public void onOpen(){
        TmfLog.black("onOpen");
        bindModule.refresh();
        convertModule.refresh();
        componentModule.refresh();
    }

    /**
     * Nothing is released on close; the panel and modules stay alive for the next open.
     */
    public void onClose() {
        TmfLog.black("onClose");
    }


    private JSeparator getJSeparator() {
        JSeparator jSeparator = new JSeparator();
        jSeparator.setBackground(Color.BLACK);

        return jSeparator;
    }

    public JPanel getContent() {
        return content;
    }
}
