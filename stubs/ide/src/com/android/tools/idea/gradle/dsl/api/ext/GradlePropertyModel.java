// Stand-in for the IDE host (Android Studio Gradle DSL): a named value read from a build file. Written from the plug-in's calls.
package com.android.tools.idea.gradle.dsl.api.ext;

import com.android.tools.idea.gradle.dsl.api.util.TypeReference;

public class GradlePropertyModel {
    public static final TypeReference<String> STRING_TYPE = new TypeReference<String>() {
    };
    private final String name;
    private final String value;

    public GradlePropertyModel(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(TypeReference<T> type) {
        return (T) value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
