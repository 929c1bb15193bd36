// Stand-in for the IDE host (Android Studio): what a tutorial button with this id does. Written from the plug-in's calls.
package com.android.tools.idea.assistant;

import com.android.tools.idea.assistant.datamodel.ActionData;
import com.intellij.openapi.project.Project;

public interface AssistActionHandler {
    String getId();

    void handleAction(ActionData actionData, Project project);
}
