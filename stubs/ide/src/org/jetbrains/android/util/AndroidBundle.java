// Stand-in for the IDE host (Android Studio): the Android plug-in's message bundle; the stand-in has no bundle and gives the key. Written from the plug-in's calls.
package org.jetbrains.android.util;

public class AndroidBundle {
    public static String message(String key, Object... params) {
        // Gives the key and ignores params, unlike the real bundle, which gives the formatted
        // message text.
        return key;
    }
}
