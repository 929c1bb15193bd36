// Stand-in for the IDE host (Android Studio): a module's folder. Written from the plug-in's calls.
package com.android.tools.idea.projectsystem;

import com.intellij.openapi.module.Module;

public class AndroidProjectRootUtil {
    public static String getModuleDirPath(Module module) {
        return module == null ? null : module.getFolder().getPath();
    }
}
