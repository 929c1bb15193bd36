// Stand-in for the IDE host (IntelliJ platform): a change of tool window pages. Written from the plug-in's calls.
package com.intellij.ui.content;

import java.util.EventObject;

/**
 * Carries no content, unlike the platform's event.
 */
public class ContentManagerEvent extends EventObject {
    public ContentManagerEvent(Object source) {
        super(source);
    }
}
