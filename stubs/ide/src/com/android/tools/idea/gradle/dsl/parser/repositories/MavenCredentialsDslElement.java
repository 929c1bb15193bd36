// Stand-in for the IDE host (Android Studio Gradle DSL): a "credentials { ... }" block of a maven repository. Written from the plug-in's calls.
package com.android.tools.idea.gradle.dsl.parser.repositories;

import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradlePropertiesDslElement;

public class MavenCredentialsDslElement extends GradlePropertiesDslElement {
    public MavenCredentialsDslElement(GradlePropertiesDslElement parent, GradleNameElement name) {
        super(parent, name);
    }

    public MavenCredentialsDslElement(GradlePropertiesDslElement parent, String name, int index) {
        super(parent, parent.getFile(), name, index);
    }
}
