// Stand-in for the IDE host (Android Studio): the source sets of an Android module (the stand-in knows only "main"). Written from the plug-in's calls.
package org.jetbrains.android.facet;

import com.android.tools.idea.projectsystem.NamedIdeaSourceProvider;
import com.android.tools.idea.projectsystem.NamedIdeaSourceProviderImpl;

import java.io.File;
import java.util.List;

public class SourceProviderManager {
    private final AndroidFacet facet;

    private SourceProviderManager(AndroidFacet facet) {
        this.facet = facet;
    }

    public static SourceProviderManager getInstance(AndroidFacet facet) {
        return new SourceProviderManager(facet);
    }

    public List<NamedIdeaSourceProvider> getCurrentSourceProviders() {
        // Only the main source set under the module folder in this stub, unlike Android Studio,
        // which also lists build type and flavor source sets.
        return List.of(new NamedIdeaSourceProviderImpl(new File(facet.getModule().getFolder(), "src/main")));
    }
}
