/*
 * Changes a project's Gradle files from the IDE: it adds and removes library dependencies in a
 * module, reads root ext properties, and declares the maven repository held in URL, with or
 * without credentials. Dependency edits go through the project-structure model built by
 * PsProjectImplCompat and are committed with applyChanges. Repository edits reach the underlying
 * DSL element tree through reflection on GradleDslBlockModel's private myDslElement field.
 * updateAllDependence works module by module: it marks components already declared, removes them,
 * then re-adds the marked ones.
 */
package com.tencent.tmf.utils;

import com.android.tools.idea.gradle.dsl.api.BuildScriptModel;
import com.android.tools.idea.gradle.dsl.api.GradleBuildModel;
import com.android.tools.idea.gradle.dsl.api.GradleSettingsModel;
import com.android.tools.idea.gradle.dsl.api.dependencies.DependenciesModel;
import com.android.tools.idea.gradle.dsl.api.ext.ExtModel;
import com.android.tools.idea.gradle.dsl.api.ext.GradlePropertyModel;
import com.android.tools.idea.gradle.dsl.api.repositories.RepositoriesModel;
import com.android.tools.idea.gradle.dsl.model.GradleDslBlockModel;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradlePropertiesDslElement;
import com.android.tools.idea.gradle.dsl.parser.repositories.MavenCredentialsDslElement;
import com.android.tools.idea.gradle.dsl.parser.repositories.MavenRepositoryDslElement;
import com.android.tools.idea.gradle.structure.model.PsArtifactDependencySpec;
import com.android.tools.idea.gradle.structure.model.PsDependencyCollection;
import com.android.tools.idea.gradle.structure.model.PsModelCollection;
import com.android.tools.idea.gradle.structure.model.PsModule;
import com.android.tools.idea.gradle.structure.model.PsProjectImpl;
import com.android.tools.idea.gradle.structure.model.android.PsDeclaredLibraryAndroidDependency;
import com.android.tools.idea.gradle.structure.model.meta.DslText;
import com.android.tools.idea.gradle.structure.model.meta.ParsedValue;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.tencent.tmf.compat.GradleModelProviderCompat;
import com.tencent.tmf.compat.IdeaVersion;
import com.tencent.tmf.compat.PsProjectImplCompat;
import com.tencent.tmf.component.BaseLineComponentBean;
import com.tencent.tmf.parser.Pair;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("ALL")
public class GradleUtils {
    /**
     * configMavenRepositories compares repository entries against this address and writes it, and
     * updateMavenUserRepositories always writes it.
     */
    public static final String URL = "https://maven.example/repository/android/";

    /**
     * add dependence as implementation
     *
     * @param dependenceList e.g. ["com.android.support:appcompat-v7:26.1.0","a:b:1.0.0"]
     */
    public static void implementationDependence(@NotNull final Project project, @NotNull String moduleName, Collection<String> dependenceList) {
        // Each string is added as an implementation dependency, and the changes are applied once
        // after the loop. An unknown module name makes the call a silent no-op.
        PsProjectImpl psProject = PsProjectImplCompat.createPsProjectImpl(project);
        PsModule appModule = psProject.findModuleByName(moduleName);
        if (appModule == null) {
            return;
        }
        for (String dependence : dependenceList) {
            appModule.addLibraryDependency(new ParsedValue.Set.Parsed(dependence, DslText.Literal.INSTANCE), "implementation");
        }
        appModule.applyChanges();
    }

    /**
     * @param componentBeanList 待删除的集合
     */
    public static void removeDependence(@NotNull final Project project, @NotNull String moduleName,
                                        Collection<BaseLineComponentBean> componentBeanList) {
        GradleBuildModel buildModel = GradleModelProviderCompat.getInstance().getBuildModel(project);
        if (buildModel == null) {
            System.out.println("removeDependence : buildModel == null, return");
            return;
        }

        PsProjectImpl psProject = PsProjectImplCompat.createPsProjectImpl(project);
        PsModule appModule = psProject.findModuleByName(moduleName);

        final PsDependencyCollection dependencies = appModule.getDependencies();

        // Removes every declaration matching a bean's group and name, whatever its version.
        // Changes are applied after each bean, so a later failure leaves earlier removals already
        // applied.
        for (BaseLineComponentBean componentBean : componentBeanList) {
            List<PsDeclaredLibraryAndroidDependency> libraryDependencies = dependencies.findLibraryDependencies(componentBean.getGroup(), componentBean.getComponentName());
            for (PsDeclaredLibraryAndroidDependency dependency : libraryDependencies) {
                if (dependency.getName().equals(componentBean.getComponentName())) {
                    appModule.removeDependency(dependency);
                }
            }
            appModule.applyChanges();
        }
    }


    public static void removeDependenceByVersion(@NotNull final Project project, @NotNull String moduleName,
                                        Collection<BaseLineComponentBean> componentBeanList) {
        GradleBuildModel buildModel = GradleModelProviderCompat.getInstance().getBuildModel(project);
        if (buildModel == null) {
            System.out.println("removeDependence : buildModel == null, return");
            return;
        }

        PsProjectImpl psProject = PsProjectImplCompat.createPsProjectImpl(project);
        PsModule appModule = psProject.findModuleByName(moduleName);

        final PsDependencyCollection dependencies = appModule.getDependencies();

        for (BaseLineComponentBean componentBean : componentBeanList) {
            List<PsDeclaredLibraryAndroidDependency> libraryDependencies = dependencies.findLibraryDependencies(componentBean.getGroup(), componentBean.getComponentName());
            for (PsDeclaredLibraryAndroidDependency dependency : libraryDependencies) {
                String dependencyName = dependency.getName();
                PsArtifactDependencySpec spec = dependency.getSpec();
                String version = spec.getVersion();
                String name = spec.getName();
                TmfLog.red("dependencyName:" + dependencyName + " version:" + version+ " name:"+name);
                // Only declarations whose spec version equals the bean's component version are
                // removed. Example: a bean at 2.0 removes a:b:2.0 but keeps a:b:1.0.
                if (name.equals(componentBean.getComponentName()) && componentBean.getComponent().getVersion().equals(version)) {
                    TmfLog.black("remove dependencyName:" + dependencyName + " version:" + version+ " name:"+name);
                    appModule.removeDependency(dependency);
                }
            }
            appModule.applyChanges();
        }
    }

    /**
     * 更新所有的module
     * <p>
     * 删除 组件
     * <p>
     * 更新 添加 组件
     */
    public static void updateAllDependence(@NotNull final Project project,
                                           Collection<BaseLineComponentBean> componentBeanList) {
        // Null means there is no build model, so nothing is changed.
        PsModelCollection<PsModule> psModules = GradleExtUtils.getModelCollection(project);
        if (psModules == null) {
            return;
        }
        for (PsModule psModule : psModules) {
            // Selection must be recorded before removal, because removed declarations can no
            // longer be found. The selection is reset for each module, so only components that
            // module already declares are re-added, using each bean's getComponentGradleDependence
            // string. Example: the module declares a:b:1.0 and the bean's string is a:b:2.0, so
            // the bean is selected, a:b:1.0 is removed, and a:b:2.0 is added as implementation. A
            // bean the module does not declare is neither removed nor added.
            GradleExtUtils.setBaseLineComponentSelected(project, psModule.getName(), componentBeanList);
            GradleUtils.removeDependence(project, psModule.getName(), componentBeanList);
            ArrayList<String> implementations = new ArrayList<>();
            for (BaseLineComponentBean componentBean : componentBeanList) {
                if (componentBean.isSelected()) {
                    implementations.add(componentBean.getComponentGradleDependence());
                }
            }
            implementationDependence(project, psModule.getName(), implementations);
        }


    }

    /**
     * 无pdom 做法
     */
    public static void addDependence(@NotNull final Project project, @NotNull String moduleName, @NotNull Collection<String> dependenceList) {
        // Matches module names exactly. With duplicate names the last match wins, and an unknown
        // name does nothing.
        Module[] modules = ModuleManager.getInstance(project).getModules();
        Module module = null;
        for (Module m : modules) {
            if (moduleName.equals(m.getName())) {
                module = m;
            }
        }
        if (module != null) {
            addDependence(module, dependenceList);
        }
    }

    /**
     * 无pdom 做法
     */
    public static void addDependence(@NotNull final Module module, @NotNull Collection<String> dependenceList) {
        // Writes through the module's own build model rather than the project-structure model.
        // Nothing happens when the module has no build model.
        GradleBuildModel gradleBuildModel = GradleModelProviderCompat.getInstance().getBuildModel(module);
        if (gradleBuildModel != null) {
            DependenciesModel dependenciesModel = gradleBuildModel.dependencies();

            for (String dependence : dependenceList) {
                // Adds to the module's top-level dependencies block.
                dependenciesModel.addArtifact("implementation", dependence);
            }
            gradleBuildModel.applyChanges();
        }


    }


    public static void configMaven(@NotNull final Project project) {
        GradleBuildModel gradleBuildModel = GradleModelProviderCompat.getInstance().getBuildModel(project);
        if (gradleBuildModel != null) {
            // From the ArcticFox version code on, repositories are configured in the settings
            // file's dependencyResolutionManagement block instead of the root build file. Both
            // methods are looked up reflectively by name, and any failure is printed and
            // swallowed, leaving that block unchanged.
            if(IdeaVersion.getVersionCode()>=IdeaVersion.VERSION_CODE_ArcticFox){
                //兼容2020.3之后
                GradleSettingsModel settingsModel = GradleModelProviderCompat.getInstance().getSettingsModel(project);
                try {
                    Method dependencyResolutionManagement = GradleSettingsModel.class.getDeclaredMethod("dependencyResolutionManagement");
                    Object dependencyResolutionManagementModel=dependencyResolutionManagement.invoke(settingsModel);
                    Method repositories = dependencyResolutionManagementModel.getClass().getDeclaredMethod("repositories");
                    RepositoriesModel settingsModelRepositories = (RepositoriesModel) repositories.invoke(dependencyResolutionManagementModel);
                    configMavenRepositories(settingsModelRepositories);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else{
                RepositoriesModel repositoriesModel = gradleBuildModel.repositories();
                configMavenRepositories(repositoriesModel);
            }
            // In both branches the buildscript repositories are configured as well.
            BuildScriptModel buildScript = gradleBuildModel.buildscript();
            RepositoriesModel repositoriesModelInBuildScript = buildScript.repositories();
            configMavenRepositories(repositoriesModelInBuildScript);
        }
    }

    /**
     * Returns null without a build model. Otherwise it returns each root ext property as a pair of
     * its name and its value read as a string.
     */
    public static List<Pair<String, String>> ext(Project project) {

        GradleBuildModel gradleBuildModel = GradleModelProviderCompat.getInstance().getBuildModel(project);
        if (gradleBuildModel != null) {
            ExtModel extModel = gradleBuildModel.ext();
            Collection<GradlePropertyModel> properties = extModel.getProperties();
            return properties.stream().map(gradlePropertyModel -> {
                String name = gradlePropertyModel.getName();
                String value = gradlePropertyModel.getValue(GradlePropertyModel.STRING_TYPE);
                return new Pair<>(name, value);
            }).collect(Collectors.toList());
        }
        return null;

    }

    public static void configMavenRepositories(@NotNull RepositoriesModel repositoriesModel) {
        try {
            // Reads GradleDslBlockModel's private myDslElement field reflectively to work on the
            // raw DSL element tree. Any exception here or below, including a failed cast, is
            // printed and swallowed.
            Field field = GradleDslBlockModel.class.getDeclaredField("myDslElement");
            field.setAccessible(true);
            GradlePropertiesDslElement myDslElement = (GradlePropertiesDslElement) field.get(repositoriesModel);
            // Only the element returned for the name maven is checked. If its url equals URL, its
            // username and password are removed and the method returns without adding anything, so
            // repeated calls don't duplicate that entry. Otherwise a new maven element with url
            // URL is added.
            MavenRepositoryDslElement element = (MavenRepositoryDslElement) myDslElement.getPropertyElement("maven");
            if (element != null) {
                String value = element.getLiteral("url", String.class);
                if (URL.equals(value)) {
                    MavenCredentialsDslElement credentialsDslElement = (MavenCredentialsDslElement) element.getPropertyElement("credentials");
                    if (credentialsDslElement != null) {
                        credentialsDslElement.removeProperty("username");
                        credentialsDslElement.removeProperty("password");
                    }

                    myDslElement.applyChanges();
                    return;
                }
            }
            GradleNameElement nameElement = GradleNameElement.create("maven");
            MavenRepositoryDslElement mavenDslElement = new MavenRepositoryDslElement(myDslElement, nameElement);
            mavenDslElement.setNewLiteral("url", URL);
            myDslElement.setNewElement(mavenDslElement);

            myDslElement.applyChanges();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加可读取参数到 credentials 中
     *
     * @param mavenName   null 的话默认 ""
     * @param mavenPwd    null 的话默认 ""
     */
    public static void updateMavenUser(@NotNull final Project project, @Nullable String mavenName, @Nullable String mavenPwd) {

        // Writes a credentialed maven entry into both the root repositories block and the
        // buildscript repositories block.
        GradleBuildModel gradleBuildModel = GradleModelProviderCompat.getInstance().getBuildModel(project);
        if (gradleBuildModel != null) {

            RepositoriesModel repositoriesModel = gradleBuildModel.repositories();
            updateMavenUserRepositories(repositoriesModel, mavenName, mavenPwd);
            BuildScriptModel buildScript = gradleBuildModel.buildscript();
            repositoriesModel = buildScript.repositories();

            updateMavenUserRepositories(repositoriesModel, mavenName, mavenPwd);
        }
    }

    private static void updateMavenUserRepositories(@NotNull RepositoriesModel repositoriesModel,
                                                    @Nullable String mavenName,
                                                    @Nullable String mavenPwd) {
        try {
            Field field = GradleDslBlockModel.class.getDeclaredField("myDslElement");
            field.setAccessible(true);
            GradlePropertiesDslElement myDslElement = (GradlePropertiesDslElement) field.get(repositoriesModel);

            // A new maven element is built on every call without looking for an existing one, so
            // each call adds another entry. The credentials element is created with the maven
            // element as its parent and attached to it; only then is the maven element added and
            // the changes applied.
            GradleNameElement nameElement = GradleNameElement.create("maven");
            MavenRepositoryDslElement mavenDslElement = new MavenRepositoryDslElement(myDslElement, nameElement);
            MavenCredentialsDslElement mavenCredentialsDslElement = new MavenCredentialsDslElement(mavenDslElement, GradleNameElement.create("credentials"));

            mavenCredentialsDslElement.setNewLiteral("username", mavenName == null ? "" : mavenName);
            mavenCredentialsDslElement.setNewLiteral("password", mavenPwd == null ? "" : mavenPwd);
            mavenDslElement.setNewLiteral("url", URL);
            mavenDslElement.addParsedElement(mavenCredentialsDslElement);
            myDslElement.setNewElement(mavenDslElement);

            myDslElement.applyChanges();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
