// Stand-in for the IDE host (Android Studio): gives the state of the tutorial buttons with this id. Written from the plug-in's calls.
package com.android.tools.idea.assistant;

import com.android.tools.idea.assistant.datamodel.ActionData;
import com.android.tools.idea.assistant.view.StatefulButtonMessage;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.android.facet.AndroidFacet;

public abstract class AssistActionStateManager {
    public abstract String getId();

    public abstract void init(Project project, ActionData actionData);

    public abstract AssistActionState getState(Project project, ActionData actionData);

    public abstract StatefulButtonMessage getStateDisplay(Project project, ActionData actionData, String key);

    /** The project's modules that have an Android facet. */
    public static List<Module> getAndroidModules(Project project) {
        List<Module> modules = new ArrayList<>();
        for (Module module : ModuleManager.getInstance(project).getModules()) {
            if (AndroidFacet.getInstance(module) != null) {
                modules.add(module);
            }
        }
        return modules;
    }
}
