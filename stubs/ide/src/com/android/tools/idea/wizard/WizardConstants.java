// Stand-in for the IDE host (Android Studio): wizard layout constants. Written from the plug-in's calls.
package com.android.tools.idea.wizard;

import java.awt.Dimension;

public class WizardConstants {
    public static final Dimension DEFAULT_GALLERY_THUMBNAIL_SIZE = new Dimension(192, 192);
}
