// Stand-in for the IDE host (Android Studio Gradle DSL): gives the models of a project's Gradle files. Written from the plug-in's calls.
package com.android.tools.idea.gradle.dsl.api;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.io.File;

public class GradleModelProvider {
    private static final GradleModelProvider INSTANCE = new GradleModelProvider();

    public static GradleModelProvider getInstance() {
        return INSTANCE;
    }

    /** The root build.gradle's model, or null when the project has none. */
    public GradleBuildModel getBuildModel(Project project) {
        return buildModel(new File(project.getBasePath()));
    }

    public GradleBuildModel getBuildModel(Module module) {
        return module == null ? null : buildModel(module.getFolder());
    }

    public GradleSettingsModel getSettingsModel(Project project) {
        File file = new File(project.getBasePath(), "settings.gradle");
        return file.isFile() ? new GradleSettingsModel(file) : null;
    }

    /**
     * Only build.gradle counts; the IDE's provider also reads build.gradle.kts.
     */
    private static GradleBuildModel buildModel(File folder) {
        File file = new File(folder, "build.gradle");
        return file.isFile() ? new GradleBuildModel(file) : null;
    }
}
