// Stand-in for the IDE host (Android Studio Gradle DSL): one "configuration 'group:name:version'" line of a dependencies block. Written from the plug-in's calls.
package com.android.tools.idea.gradle.dsl.api.dependencies;

import com.android.tools.idea.gradle.dsl.api.ext.GradlePropertyModel;

public class ArtifactDependencyModel {
    private final String configuration;
    private final ArtifactDependencySpec spec;
    final String line;

    ArtifactDependencyModel(String configuration, ArtifactDependencySpec spec, String line) {
        this.configuration = configuration;
        this.spec = spec;
        this.line = line;
    }

    public String configurationName() {
        return configuration;
    }

    public GradlePropertyModel name() {
        return new GradlePropertyModel("name", spec.getName());
    }

    public GradlePropertyModel group() {
        return new GradlePropertyModel("group", spec.getGroup());
    }

    public GradlePropertyModel version() {
        return new GradlePropertyModel("version", spec.getVersion());
    }

    public ArtifactDependencySpec getSpec() {
        return spec;
    }

    @Override
    public String toString() {
        return line;
    }
}
