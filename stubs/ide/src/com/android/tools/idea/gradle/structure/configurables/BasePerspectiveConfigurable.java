// Stand-in for the IDE host (Android Studio Project Structure dialog): a page with one configurable per module. Written from the plug-in's calls.
package com.android.tools.idea.gradle.structure.configurables;

import com.android.tools.idea.gradle.structure.configurables.android.modules.AbstractModuleConfigurable;
import com.android.tools.idea.gradle.structure.model.PsModule;

import java.util.List;

public abstract class BasePerspectiveConfigurable {
    private final PsContext context;

    protected BasePerspectiveConfigurable(PsContext context, List<PsModule> extraModules) {
        this.context = context;
    }

    public PsContext getContext() {
        return context;
    }

    protected abstract AbstractModuleConfigurable<? extends PsModule, ?> createConfigurableFor(PsModule module);

    public abstract String getId();

    public abstract String getDisplayName();
}
