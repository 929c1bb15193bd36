// Stand-in for the IDE host (IntelliJ platform): a side panel of a project frame that can be shown and hidden. Written from the plug-in's calls.
package com.intellij.openapi.wm;

import com.intellij.ui.content.ContentManager;

public class ToolWindow {
    private final ToolWindowManager manager;
    private final String id;
    private final ContentManager contentManager = new ContentManager();
    private boolean visible;

    public ToolWindow(ToolWindowManager manager, String id) {
        this.manager = manager;
        this.id = id;
    }

    public ContentManager getContentManager() {
        return contentManager;
    }

    public boolean isVisible() {
        return visible;
    }

    public void show() {
        setVisible(true);
    }

    public void hide() {
        setVisible(false);
    }

    private void setVisible(boolean visible) {
        this.visible = visible;
        contentManager.getComponent().setVisible(visible);
        // showing a window activates it; hiding one leaves the active window as it is
        manager.activate(visible ? id : manager.getActiveToolWindowId());
    }
}
