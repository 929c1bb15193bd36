/*
 * Maps IDE baseline build numbers to the Android Studio releases that other compat classes branch
 * on, and reads or logs the running IDE's version.
 */
package com.tencent.tmf.compat;

import com.intellij.openapi.application.ApplicationInfo;
import com.tencent.tmf.utils.TmfLog;

public class IdeaVersion {
    public static final int VERSION_CODE_4_0 = 193;
    public static final int VERSION_CODE_4_1 = 201;
    public static final int VERSION_CODE_4_2 = 202;
    public static final int VERSION_CODE_ArcticFox = 203;
    public static final int VERSION_CODE_Bumblebee = 211;


    /**
     * Returns only the baseline part of the build number, e.g. 201 for a 201.x build, which is
     * what the constants above are compared with.
     */
    public static int getVersionCode() {
        return ApplicationInfo.getInstance().getBuild().getBaselineVersion();
    }

    public static void printVersionInfo() {
        String fullVersion = ApplicationInfo.getInstance().getFullVersion();
        String apiVersion = ApplicationInfo.getInstance().getApiVersion();
        String versionName = ApplicationInfo.getInstance().getVersionName();
        TmfLog.blue("versionName:" + versionName + " fullVersion:" + fullVersion + " apiVersion:" + apiVersion);
    }
}
