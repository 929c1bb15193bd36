/*
 * Module-level configurable for a Gradle project-structure PsModule that passes the context,
 * perspective and module unchanged to AbstractModuleConfigurable.
 */
package com.tencent.tmf.configurable;

import com.android.tools.idea.gradle.structure.configurables.BasePerspectiveConfigurable;
import com.android.tools.idea.gradle.structure.configurables.PsContext;
import com.android.tools.idea.gradle.structure.configurables.android.modules.AbstractModuleConfigurable;
import com.android.tools.idea.gradle.structure.configurables.ui.AbstractMainPanel;
import com.android.tools.idea.gradle.structure.model.PsModule;

import org.jetbrains.annotations.NotNull;

public class ComponentConfigurable extends AbstractModuleConfigurable<PsModule, AbstractMainPanel> {

    public ComponentConfigurable(@NotNull PsContext context, @NotNull BasePerspectiveConfigurable perspectiveConfigurable, @NotNull PsModule model) {

        super(context, perspectiveConfigurable, model);
    }

    @NotNull
    @Override

    protected AbstractMainPanel createPanel() {
        return null;
    }

    @NotNull
    public String getId() {
        return null;
    }
}
