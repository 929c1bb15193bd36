/*
 * Builds the plugin's tool-window content when the platform calls this factory. It first sets the
 * yes, OK and no button texts used by Swing option panes, then creates one TmfToolWindowContent. A
 * manager listener turns visibility changes of the window with id "TMF" into onOpen and onClose
 * calls on that content. The content panel is wrapped in a single non-lockable tab, and a content
 * listener that only logs is attached before the tab is added.
 */
package com.tencent.tmf.toolwindow;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.openapi.wm.ex.ToolWindowManagerEx;
import com.intellij.openapi.wm.ex.ToolWindowManagerListener;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;
import com.intellij.ui.content.ContentManager;
import com.intellij.ui.content.ContentManagerEvent;
import com.intellij.ui.content.ContentManagerListener;
import com.tencent.tmf.utils.TmfLog;

import javax.swing.UIManager;

import org.jetbrains.annotations.NotNull;

public class TmfToolwindow implements ToolWindowFactory  {



    @Override
    public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {
        TmfLog.blue("createToolWindowContent:" + project);

        // UIManager keys are process-wide, so these button texts apply to every JOptionPane shown
        // afterwards, including the warning dialogs in BindModule.
        UIManager.put("OptionPane.yesButtonText", "YES");
        UIManager.put("OptionPane.okButtonText", "OK");
        UIManager.put("OptionPane.noButtonText", "NO");

        TmfToolWindowContent tmfToolWindowContent = new TmfToolWindowContent(project);
        ToolWindowManagerEx.getInstanceEx(project).addToolWindowManagerListener(new ToolWindowManagerListener() {
            // Remembers visibility between events, so onOpen fires once per hidden-to-visible
            // change instead of on every state change while the window is open.
            boolean lastVisible = false;
            public void stateChanged(@NotNull ToolWindowManager toolWindowManager) {
                // 切换窗口, 触发逻辑:
                String activeToolWindowId = toolWindowManager.getActiveToolWindowId();
                // Acts while TMF is the active window, and while TMF was last seen visible, so
                // hiding TMF while another window is active still reaches onClose.
                if ("TMF".equals(activeToolWindowId) || lastVisible) {
                    ToolWindow tmfWindow = toolWindowManager.getToolWindow("TMF");
                    if (tmfWindow.isVisible()) { // 如果是打开
                        // Example: a first visible event with lastVisible false calls onOpen and
                        // sets it true; later events while still open skip onOpen, so the modules
                        // refresh only once per opening.
                        if (!lastVisible) {
                            tmfToolWindowContent.onOpen();
                        }
                        lastVisible = true;
                    } else {
                        // After this call lastVisible is false, so further hidden events reach
                        // this branch only while the window is the active one.
                        tmfToolWindowContent.onClose();
                        lastVisible = false;
                    }
                }

            }
        });

        ContentManager contentManager = toolWindow.getContentManager();
        TmfLog.blue(" createToolWindowContent:" + toolWindow.hashCode() + " contentManager:" +contentManager.hashCode() + " this:" + this.hashCode());
        // 创建显示文本的面板
        Content labelContent = ContentFactory.SERVICE.getInstance().createContent(tmfToolWindowContent.getContent(), "Tmf助手", false);
        // Registered before addContent, so the contentAdded log also covers the tab added below.
        contentManager.addContentManagerListener(new ContentManagerListener() {
            @Override
            public void contentAdded(@NotNull ContentManagerEvent event) {
                TmfLog.black("contentAdded");
            }

            @Override
            public void contentRemoved(@NotNull ContentManagerEvent event) {
                TmfLog.black("contentRemoved");
            }

            @Override
            public void contentRemoveQuery(@NotNull ContentManagerEvent event) {
                TmfLog.black("contentRemoveQuery");
            }

            @Override
            public void selectionChanged(@NotNull ContentManagerEvent event) {
                TmfLog.black("selectionChanged");
            }
        });

        // 将面板添加到ToolWindow中
        contentManager.addContent(labelContent);

    }



}
