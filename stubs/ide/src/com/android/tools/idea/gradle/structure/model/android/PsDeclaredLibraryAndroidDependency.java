// Stand-in for the IDE host (Android Studio Project Structure model): a library declared in an Android module's dependencies block. Written from the plug-in's calls.
package com.android.tools.idea.gradle.structure.model.android;

import com.android.tools.idea.gradle.dsl.api.dependencies.ArtifactDependencyModel;
import com.android.tools.idea.gradle.dsl.api.dependencies.ArtifactDependencySpec;
import com.android.tools.idea.gradle.structure.model.PsArtifactDependencySpec;
import com.android.tools.idea.gradle.structure.model.PsDeclaredLibraryDependency;

public class PsDeclaredLibraryAndroidDependency implements PsDeclaredLibraryDependency {
    private final ArtifactDependencyModel parsedModel;

    public PsDeclaredLibraryAndroidDependency(ArtifactDependencyModel parsedModel) {
        this.parsedModel = parsedModel;
    }

    public ArtifactDependencyModel getParsedModel() {
        return parsedModel;
    }

    @Override
    public PsArtifactDependencySpec getSpec() {
        ArtifactDependencySpec spec = parsedModel.getSpec();
        return new PsArtifactDependencySpec(spec.getGroup(), spec.getName(), spec.getVersion());
    }

    @Override
    public String getName() {
        return parsedModel.getSpec().getName();
    }

    @Override
    public String toString() {
        return parsedModel.toString();
    }
}
