// Stand-in for the IDE host (IntelliJ platform): version facts of the host IDE (baseline build 211). Written from the plug-in's calls.
package com.intellij.openapi.application;

import com.intellij.openapi.util.BuildNumber;

public class ApplicationInfo {
    private static final ApplicationInfo INSTANCE = new ApplicationInfo();
    private final BuildNumber build = new BuildNumber(211);

    public static ApplicationInfo getInstance() {
        return INSTANCE;
    }

    public BuildNumber getBuild() {
        return build;
    }

    public String getFullVersion() {
        return "IDE stand-in " + build;
    }

    public String getApiVersion() {
        return build.toString();
    }

    public String getVersionName() {
        return "IDE stand-in";
    }
}
