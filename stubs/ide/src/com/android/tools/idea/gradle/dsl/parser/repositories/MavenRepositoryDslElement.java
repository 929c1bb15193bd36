// Stand-in for the IDE host (Android Studio Gradle DSL): a "maven { ... }" repository block. Written from the plug-in's calls.
package com.android.tools.idea.gradle.dsl.parser.repositories;

import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradlePropertiesDslElement;

public class MavenRepositoryDslElement extends GradlePropertiesDslElement {
    public MavenRepositoryDslElement(GradlePropertiesDslElement parent, GradleNameElement name) {
        super(parent, name);
    }

    public MavenRepositoryDslElement(GradlePropertiesDslElement parent, String name, int index) {
        super(parent, parent.getFile(), name, index);
    }
}
