// Stand-in for the IDE host (Android Studio): an observable boolean with its negation. Written from the plug-in's calls.
package com.android.tools.idea.observable.core;

import com.android.tools.idea.observable.ObservableValue;

public interface ObservableBool extends ObservableValue<Boolean> {
    default ObservableBool not() {
        ObservableBool source = this;
        return new ObservableBool() {
            @Override
            public Boolean get() {
                return !source.get();
            }

            @Override
            public void addListener(Runnable listener) {
                source.addListener(listener);
            }

            @Override
            public void removeListener(Runnable listener) {
                source.removeListener(listener);
            }
        };
    }
}
