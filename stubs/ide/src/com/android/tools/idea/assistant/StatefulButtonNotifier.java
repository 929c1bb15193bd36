// Stand-in for the IDE host (Android Studio): the message that tutorial button states have changed. Written from the plug-in's calls.
package com.android.tools.idea.assistant;

import com.intellij.util.messages.Topic;

public interface StatefulButtonNotifier {
    Topic<StatefulButtonNotifier> BUTTON_STATE_TOPIC = Topic.create("assistant button state", StatefulButtonNotifier.class);

    void stateUpdated();
}
