// Stand-in for the IDE host (Android Studio Project Structure model): a value as written in a build file. Written from the plug-in's calls.
package com.android.tools.idea.gradle.structure.model.meta;

public interface ParsedValue<T> {
    interface Set<T> extends ParsedValue<T> {
        final class Parsed<T> implements Set<T> {
            private final T value;
            private final DslText dslText;

            public Parsed(T value, DslText dslText) {
                this.value = value;
                this.dslText = dslText;
            }

            public T getValue() {
                return value;
            }
        }
    }
}
