// Stand-in for the IDE host (Android Studio): a value whose changes can be listened to. Written from the plug-in's calls.
package com.android.tools.idea.observable;

public interface ObservableValue<T> {
    T get();

    void addListener(Runnable listener);

    void removeListener(Runnable listener);
}
