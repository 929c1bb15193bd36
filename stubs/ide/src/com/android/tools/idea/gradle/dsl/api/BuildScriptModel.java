// Stand-in for the IDE host (Android Studio Gradle DSL): the "buildscript { ... }" block. Written from the plug-in's calls.
package com.android.tools.idea.gradle.dsl.api;

import com.android.tools.idea.gradle.dsl.api.dependencies.DependenciesModel;
import com.android.tools.idea.gradle.dsl.api.repositories.RepositoriesModel;
import com.android.tools.idea.gradle.dsl.model.GradleDslBlockModel;
import com.android.tools.idea.gradle.dsl.parser.elements.GradlePropertiesDslElement;
import com.intellij.psi.PsiElement;

public class BuildScriptModel extends GradleDslBlockModel {
    private final GradleBuildModel model;

    BuildScriptModel(GradleBuildModel model, GradlePropertiesDslElement element) {
        super(element);
        this.model = model;
    }

    public DependenciesModel dependencies() {
        return new DependenciesModel(model.track(element(), "dependencies"));
    }

    public RepositoriesModel repositories() {
        return new RepositoriesModel(model.track(element(), "repositories"));
    }

    /** The stand-in edits build files as text and has no PSI tree, so there is no element. */
    public PsiElement getPsiElement() {
        return null;
    }
}
