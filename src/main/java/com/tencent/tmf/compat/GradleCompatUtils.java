/*
 * Static helpers that edit a project's Gradle files through Android Studio's project-structure
 * (Ps) model and Gradle DSL model. They add and remove library dependencies per module, mark
 * component beans as selected when a module already declares their exact version, add a Maven
 * repository either to the settings dependencyResolutionManagement block or to the build file
 * depending on what settings.gradle contains, and rewrite the Android Gradle plugin classpath on
 * older IDE versions. Each dependency helper builds its own PsProjectImpl and writes through
 * applyChanges, and updateAllDependence chains query, removal and re-adding per module. Reflection
 * reaches members outside the public API, and failures there are printed, not thrown.
 */
package com.tencent.tmf.compat;

import com.android.tools.idea.gradle.dsl.api.GradleBuildModel;
import com.android.tools.idea.gradle.dsl.api.GradleSettingsModel;
import com.android.tools.idea.gradle.dsl.api.dependencies.ArtifactDependencyModel;
import com.android.tools.idea.gradle.dsl.api.dependencies.ArtifactDependencySpec;
import com.android.tools.idea.gradle.dsl.api.dependencies.DependenciesModel;
import com.android.tools.idea.gradle.dsl.api.repositories.RepositoriesModel;
import com.android.tools.idea.gradle.dsl.api.util.TypeReference;
import com.android.tools.idea.gradle.dsl.model.GradleDslBlockModel;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradlePropertiesDslElement;
import com.android.tools.idea.gradle.dsl.parser.repositories.MavenRepositoryDslElement;
import com.android.tools.idea.gradle.structure.model.PsDependencyCollection;
import com.android.tools.idea.gradle.structure.model.PsModelCollection;
import com.android.tools.idea.gradle.structure.model.PsModule;
import com.android.tools.idea.gradle.structure.model.PsProjectImpl;
import com.android.tools.idea.gradle.structure.model.android.PsDeclaredLibraryAndroidDependency;
import com.android.tools.idea.gradle.structure.model.meta.DslText;
import com.android.tools.idea.gradle.structure.model.meta.ParsedValue;
import com.intellij.openapi.project.Project;
import com.tencent.tmf.component.BaseLineComponentBean;
import com.tencent.tmf.utils.FileUtils;
import com.tencent.tmf.utils.GradleExtUtils;
import com.tencent.tmf.utils.StringUtils;
import com.tencent.tmf.utils.TmfLog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GradleCompatUtils {

    /**
     * Repository address that configMavenRepositories both checks for and adds, so it also serves
     * as the duplicate key.
     */
    public static final String URL = "https://maven.sdk-vendor.example/repository/android/";


    /**
     * 往 build.gradle 依赖中添加内容
     *
     * @param project        当前的项目
     * @param moduleName     需要添加依赖到哪个Module
     * @param dependenceList 依赖的内容列表
     */
    public static void implementationDependence(@NotNull Project project, @NotNull String moduleName, Collection<String> dependenceList) {
        // A fresh PsProjectImpl is built on each call, and nothing reaches build.gradle until
        // applyChanges; each entry is written verbatim as a literal under implementation, so a
        // coordinate like group:name:version appears exactly as given.
        PsProjectImpl psProject = PsProjectImplCompat.createPsProjectImpl(project);
        PsModule appModule = psProject.findModuleByName(moduleName);

        // If the module is not found, only a log line is written; an empty list still calls
        // applyChanges with no edits.
        if (appModule != null) {
            for (String dependence : dependenceList){
                appModule.addLibraryDependency(new ParsedValue.Set.Parsed(dependence, DslText.Literal.INSTANCE), "implementation");
                TmfLog.black("addLibraryDependency:" + dependence);
            }
            appModule.applyChanges();
        } else {
            TmfLog.black(moduleName + " == null");
        }
    }

    /**
     * Classifies settings.gradle by keywords: both gradlePluginPortal and pluginManagement give
     * 211, otherwise a file without dependencyResolutionManagement gives 202, otherwise 203. For
     * example a file with dependencyResolutionManagement but no pluginManagement yields 203, and
     * an unreadable file falls back to 202.
     */
    public static int createdIdeVersion(Project project){
        String settings = project.getBasePath() + "/settings.gradle";
        try {
            String settingsContent = FileUtils.fileRead(new File(settings), "utf-8");
            //包含 pluginManagement 并且包含 gradlePluginPortal
            if (settingsContent.contains("gradlePluginPortal") && settingsContent.contains("pluginManagement")) {
                return 211;
            } else {
                //不包含dependencyResolutionManagement
                if (!settingsContent.contains("dependencyResolutionManagement")) {
                    return 202;
                }
            }
            return 203;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 202;
    }

    public static void configMaven(Project project) {
        // Codes 203 and 211 both take the settings branch; 202 writes the repository into the
        // top-level build file's repositories block.
        int createdIdeVersion = createdIdeVersion(project);
        TmfLog.blue("createdIdeVersion:" + createdIdeVersion);
        // Fetched before the branch but only used by the build-file path.
        GradleBuildModel gradleBuildModel = GradleModelProviderCompat.getInstance().getBuildModel(project);

        if (createdIdeVersion >= 203) {
            TmfLog.red("配置 settings  的 maven");
            GradleSettingsModel settingsModel = GradleModelProviderCompat.getInstance().getSettingsModel(project);
            Method dependencyResolutionManagement = null;
            // If the settings model type lacks this method, or any lookup below fails, the
            // exception is printed and no repository is added anywhere; there is no fallback to
            // the build file.
            try {
                // 通过反射取得 settings 中 dependencyResolutionManagement 的 repositories
                dependencyResolutionManagement = GradleSettingsModel.class.getDeclaredMethod("dependencyResolutionManagement");
                Object dependencyResolutionManagementModel = dependencyResolutionManagement.invoke(settingsModel);
                // getDeclaredMethod only sees methods declared on the runtime class itself, not
                // inherited ones.
                Method repositories = dependencyResolutionManagementModel.getClass().getDeclaredMethod("repositories");
                RepositoriesModel settingsModelRepositories = (RepositoriesModel) repositories.invoke(dependencyResolutionManagementModel);
                configMavenRepositories(settingsModelRepositories);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            configMavenRepositories(gradleBuildModel.repositories());
        }
    }

    public static void configMavenRepositories(@NotNull RepositoriesModel repositoriesModel) {
        // An exact URL match skips the edit, so repeated calls add the repository once.
        boolean contains = repositoriesModel.containsMavenRepositoryByUrl(URL);
        if (contains) {
            TmfLog.green("has configured maven");
        } else {
            // Reads the private myDslElement of GradleDslBlockModel, so this works only when the
            // repositories model is a subclass of it; otherwise the failure is printed and nothing
            // is added.
            try {
                // 通过反射取得仓库块的 DSL 元素，向其中添加 maven 仓库
                Field field = GradleDslBlockModel.class.getDeclaredField("myDslElement");
                field.setAccessible(true);
                GradlePropertiesDslElement myDslElement = (GradlePropertiesDslElement) field.get(repositoriesModel);
                GradleNameElement nameElement = GradleNameElement.create("maven");
                // Builds a maven block under the repositories element with url set to URL,
                // attaches it, then writes it through applyChanges on the parent element.
                MavenRepositoryDslElement mavenDslElement = new MavenRepositoryDslElement(myDslElement, nameElement);
                mavenDslElement.setNewLiteral("url", URL);
                myDslElement.setNewElement(mavenDslElement);
                myDslElement.applyChanges();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 获取AndroidStudio中所有的Module
     */
    public static PsModelCollection<PsModule> getModelCollection(@NotNull Project project) {
        // Returns null when no build model exists, so callers must check before iterating.
        GradleBuildModel buildModel = GradleModelProviderCompat.getInstance().getBuildModel(project);
        if (buildModel == null) {
            System.out.println("setBaseLineComponentSelected : buildModel == null, return");
            return null;
        }
        PsProjectImpl psProject = PsProjectImplCompat.createPsProjectImpl(project);

        return psProject.getModules();
    }

    public static void updateAllDependence(@NotNull Project project, Collection<BaseLineComponentBean> componentBeanList) {
        PsModelCollection<PsModule> psModules = GradleExtUtils.getModelCollection(project);
        // Per module the order is the selection query, removal of every listed component, then
        // re-adding only the beans whose selected flag is set at that point. The beans are shared
        // across modules, so each module reads the flags as they stand after its own query.
        for (PsModule psModule : psModules) {
            //先查询一遍
            GradleExtUtils.setBaseLineComponentSelected(project, psModule.getName(), componentBeanList);
            removeDependence(project, psModule.getName(), componentBeanList);
            ArrayList<String> implementations = new ArrayList<>();
            for (BaseLineComponentBean componentBean : componentBeanList) {
                if (componentBean.isSelected()) implementations.add(componentBean.getComponentGradleDependence());
            }
            //往每一个Module里面都去依赖一遍
            implementationDependence(project, psModule.getName(), implementations);
        }
    }


    /**
     * 从 build.gradle 依赖中移除组件
     *
     * @param project    当前的项目
     * @param moduleName 需要从哪个Module移除依赖
     */
    public static void removeDependence(@NotNull Project project, @NotNull String moduleName, Collection<BaseLineComponentBean> componentBeanList) {
        GradleBuildModel buildModel = GradleModelProviderCompat.getInstance().getBuildModel(project);
        if (buildModel == null) {
            System.out.println("removeDependence : buildModel == null, return");
            return;
        }
        PsProjectImpl psProject = PsProjectImplCompat.createPsProjectImpl(project);
        PsModule appModule = psProject.findModuleByName(moduleName);
        PsDependencyCollection dependencyCollection = appModule.getDependencies();


        for (BaseLineComponentBean componentBean : componentBeanList) {
            List<PsDeclaredLibraryAndroidDependency> dependencies = dependencyCollection.findLibraryDependencies(componentBean.getGroup(), componentBean.getComponentName());
            for (PsDeclaredLibraryAndroidDependency dependency : dependencies) {
                // The lookup results are filtered again on exact, case-sensitive name and group
                // before removal.
                if (dependency.getName().equals(componentBean.getComponentName()) && dependency.getSpec().getGroup().equals(componentBean.getGroup())) {
                    TmfLog.red("remove:" + dependency);
                    appModule.removeDependency(dependency);
                }
            }

            // Applies after each component, so edits for earlier components are written even if a
            // later one fails.
            appModule.applyChanges();
        }
    }

    /**
     * 根据 build.gradle 中已依赖的版本设置组件的选中状态
     *
     * @param project    当前的项目
     * @param moduleName 需要检查哪个Module的依赖
     */
    public static void setComponentSelectedByVersion(@NotNull Project project, @NotNull String moduleName, @NotNull Collection<BaseLineComponentBean> componentBeanList) {
        GradleBuildModel buildModel = GradleModelProviderCompat.getInstance().getBuildModel(project);
        if (buildModel == null) {
            TmfLog.red("setBaseLineComponentSelected : buildModel == null, return");
            return;
        }
        PsProjectImpl psProject = PsProjectImplCompat.createPsProjectImpl(project);
        PsModule appModule = psProject.findModuleByName(moduleName);
        PsDependencyCollection dependencyCollection = appModule.getDependencies();

        dependencyCollection.getLibraries();
        for (BaseLineComponentBean componentBean : componentBeanList) {
            // Every bean starts unselected and is selected only when a declared dependency matches
            // its group, name and version exactly; for example a bean at version 1.2 stays
            // unselected if the module declares 1.1.
            componentBean.setSelected(false);
            List<PsDeclaredLibraryAndroidDependency> dependencies = dependencyCollection.findLibraryDependencies(componentBean.getGroup(), componentBean.getComponentName());
            for (PsDeclaredLibraryAndroidDependency dependency : dependencies) {
                if (dependency.getSpec().getName().equals(componentBean.getComponentName()) && dependency.getSpec().getGroup().equals(componentBean.getGroup()) && StringUtils.equals(dependency.getSpec().getVersion(), componentBean.getComponent().getVersion())) {
                    TmfLog.blue("本地已依赖:" + dependency.getSpec());
                    componentBean.setSelected(true);
                    // Stops at the first match, so further matching declarations are not examined.
                    break;
                }
            }
        }
    }


    /**
     * Versions above the 4.1 code return at once; on 4.1 or older, the first buildscript classpath
     * artifact in group com.android.tools.build, compared ignoring case, is replaced with gradle
     * 4.1.2 on exactly 4.1 and with 4.0.2 below it.
     */
    public static void compatGradleVersion(Project project) {
        if (IdeaVersion.getVersionCode() > IdeaVersion.VERSION_CODE_4_1) {
            return;
        }

        try {
            GradleBuildModel buildModel = GradleModelProviderCompat.getInstance().getBuildModel(project);
            DependenciesModel dependencies = buildModel.buildscript().dependencies();
            // The anonymous subclass carries the String type argument so getValue can return the
            // group as text.
            TypeReference<String> typeReference = new TypeReference<String>() {
            };
            for (ArtifactDependencyModel artifact : dependencies.artifacts()) {
                if (artifact
                        .group()
                        .getValue(typeReference)
                        .equalsIgnoreCase("com.android.tools.build")) {

                    dependencies.remove(artifact);
                    if (IdeaVersion.getVersionCode() == IdeaVersion.VERSION_CODE_4_1) {
                        //4.1.2
                        dependencies.addArtifact("classpath", ArtifactDependencySpec.create("gradle", "com.android.tools.build", "4.1.2"));
                    } else {
                        //4.0.2
                        dependencies.addArtifact("classpath", ArtifactDependencySpec.create("gradle", "com.android.tools.build", "4.0.2"));
                    }
                    // Only the first matching artifact is replaced.
                    break;
                }
            }

            // Runs whether or not an artifact matched; any exception from the block is printed and
            // not rethrown.
            buildModel.applyChanges();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
