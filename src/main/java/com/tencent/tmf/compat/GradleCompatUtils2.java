/*
 * Reads and rewrites module dependencies in Gradle build files through the Gradle DSL model, and
 * can request a project sync. updateAllDependence drives the flow for each Android module. It
 * first calls setBaseLineComponentSelected, which sets each bean's selected flag from the
 * artifacts the module already declares. It then calls removeDependence to drop those artifacts,
 * and finally implementationDependence to add the selected ones back as implementation entries.
 * Each step fetches a fresh build model and calls applyChanges, so every step sees what the step
 * before it wrote.
 */
package com.tencent.tmf.compat;

import com.android.tools.idea.gradle.dsl.api.GradleBuildModel;
import com.android.tools.idea.gradle.dsl.api.dependencies.ArtifactDependencyModel;
import com.android.tools.idea.gradle.dsl.api.dependencies.ArtifactDependencySpec;
import com.android.tools.idea.gradle.dsl.api.dependencies.DependenciesModel;
import com.android.tools.idea.gradle.project.GradleProjectInfo;
import com.android.tools.idea.gradle.project.sync.GradleSyncInvoker;
import com.google.wireless.android.sdk.stats.GradleSyncStats;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.tencent.tmf.component.BaseLineComponentBean;
import com.tencent.tmf.utils.TmfLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings({"UnstableApiUsage"})
public class GradleCompatUtils2 {

    // Asks the Android Gradle sync invoker to sync the whole project, tagging the request with the
    // TRIGGER_IMPORT_MODULES_COPIED trigger for sync statistics.
    public static void requestProjectSync(Project project) {
        GradleSyncInvoker.getInstance().requestProjectSync(project,
                new GradleSyncInvoker.Request(GradleSyncStats.Trigger.TRIGGER_IMPORT_MODULES_COPIED));
    }


    // Adds each coordinate string as an "implementation" artifact to the named module's build
    // model, then writes all additions in one applyChanges call.
    public static void implementationDependence(@NotNull Project project, @NotNull String moduleName,
                                                Collection<String> dependenceList) {
        Module selectModule = findModuleByName(project, moduleName);
        GradleBuildModel buildModel = GradleModelProviderCompat.getInstance().getBuildModel(selectModule);

        DependenciesModel dependencies = buildModel.dependencies();
        // each entry is "group:name:version"
        dependenceList.forEach(s -> {
            // An entry with fewer than three colon-separated parts throws
            // ArrayIndexOutOfBoundsException here, and nothing catches it; extra parts are
            // ignored.
            String[] dep = s.split(":");
            // The order is reordered because create takes name, group, version;
            // "com.example:lib:1.0" gives name "lib", group "com.example", version "1.0".
            ArtifactDependencySpec artifactDependencySpec = ArtifactDependencySpec.create(dep[1], dep[0], dep[2]);
            dependencies.addArtifact("implementation", artifactDependencySpec);
        });

        // Failures while writing the build file are only printed, so callers cannot tell whether
        // the dependencies were written.
        try {
            buildModel.applyChanges();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    // Returns the first Android module whose name equals "<projectName>.<moduleName>" or the bare
    // moduleName, ignoring case, or null if none does. For project "Demo", both "Demo.app" and
    // "app" match for moduleName "app".
    public static Module findModuleByName(Project project, String moduleName) {
        List<Module> androidModules = GradleProjectInfo.getInstance(project).getAndroidModules();
        for (Module module : androidModules) {
            if (module.getName().equalsIgnoreCase(project.getName() + "." + moduleName)
                    || module.getName().equalsIgnoreCase(moduleName)) {
                TmfLog.green(" findModuleByName:" + module.getName());
                return module;
            }
        }
        return null;
    }

    // Returns null when the project-level build model is unavailable, and callers use that null as
    // their signal to stop. Otherwise it returns the Android module list from GradleProjectInfo.
    public static List<Module> getModelCollection(@NotNull Project project) {
        GradleBuildModel buildModel = GradleModelProviderCompat.getInstance().getBuildModel(project);
        if (buildModel == null) {
            System.out.println("getModelCollection : buildModel == null, return");
            return null;
        }
        return GradleProjectInfo.getInstance(project).getAndroidModules();
    }

    // Resets every bean's selected flag from each module's current dependencies, so any flags set
    // by the caller are overwritten. Example: a module declares group "g" name "a" version "1.0",
    // and the bean for g/a becomes selected. The artifact is removed, then re-added from
    // getComponentGradleDependence, which may carry another version. Beans are shared across
    // modules, so each module recomputes the flags before it uses them.
    public static void updateAllDependence(@NotNull Project project, Collection<BaseLineComponentBean> componentBeanList) {
        List<Module> psModules = getModelCollection(project);
        if (psModules == null) {
            return;
        }
        for (Module psModule : psModules) {
            setBaseLineComponentSelected(project, psModule.getName(), componentBeanList);
            removeDependence(project, psModule.getName(), componentBeanList);
            List<String> implementations = new ArrayList<>();
            for (BaseLineComponentBean componentBean : componentBeanList) {
                if (componentBean.isSelected()) {
                    implementations.add(componentBean.getComponentGradleDependence());
                }
            }
            implementationDependence(project, psModule.getName(), implementations);
        }
    }


    // Sets each bean's selected flag to true only if the module declares an artifact whose name
    // and group both match the bean, ignoring case; the version is not compared.
    public static void setBaseLineComponentSelected(@NotNull Project project, @NotNull String moduleName,
                                                    @NotNull Collection<BaseLineComponentBean> componentBeanList) {
        // This project-level model is used only as a guard and is then replaced by the module's
        // model.
        GradleBuildModel buildModel = GradleModelProviderCompat.getInstance().getBuildModel(project);
        if (buildModel == null) {
            System.out.println("setBaseLineComponentSelected : buildModel == null, return");
            return;
        }
        Module appModule = findModuleByName(project, moduleName);
        buildModel = GradleModelProviderCompat.getInstance().getBuildModel(appModule);

        DependenciesModel dependencyCollection = buildModel.dependencies();
        List<ArtifactDependencyModel> models = dependencyCollection.artifacts();
        TmfLog.blue(" setBaseLineComponentSelected module=" + appModule + "deps.size=" + models.size());
        for (BaseLineComponentBean componentBean : componentBeanList) {
            // Clearing the flag first means a bean left selected by an earlier module is not
            // carried over.
            componentBean.setSelected(false);
            for (ArtifactDependencyModel model : models) {
                if (model.name().toString().equalsIgnoreCase(componentBean.getComponentName()) &&
                        model.group().toString().equalsIgnoreCase(componentBean.getGroup())) {
                    TmfLog.blue(" 本地已依赖:" + model.getSpec());
                    componentBean.setSelected(true);
                    break;
                }
            }
        }
        try {
            buildModel.applyChanges();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    // Removes every artifact whose name and group match any bean, ignoring case and version, from
    // the named module's dependencies block.
    public static void removeDependence(@NotNull Project project, @NotNull String moduleName, Collection<BaseLineComponentBean> componentBeanList) {
        GradleBuildModel buildModel = GradleModelProviderCompat.getInstance().getBuildModel(project);
        if (buildModel == null) {
            System.out.println("removeDependence : buildModel == null, return");
            return;
        }
        Module appModule = findModuleByName(project, moduleName);
        buildModel = GradleModelProviderCompat.getInstance().getBuildModel(appModule);

        DependenciesModel dependencyCollection = buildModel.dependencies();
        List<ArtifactDependencyModel> models = dependencyCollection.artifacts();
        for (BaseLineComponentBean componentBean : componentBeanList) {
            for (ArtifactDependencyModel model : models) {
                if (model.name().toString().equalsIgnoreCase(componentBean.getComponentName()) &&
                        model.group().toString().equalsIgnoreCase(componentBean.getGroup())
                ) {
                    dependencyCollection.remove(model);
                }
            }
        }
        // Write errors are printed and swallowed, in the same way as the other writers in this
        // class.
        try {
            buildModel.applyChanges();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
