// Stand-in for the IDE host (Android Studio): a property that may hold no value. Written from the plug-in's calls.
package com.android.tools.idea.observable.core;

import com.android.tools.idea.observable.AbstractProperty;

import java.util.Optional;

public class OptionalValueProperty<T> extends AbstractProperty<Optional<T>> {
    private Optional<T> value = Optional.empty();

    @Override
    public Optional<T> get() {
        return value;
    }

    @Override
    protected void setDirectly(Optional<T> value) {
        this.value = value;
    }

    /** The value, or null when there is none. */
    public T getValue() {
        return value.orElse(null);
    }

    public void setValue(T value) {
        set(Optional.of(value));
    }

    public void setNullableValue(T value) {
        set(Optional.ofNullable(value));
    }
}
