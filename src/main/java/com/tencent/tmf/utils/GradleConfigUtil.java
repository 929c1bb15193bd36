/*
 * Holds the final steps after project creation. initConfigFile asks the project's
 * TMFProjectService to create the local JSON config. Each forceUpdate method logs what it updates
 * and then calls applyChanges on the model it is given, and the packageName arguments appear only
 * in that log text.
 */
package com.tencent.tmf.utils;

import com.android.tools.idea.gradle.dsl.api.GradleBuildModel;
import com.intellij.openapi.project.Project;
import com.tencent.tmf.service.TMFProjectService;

/**
 * Final touches on a newly created project: its .tmf.config.json and a forced write of the
 * Gradle models' pending changes.
 */
public class GradleConfigUtil {

    public static void initConfigFile(Project project) {
        // The service is looked up from the project on each call; the file itself is created by
        // TMFProjectService.
        project.getService(TMFProjectService.class).createLocalJsonConfigFile();
    }

    public static void forceUpdateProjectGradleFile(GradleBuildModel buildModel) {
        write(buildModel, "project build.gradle");
    }

    public static void forceUpdateAppGradleFile(GradleBuildModel moduleModel) {
        write(moduleModel, "app build.gradle");
    }

    public static void forceUpdateGradlePropertiesFile(GradleBuildModel buildModel) {
        write(buildModel, "gradle.properties");
    }

    public static void forceUpdateCode(GradleBuildModel moduleModel, String packageName) {
        write(moduleModel, "app code, package " + packageName);
    }

    public static void forceUpdateJavaFile(GradleBuildModel buildModel, String packageName) {
        write(buildModel, "java files, package " + packageName);
    }

    /**
     * Shared by every forceUpdate method. A null model is only logged, so nothing is written for
     * it.
     */
    private static void write(GradleBuildModel model, String what) {
        TmfLog.blue("force update " + what);
        if (model != null) {
            model.applyChanges();
        }
    }
}
