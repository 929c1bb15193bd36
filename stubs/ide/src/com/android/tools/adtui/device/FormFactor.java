// Stand-in for the IDE host (Android Studio): the device kind (looked up by name through reflection). Written from the plug-in's calls.
package com.android.tools.adtui.device;

public enum FormFactor {
    MOBILE
}
