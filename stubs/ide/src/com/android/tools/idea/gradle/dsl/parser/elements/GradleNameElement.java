// Stand-in for the IDE host (Android Studio Gradle DSL): the name of a DSL element. Written from the plug-in's calls.
package com.android.tools.idea.gradle.dsl.parser.elements;

public final class GradleNameElement {
    private final String name;

    private GradleNameElement(String name) {
        this.name = name;
    }

    public static GradleNameElement create(String name) {
        return new GradleNameElement(name);
    }

    public String name() {
        return name;
    }
}
