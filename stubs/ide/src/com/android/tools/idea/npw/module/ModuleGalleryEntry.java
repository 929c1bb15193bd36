// Stand-in for the IDE host (Android Studio): an entry of the module-type gallery. Written from the plug-in's calls.
package com.android.tools.idea.npw.module;

import javax.swing.Icon;

public interface ModuleGalleryEntry {
    Icon getIcon();

    String getName();
}
