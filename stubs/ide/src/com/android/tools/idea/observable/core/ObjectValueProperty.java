// Stand-in for the IDE host (Android Studio): a property holding any object. Written from the plug-in's calls.
package com.android.tools.idea.observable.core;

import com.android.tools.idea.observable.AbstractProperty;

public class ObjectValueProperty<T> extends AbstractProperty<T> {
    private T value;

    @Override
    public T get() {
        return value;
    }

    @Override
    protected void setDirectly(T value) {
        this.value = value;
    }
}
