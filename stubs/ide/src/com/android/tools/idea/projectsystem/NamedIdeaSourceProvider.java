// Stand-in for the IDE host (Android Studio): a named source set of an Android module. Written from the plug-in's calls.
package com.android.tools.idea.projectsystem;

public interface NamedIdeaSourceProvider {
}
