// Stand-in for the IDE host (Android Studio Gradle DSL): coordinates of an artifact dependency. Written from the plug-in's calls.
package com.android.tools.idea.gradle.dsl.api.dependencies;

public final class ArtifactDependencySpec {
    private final String name;
    private final String group;
    private final String version;

    private ArtifactDependencySpec(String name, String group, String version) {
        this.name = name;
        this.group = group;
        this.version = version;
    }

    public static ArtifactDependencySpec create(String name, String group, String version) {
        return new ArtifactDependencySpec(name, group, version);
    }

    public String getName() {
        return name;
    }

    public String getGroup() {
        return group;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return group + ":" + name + (version == null ? "" : ":" + version);
    }
}
