// Stand-in for the IDE host (IntelliJ platform): the tool windows of one project. Written from the plug-in's calls.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ex.ToolWindowManagerEx;
import com.intellij.openapi.wm.ex.ToolWindowManagerListener;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One manager per project lives in a static weak map, where the IntelliJ platform makes it a
 * project service.
 */
public class ToolWindowManager {
    private static final Map<Project, ToolWindowManagerEx> MANAGERS = new WeakHashMap<>();
    private final Map<String, ToolWindow> toolWindows = new ConcurrentHashMap<>();
    protected final List<ToolWindowManagerListener> listeners = new CopyOnWriteArrayList<>();
    private String activeId;

    public static synchronized ToolWindowManager getInstance(Project project) {
        return MANAGERS.computeIfAbsent(project, p -> new ToolWindowManagerEx());
    }

    public ToolWindow register(String id) {
        return toolWindows.computeIfAbsent(id, i -> new ToolWindow(this, i));
    }

    public ToolWindow getToolWindow(String id) {
        return toolWindows.get(id);
    }

    public String getActiveToolWindowId() {
        return activeId;
    }

    void activate(String id) {
        activeId = id;
        for (ToolWindowManagerListener listener : listeners) {
            listener.stateChanged(this);
        }
    }
}
