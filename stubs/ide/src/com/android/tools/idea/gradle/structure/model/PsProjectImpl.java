// Stand-in for the IDE host (Android Studio Project Structure model): the project's modules, each editing its build.gradle. Written from the plug-in's calls.
package com.android.tools.idea.gradle.structure.model;

import com.android.tools.idea.gradle.repositories.search.RepositorySearchFactory;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PsProjectImpl {
    private final Project project;

    public PsProjectImpl(Project project, RepositorySearchFactory repositorySearchFactory) {
        this.project = project;
    }

    /** Modules of settings.gradle that have a build.gradle. */
    public PsModelCollection<PsModule> getModules() {
        List<PsModule> modules = new ArrayList<>();
        for (Module module : ModuleManager.getInstance(project).getModules()) {
            if (new File(module.getFolder(), "build.gradle").isFile()) {
                modules.add(new PsModule(module));
            }
        }
        return new PsModelCollection<>(modules);
    }

    public PsModule findModuleByName(String name) {
        for (PsModule module : getModules()) {
            if (module.getName().equals(name)) {
                return module;
            }
        }
        return null;
    }
}
