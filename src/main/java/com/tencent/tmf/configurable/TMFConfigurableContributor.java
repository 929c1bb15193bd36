/*
 * Hooks into the Android project-structure dialog as a configurable contributor; getConfigurables
 * returns null whatever project and parent Disposable it is given.
 */
package com.tencent.tmf.configurable;

import com.android.tools.idea.structure.dialog.AndroidConfigurableContributor;
import com.android.tools.idea.structure.dialog.ProjectStructureItemGroup;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TMFConfigurableContributor extends AndroidConfigurableContributor {

    @Override
    public @NotNull List<ProjectStructureItemGroup> getConfigurables(@NotNull Project project, @NotNull Disposable parent) {
        return null;
    }
}
