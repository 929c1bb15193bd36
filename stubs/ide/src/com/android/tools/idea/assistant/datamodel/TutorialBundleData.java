// Stand-in for the IDE host (Android Studio): a tutorial bundle built in code. Written from the plug-in's calls.
package com.android.tools.idea.assistant.datamodel;

public interface TutorialBundleData {
}
