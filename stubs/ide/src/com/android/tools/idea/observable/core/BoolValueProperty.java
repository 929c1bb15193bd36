// Stand-in for the IDE host (Android Studio): a boolean property. Written from the plug-in's calls.
package com.android.tools.idea.observable.core;

import com.android.tools.idea.observable.AbstractProperty;

public class BoolValueProperty extends AbstractProperty<Boolean> implements ObservableBool {
    private boolean value;

    public BoolValueProperty(boolean value) {
        this.value = value;
    }

    public BoolValueProperty() {
        this(false);
    }

    @Override
    public Boolean get() {
        return value;
    }

    @Override
    protected void setDirectly(Boolean value) {
        this.value = value;
    }
}
