// Stand-in for the IDE host (Android Studio Gradle DSL): the type a property value is read as. Written from the plug-in's calls.
package com.android.tools.idea.gradle.dsl.api.util;

public abstract class TypeReference<T> {
}
