// Stand-in for the IDE host (Android Studio Gradle DSL): the model of settings.gradle. Written from the plug-in's calls.
package com.android.tools.idea.gradle.dsl.api;

import com.android.tools.idea.gradle.dsl.parser.BuildFileText;
import com.android.tools.idea.gradle.dsl.parser.elements.GradlePropertiesDslElement;

import java.io.File;

public class GradleSettingsModel {
    private final GradlePropertiesDslElement root;

    public GradleSettingsModel(File file) {
        root = new GradlePropertiesDslElement(null, new BuildFileText(file), null, 0);
    }

    public DependencyResolutionManagementModel dependencyResolutionManagement() {
        return new DependencyResolutionManagementModel(new GradlePropertiesDslElement(root, root.getFile(), "dependencyResolutionManagement", 0));
    }
}
