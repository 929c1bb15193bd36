// Stand-in for the IDE host (Android Studio Project Structure model): group, name and version of a library. Written from the plug-in's calls.
package com.android.tools.idea.gradle.structure.model;

public class PsArtifactDependencySpec {
    private final String group;
    private final String name;
    private final String version;

    public PsArtifactDependencySpec(String group, String name, String version) {
        this.group = group;
        this.name = name;
        this.version = version;
    }

    public String getGroup() {
        return group;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return group + ":" + name + (version == null ? "" : ":" + version);
    }
}
