/*
 * Adds a project-structure perspective titled "TMF 组件管理" under a fixed id, in which each module's
 * page is a ComponentConfigurable built by createConfigurableFor.
 */
package com.tencent.tmf.configurable;

import com.android.tools.idea.gradle.structure.configurables.BasePerspectiveConfigurable;
import com.android.tools.idea.gradle.structure.configurables.PsContext;
import com.android.tools.idea.gradle.structure.configurables.android.modules.AbstractModuleConfigurable;
import com.android.tools.idea.gradle.structure.model.PsModule;

import java.util.ArrayList;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class ComponentPerspectiveConfigurable extends BasePerspectiveConfigurable {
    public ComponentPerspectiveConfigurable(@NotNull PsContext context) {
        // Passes an empty list with zero initial capacity as the second argument.
        super(context, new ArrayList<>(0));
    }

    @NotNull
    @Override
    protected AbstractModuleConfigurable<? extends PsModule, ?> createConfigurableFor(@NotNull PsModule psModule) {
        // Each module gets a new ComponentConfigurable, given this perspective's context, the
        // perspective itself and the module.
        return new ComponentConfigurable(this.getContext(), this, psModule);
    }

    @Override
    public @NotNull String getId() {
        return "tmf.configurable.component.management";
    }

    @Override
    public @Nls(capitalization = Nls.Capitalization.Title) String getDisplayName() {
        return "TMF 组件管理";
    }
}
