// Stand-in for the IDE host (Android Studio Gradle DSL): the model of one build.gradle; applyChanges writes the file. Written from the plug-in's calls.
package com.android.tools.idea.gradle.dsl.api;

import com.android.tools.idea.gradle.dsl.api.dependencies.DependenciesModel;
import com.android.tools.idea.gradle.dsl.api.ext.ExtModel;
import com.android.tools.idea.gradle.dsl.api.repositories.RepositoriesModel;
import com.android.tools.idea.gradle.dsl.parser.BuildFileText;
import com.android.tools.idea.gradle.dsl.parser.elements.GradlePropertiesDslElement;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GradleBuildModel {
    private final GradlePropertiesDslElement root;
    private final List<GradlePropertiesDslElement> elements = new ArrayList<>();

    public GradleBuildModel(File file) {
        root = new GradlePropertiesDslElement(null, new BuildFileText(file), null, 0);
    }

    GradlePropertiesDslElement track(GradlePropertiesDslElement parent, String name) {
        GradlePropertiesDslElement element = new GradlePropertiesDslElement(parent, root.getFile(), name, 0);
        elements.add(element);
        return element;
    }

    public RepositoriesModel repositories() {
        return new RepositoriesModel(track(root, "repositories"));
    }

    public BuildScriptModel buildscript() {
        return new BuildScriptModel(this, track(root, "buildscript"));
    }

    public DependenciesModel dependencies() {
        return new DependenciesModel(track(root, "dependencies"));
    }

    public ExtModel ext() {
        return new ExtModel(track(root, "ext"));
    }

    /**
     * In this stub the changes go straight into the file's text with no write action required. In
     * the IDE, applyChanges edits the PSI and must run inside a write command.
     */
    public void applyChanges() {
        elements.forEach(GradlePropertiesDslElement::flush);
        root.applyChanges();
    }
}
