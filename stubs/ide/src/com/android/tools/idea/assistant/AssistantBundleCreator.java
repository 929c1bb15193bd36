// Stand-in for the IDE host (Android Studio): the source of one tutorial bundle shown by the assistant. Written from the plug-in's calls.
package com.android.tools.idea.assistant;

import com.android.tools.idea.assistant.datamodel.TutorialBundleData;
import com.intellij.openapi.project.Project;

import java.io.FileNotFoundException;
import java.net.URL;

public interface AssistantBundleCreator {
    String getBundleId();

    TutorialBundleData getBundle(Project project);

    URL getConfig() throws FileNotFoundException;
}
