// Stand-in for the IDE host (Android Studio Project Structure model): a module's declared dependencies. Written from the plug-in's calls.
package com.android.tools.idea.gradle.structure.model;

import java.util.List;
import java.util.stream.Collectors;

public class PsDependencyCollection<M, L extends PsDeclaredLibraryDependency, J, D> {
    private final List<L> libraries;

    public PsDependencyCollection(List<L> libraries) {
        this.libraries = libraries;
    }

    public List<L> getLibraries() {
        return libraries;
    }

    public List<L> findLibraryDependencies(String group, String name) {
        return libraries.stream()
                .filter(l -> String.valueOf(group).equals(l.getSpec().getGroup()) && name.equals(l.getSpec().getName()))
                .collect(Collectors.toList());
    }
}
