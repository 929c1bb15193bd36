// Stand-in for the IDE host (Android Studio): listeners added through it and removed together. Written from the plug-in's calls.
package com.android.tools.idea.observable;

import java.util.ArrayList;
import java.util.List;

public class ListenerManager {
    private final List<Runnable> releases = new ArrayList<>();

    public void listen(ObservableValue<?> value, Runnable listener) {
        value.addListener(listener);
        releases.add(() -> value.removeListener(listener));
    }

    public void releaseAll() {
        releases.forEach(Runnable::run);
        releases.clear();
    }
}
