// Stand-in for the IDE host (Android Studio Gradle DSL): base of the block models, holding the block's element. Written from the plug-in's calls.
package com.android.tools.idea.gradle.dsl.model;

import com.android.tools.idea.gradle.dsl.parser.elements.GradlePropertiesDslElement;

public class GradleDslBlockModel {
    private final GradlePropertiesDslElement myDslElement;

    protected GradleDslBlockModel(GradlePropertiesDslElement element) {
        myDslElement = element;
    }

    protected GradlePropertiesDslElement element() {
        return myDslElement;
    }
}
