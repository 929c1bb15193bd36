// Stand-in for the IDE host (Android Studio Project Structure model): a module whose declared dependencies are edited in its build.gradle. Written from the plug-in's calls.
package com.android.tools.idea.gradle.structure.model;

import com.android.tools.idea.gradle.dsl.api.GradleBuildModel;
import com.android.tools.idea.gradle.dsl.api.GradleModelProvider;
import com.android.tools.idea.gradle.dsl.api.dependencies.ArtifactDependencyModel;
import com.android.tools.idea.gradle.dsl.api.dependencies.DependenciesModel;
import com.android.tools.idea.gradle.structure.model.android.PsDeclaredLibraryAndroidDependency;
import com.android.tools.idea.gradle.structure.model.meta.ParsedValue;
import com.intellij.openapi.module.Module;

import java.util.ArrayList;
import java.util.List;

public class PsModule {
    private final Module module;
    private final GradleBuildModel parsedModel;
    private final DependenciesModel dependencies;

    PsModule(Module module) {
        this.module = module;
        parsedModel = GradleModelProvider.getInstance().getBuildModel(module);
        dependencies = parsedModel.dependencies();
    }

    public String getName() {
        return module.getName();
    }

    public GradleBuildModel getParsedModel() {
        return parsedModel;
    }

    public void addLibraryDependency(ParsedValue.Set.Parsed<String> library, String configuration) {
        dependencies.addArtifact(configuration, library.getValue());
    }

    /**
     * Rebuilt from the current build-file text on each call, so an addition or removal shows at
     * once; Android Studio's Project Structure model keeps its dependency collection between
     * calls.
     */
    public PsDependencyCollection<PsModule, PsDeclaredLibraryDependency, PsDeclaredJarDependency, PsDeclaredModuleDependency> getDependencies() {
        List<PsDeclaredLibraryDependency> libraries = new ArrayList<>();
        for (ArtifactDependencyModel artifact : dependencies.artifacts()) {
            libraries.add(new PsDeclaredLibraryAndroidDependency(artifact));
        }
        return new PsDependencyCollection<>(libraries);
    }

    public void removeDependency(PsDeclaredLibraryDependency dependency) {
        dependencies.remove(((PsDeclaredLibraryAndroidDependency) dependency).getParsedModel());
    }

    public void applyChanges() {
        parsedModel.applyChanges();
    }

    @Override
    public String toString() {
        return getName();
    }
}
