// Stand-in for the IDE host (Android Studio Project Structure model): a collection of models. Written from the plug-in's calls.
package com.android.tools.idea.gradle.structure.model;

import java.util.Iterator;
import java.util.List;

public class PsModelCollection<T> implements Iterable<T> {
    private final List<T> items;

    public PsModelCollection(List<T> items) {
        this.items = items;
    }

    public int size() {
        return items.size();
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }
}
