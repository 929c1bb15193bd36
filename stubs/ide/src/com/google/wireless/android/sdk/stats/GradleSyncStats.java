// Stand-in for the IDE host (Android Studio usage statistics): what triggered a Gradle sync. Written from the plug-in's calls.
package com.google.wireless.android.sdk.stats;

public class GradleSyncStats {
    public enum Trigger {
        /**
         * Only one trigger here; the real statistics enum lists many more.
         */
        TRIGGER_IMPORT_MODULES_COPIED
    }
}
