// Stand-in for the IDE host (Android Studio): a settable observable value that tells its listeners when it changes. Written from the plug-in's calls.
package com.android.tools.idea.observable;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractProperty<T> implements ObservableValue<T> {
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();

    protected abstract void setDirectly(T value);

    public void set(T value) {
        if (!Objects.equals(get(), value)) {
            setDirectly(value);
            notifyInvalidated();
        }
    }

    protected void notifyInvalidated() {
        listeners.forEach(Runnable::run);
    }

    @Override
    public void addListener(Runnable listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Runnable listener) {
        listeners.remove(listener);
    }
}
