// Stand-in for the IDE host (Android Studio): the Android API levels installed locally; the stand-in has no SDK, so none. Written from the plug-in's calls.
package com.android.tools.idea.npw.platform;

import com.android.tools.adtui.device.FormFactor;

import java.util.ArrayList;
import java.util.List;

public class AndroidVersionsInfo {
    public void loadLocalVersions() {
    }

    /** The installed versions of at least the given API level (reached by reflection). */
    private List<VersionItem> getKnownTargetVersions(FormFactor formFactor, int minSdkLevel) {
        return new ArrayList<>();
    }

    public static class VersionItem {
    }
}
