// Stand-in for the IDE host (Android Studio): factory of artifact repository searches, a constructor argument of PsProjectImpl. Written from the plug-in's calls.
package com.android.tools.idea.gradle.repositories.search;

public interface RepositorySearchFactory {
}
