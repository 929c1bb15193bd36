// Stand-in for the IDE host (Android Studio): the Android facet of a module whose build.gradle applies com.android.application or com.android.library. Written from the plug-in's calls.
package org.jetbrains.android.facet;

import com.intellij.openapi.module.Module;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AndroidFacet {
    private final Module module;
    private final boolean app;

    private AndroidFacet(Module module, boolean app) {
        this.module = module;
        this.app = app;
    }

    /** The facet, or null when the module's build.gradle applies no Android plugin. */
    public static AndroidFacet getInstance(Module module) {
        // Reads build.gradle text, so any mention of a plugin id counts; the platform reads module
        // facets.
        File file = new File(module.getFolder(), "build.gradle");
        try {
            String text = file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
            boolean app = text.contains("com.android.application");
            return app || text.contains("com.android.library") ? new AndroidFacet(module, app) : null;
        } catch (IOException e) {
            return null;
        }
    }

    public Module getModule() {
        return module;
    }

    public Configuration getConfiguration() {
        return new Configuration();
    }

    public class Configuration {
        public boolean isAppProject() {
            return app;
        }
    }
}
