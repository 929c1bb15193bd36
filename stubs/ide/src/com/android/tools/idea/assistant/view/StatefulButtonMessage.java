// Stand-in for the IDE host (Android Studio): the message shown under a tutorial button for its state. Written from the plug-in's calls.
package com.android.tools.idea.assistant.view;

import com.android.tools.idea.assistant.AssistActionState;

public class StatefulButtonMessage {
    public final String title;
    public final AssistActionState state;
    public final String body;

    public StatefulButtonMessage(String title, AssistActionState state, String body) {
        this.title = title;
        this.state = state;
        this.body = body;
    }
}
