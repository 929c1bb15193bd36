// Stand-in for the IDE host (Android Studio): Gradle facts of a project; its Android modules are those whose build.gradle applies an Android plugin. Written from the plug-in's calls.
package com.android.tools.idea.gradle.project;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import org.jetbrains.android.facet.AndroidFacet;

import java.util.ArrayList;
import java.util.List;

public class GradleProjectInfo {
    private final Project project;

    private GradleProjectInfo(Project project) {
        this.project = project;
    }

    public static GradleProjectInfo getInstance(Project project) {
        return new GradleProjectInfo(project);
    }

    public List<Module> getAndroidModules() {
        List<Module> out = new ArrayList<>();
        for (Module module : ModuleManager.getInstance(project).getModules()) {
            if (AndroidFacet.getInstance(module) != null) {
                out.add(module);
            }
        }
        return out;
    }
}
