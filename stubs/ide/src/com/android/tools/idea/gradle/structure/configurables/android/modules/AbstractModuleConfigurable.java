// Stand-in for the IDE host (Android Studio Project Structure dialog): the configurable of one module, showing a panel. Written from the plug-in's calls.
package com.android.tools.idea.gradle.structure.configurables.android.modules;

import com.android.tools.idea.gradle.structure.configurables.BasePerspectiveConfigurable;
import com.android.tools.idea.gradle.structure.configurables.PsContext;
import com.android.tools.idea.gradle.structure.configurables.ui.AbstractMainPanel;
import com.android.tools.idea.gradle.structure.model.PsModule;

public abstract class AbstractModuleConfigurable<M extends PsModule, P extends AbstractMainPanel> {
    protected AbstractModuleConfigurable(PsContext context, BasePerspectiveConfigurable perspectiveConfigurable, M model) {
    }

    protected abstract P createPanel();
}
