// Stand-in for the IDE host (Android Studio): a contributor of pages to the Project Structure dialog. Written from the plug-in's calls.
package com.android.tools.idea.structure.dialog;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;

import java.util.List;

public abstract class AndroidConfigurableContributor {
    public abstract List<ProjectStructureItemGroup> getConfigurables(Project project, Disposable parent);
}
