// Stand-in for the IDE host (Android Studio Gradle DSL): settings.gradle's "dependencyResolutionManagement { ... }" block. Written from the plug-in's calls.
package com.android.tools.idea.gradle.dsl.api;

import com.android.tools.idea.gradle.dsl.api.repositories.RepositoriesModel;
import com.android.tools.idea.gradle.dsl.model.GradleDslBlockModel;
import com.android.tools.idea.gradle.dsl.parser.elements.GradlePropertiesDslElement;

public class DependencyResolutionManagementModel extends GradleDslBlockModel {
    DependencyResolutionManagementModel(GradlePropertiesDslElement element) {
        super(element);
    }

    public RepositoriesModel repositories() {
        return new RepositoriesModel(new GradlePropertiesDslElement(element(), element().getFile(), "repositories", 0));
    }
}
