// Stand-in for the IDE host (Android Studio): a text property, empty at first. Written from the plug-in's calls.
package com.android.tools.idea.observable.core;

import com.android.tools.idea.observable.AbstractProperty;

public class StringValueProperty extends AbstractProperty<String> {
    private String value = "";

    @Override
    public String get() {
        return value;
    }

    @Override
    protected void setDirectly(String value) {
        this.value = value;
    }
}
