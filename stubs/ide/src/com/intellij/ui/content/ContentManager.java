// Stand-in for the IDE host (IntelliJ platform): the pages of a tool window, shown as tabs. Written from the plug-in's calls.
package com.intellij.ui.content;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class ContentManager {
    private final JTabbedPane tabs = new JTabbedPane();
    private final List<ContentManagerListener> listeners = new CopyOnWriteArrayList<>();

    public JComponent getComponent() {
        return tabs;
    }

    public void addContent(Content content) {
        // Wraps the page in a scroll pane, which the platform does not.
        tabs.addTab(content.getDisplayName(), new JScrollPane(content.getComponent()));
        for (ContentManagerListener listener : listeners) {
            listener.contentAdded(new ContentManagerEvent(this));
        }
    }

    public void addContentManagerListener(ContentManagerListener listener) {
        listeners.add(listener);
    }
}
