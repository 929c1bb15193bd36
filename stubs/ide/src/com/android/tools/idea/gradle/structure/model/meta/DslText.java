// Stand-in for the IDE host (Android Studio Project Structure model): how a value is written in a build file. Written from the plug-in's calls.
package com.android.tools.idea.gradle.structure.model.meta;

public abstract class DslText {
    public static final class Literal extends DslText {
        public static final Literal INSTANCE = new Literal();

        private Literal() {
        }
    }
}
