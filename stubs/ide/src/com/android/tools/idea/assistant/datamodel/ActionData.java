// Stand-in for the IDE host (Android Studio): the data of one tutorial button: its action key and label. Written from the plug-in's calls.
package com.android.tools.idea.assistant.datamodel;

public class ActionData {
    private final String key;
    private final String label;

    public ActionData(String key, String label) {
        this.key = key;
        this.label = label;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }
}
