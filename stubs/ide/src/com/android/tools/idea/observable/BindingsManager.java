// Stand-in for the IDE host (Android Studio): one-way bindings that copy a source value into a destination property on every change. Written from the plug-in's calls.
package com.android.tools.idea.observable;

import java.util.ArrayList;
import java.util.List;

public class BindingsManager {
    private final List<Runnable> releases = new ArrayList<>();

    public <T> void bind(AbstractProperty<T> dest, ObservableValue<T> src) {
        Runnable copy = () -> dest.set(src.get());
        src.addListener(copy);
        releases.add(() -> src.removeListener(copy));
        copy.run();
    }

    public void releaseAll() {
        releases.forEach(Runnable::run);
        releases.clear();
    }
}
