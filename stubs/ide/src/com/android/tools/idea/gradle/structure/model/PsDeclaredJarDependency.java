// Stand-in for the IDE host (Android Studio Project Structure model): a declared jar dependency. Written from the plug-in's calls.
package com.android.tools.idea.gradle.structure.model;

public interface PsDeclaredJarDependency {
}
