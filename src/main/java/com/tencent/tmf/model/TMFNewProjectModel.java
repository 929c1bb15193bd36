/*
 * Wraps the IDE's new-project wizard models so that the plugin can generate an Android project and
 * then patch it. The constructor builds a NewProjectModel set to AppCompat and Kotlin, and a
 * NewProjectModuleModel bound to it that uses the first known local SDK target and the compat
 * template. handleFinished runs both models' protected finish handlers through reflection to
 * generate the project. handleSkipped loads an AppConfig from the config file if none was set,
 * then runs modify in a write command on a background thread after a two-second wait. modify
 * copies the config file into app, adds the selected components, maven repositories and baseline,
 * applies the Gradle models and rewrites Gradle and code files, so the config location,
 * selected-components JSON and baseline properties must be set before skipping.
 */
package com.tencent.tmf.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.tools.idea.gradle.dsl.api.GradleBuildModel;
import com.android.tools.idea.gradle.structure.model.PsModule;
import com.android.tools.idea.gradle.structure.model.PsProjectImpl;
import com.android.tools.idea.npw.model.NewProjectModel;
import com.android.tools.idea.npw.model.NewProjectModuleModel;
import com.android.tools.idea.npw.platform.AndroidVersionsInfo;
import com.android.tools.idea.observable.core.StringValueProperty;
import com.android.tools.idea.wizard.model.WizardModel;
import com.android.tools.idea.wizard.template.Template;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.tencent.tmf.compat.GradleModelProviderCompat;
import com.tencent.tmf.compat.NewProjectCompat;
import com.tencent.tmf.compat.PsProjectImplCompat;
import com.tencent.tmf.utils.FileUtils;
import com.tencent.tmf.utils.GradleConfigUtil;
import com.tencent.tmf.utils.GradleExtUtils;
import com.tencent.tmf.utils.GradleUtils;
import com.tencent.tmf.utils.TmfLog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import kotlin.io.FilesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 创建工程界面后面的流程 处理Model，内部委托给NewProjectModel和NewProjectModuleModel
 */
public class TMFNewProjectModel extends WizardModel {
    /**
     * Key of the JSON array inside the selectedComponents text; modify reads each component id
     * from it.
     */
    public static final String JSON_KEY_SELECTED_COM = "selected_components";

    public TMFNewProjectModel() {
        // The delegate models are built here, so getters such as getProjectName can forward to
        // newProjectModel as soon as construction ends.
        init();
    }

    private NewProjectModel newProjectModel;
    private NewProjectModuleModel newProjectModuleModel;

    private void init() {
        /*
        创建并初始化NewProjectModel
         */
        newProjectModel = new NewProjectModel();
        newProjectModel.getUseAppCompat().set(true);
        NewProjectCompat.setLanguage(newProjectModel, NewProjectCompat.Planguage.kotlin);

        /*
        创建并初始化NewProjectModuleModel
         */
        newProjectModuleModel = new NewProjectModuleModel(newProjectModel);
        newProjectModuleModel.hasCompanionApp.set(false);//禁止生成wear模块
        AndroidVersionsInfo androidVersionsInfo = new AndroidVersionsInfo();
        // The local SDK versions are loaded before getKnownTargetVersions reads them from the same
        // AndroidVersionsInfo.
        androidVersionsInfo.loadLocalVersions();
        List<AndroidVersionsInfo.VersionItem> androidTargets = NewProjectCompat.getKnownTargetVersions(androidVersionsInfo);
        //checked version, the first known target version is chosen
        AndroidVersionsInfo.VersionItem checked;
        // With no known target, an error dialog is queued on the application thread, and the SDK
        // info, form factor and template of the module model are left unset.
        if (null == androidTargets || androidTargets.size() == 0) {
            ApplicationManager.getApplication().invokeLater(() -> {
                Messages.showErrorDialog("Can't not find AndroidVersionsInfo.VersionItem",
                        "Error Creating Project");
            });

            SwingUtilities.invokeLater(() -> {
            });
        } else {
            // The first known target is used, so for targets [A, B] the module gets A.
            checked = androidTargets.get(0);
            TmfLog.yellow("checked:" + checked);
            newProjectModuleModel.androidSdkInfo().setValue(checked);
            NewProjectCompat.setFormFactor(newProjectModuleModel);

            Template template = NewProjectCompat.getTemplate();
            newProjectModuleModel.newRenderTemplate.setNullableValue(template);
        }
    }
    /**
     * Created lazily by getHandleAllFinishedModel and reused on later calls.
     */
    private WizardModel handleAllFinishedModel;

    /**
     * Returns a wizard model whose finish only logs and whose skip forwards to this model's
     * handleSkipped, so a wizard holding it starts the post-creation patching from its skip path.
     */
    public WizardModel getHandleAllFinishedModel() {
        if (handleAllFinishedModel == null) {
            handleAllFinishedModel = new WizardModel() {
                protected void handleFinished() {
                    TmfLog.black("handleFinished");
                }

                @Override
                protected void handleSkipped() {
                    super.handleSkipped();
                    TMFNewProjectModel.this.handleSkipped();
                }
            };
        }
        return handleAllFinishedModel;
    }

    /**
     * 创建工程
     */
    protected void handleFinished() {
        TmfLog.yellow("handleFinished,create project type :" + getType());
        //新建工程
        try {
            // handleFinished is protected on WizardModel, so it is looked up on the base class and
            // made accessible; invoking it on each delegate dispatches to that model's own
            // override.
            Method handleFinished = WizardModel.class.getDeclaredMethod("handleFinished");
            handleFinished.setAccessible(true);
            //调用工程创建
            handleFinished.invoke(newProjectModel);
            handleFinished.invoke(newProjectModuleModel);
        } catch (Exception e) {
            e.printStackTrace();
            TmfLog.red("e:" + e.getMessage());
        }
        TmfLog.yellow("handleFinished,create project end");
    }

    /**
     * Set through setAppConfig or loaded in handleSkipped; modify reads its package name.
     */
    private AppConfig myAppConfig;

    @Override
    protected void handleSkipped() {
        super.handleSkipped();
        TmfLog.blue("handleSkipped");
        Project project = newProjectModel.getProject();

        // The config file is read only when no AppConfig was supplied through setAppConfig.
        if (myAppConfig == null) {
            //读取配置文件
            File loc = new File(FileUtil.toSystemDependentName(getConfigFileLocation().get()));//配置文件路径
            TmfLog.blue("loc:" + loc);
            String configData = FilesKt.readText(loc, StandardCharsets.UTF_8);//文件内容
            TmfLog.yellow("configData:" + configData);
            //json转换为对象
            myAppConfig = JSONObject.parseObject(configData, AppConfig.class);
        } else {
            TmfLog.yellow("myAppConfig != null," + project.getBasePath());
        }

        //启动线程修改创建完成后的工程文件
        Thread thread = new Thread(() -> {
            try {
                //线程暂停
                Thread.sleep(2000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            WriteCommandAction.runWriteCommandAction(project, () -> modify(project));
        });
        thread.start();
    }

    /**
     * Patches the generated project. It copies the config file, adds dependencies, repositories
     * and baseline, applies the parsed Gradle models, then force-updates Gradle, properties and
     * code files.
     */
    private void modify(Project project) {
        //app 路径判断
        String projectBasePath = newProjectModel.getProject().getBasePath();
        File app = new File(projectBasePath, "app");
        TmfLog.black("app path:" + app.getAbsolutePath());
        // The existence check is only logged; every following step runs either way.
        if (app.exists()) {
            TmfLog.black("app exists,开始修改工程");
        } else {
            TmfLog.black("app not exists,无法修改工程");
        }
        GradleConfigUtil.initConfigFile(newProjectModel.getProject());
        //copy配置文件到app
        File configFile = new File(getConfigFileLocation().get());
        File distDir = new File(project.getBasePath(), "app");
        TmfLog.yellow("configFile:" + configFile.getAbsolutePath() + " distDir:" + distDir);
        try {
            // A copy failure is only logged, and the dependency steps still run.
            FileUtils.copyFileToDirectory(configFile, distDir);
        } catch (IOException e) {
            e.printStackTrace();
        }

        //添加依赖
        ArrayList<String> components = new ArrayList<>();
        // Expects text such as {"selected_components":["a","b"]}; each string is added in order,
        // and the list becomes implementation dependencies of the app module.
        JSONObject selectedObj = JSONObject.parseObject(getSelectedComponents().get());
        JSONArray keys = selectedObj.getJSONArray(JSON_KEY_SELECTED_COM);
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.getString(i);
            components.add(key);
        }
        GradleUtils.implementationDependence(project, "app", components);

        //添加maven
        GradleUtils.configMaven(project);

        //apply baseline
        GradleExtUtils.setupBaseline(project, getBaselineVersion().get(), getBaselineArtifact().get());

        //应用gradle模型的修改
        PsProjectImpl ideProject = PsProjectImplCompat.createPsProjectImpl(project);
        // The module is looked up twice; only appModule is used below.
        PsModule appPsMoudle = ideProject.findModuleByName("app");
        TmfLog.red("findModuleByName:" + appPsMoudle);
        PsModule appModule = ideProject.findModuleByName("app");
        // moduleModel is the app module's parsed build model, and buildModel is the project-level
        // one.
        GradleBuildModel moduleModel = appModule.getParsedModel();
        GradleBuildModel buildModel = GradleModelProviderCompat.getInstance().getBuildModel(newProjectModel.getProject());
        // Pending model edits are written to the build files before the force-update calls below
        // run on the same models.
        moduleModel.applyChanges();
        buildModel.applyChanges();
        //强制修改gradle文件
        GradleConfigUtil.forceUpdateProjectGradleFile(buildModel);
        GradleConfigUtil.forceUpdateAppGradleFile(moduleModel);
        GradleConfigUtil.forceUpdateGradlePropertiesFile(buildModel);
        //强制修改代码文件
        GradleConfigUtil.forceUpdateCode(moduleModel, myAppConfig.getPackageName());
        GradleConfigUtil.forceUpdateJavaFile(buildModel, myAppConfig.getPackageName());

        // Before each batch of file-system changes, the events are printed to standard error; the
        // after callback does nothing.
        project.getMessageBus().connect().subscribe(VirtualFileManager.VFS_CHANGES, new BulkFileListener() {
            @Override
            public void before(@NotNull List<? extends VFileEvent> events) {
                System.err.println("before vfs events " + Arrays.toString(events.toArray()));
            }

            @Override
            public void after(@NotNull List<? extends VFileEvent> events) {
            }
        });
    }

    /** 创建工程类型 */
    public enum Type {Inside, Portal, Bundle}

    /**
     * Defaults to Inside; in this class it is read only for the log in handleFinished.
     */
    private Type type = Type.Inside;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    @Override
    public void dispose() {
        // Both delegate models are disposed together with this one.
        super.dispose();
        newProjectModel.dispose();
        newProjectModuleModel.dispose();
    }

    public NewProjectModuleModel getNewProjectModuleModel() {
        return newProjectModuleModel;
    }

    /**
     * Setting a config before handleSkipped runs keeps it from reading the config file.
     */
    public void setAppConfig(AppConfig appConfig) {
        this.myAppConfig = appConfig;
    }

    /**
     * Path used twice: handleSkipped parses it into AppConfig, and modify copies the file into the
     * app directory.
     */
    @NotNull
    private final StringValueProperty configFileLocation = new StringValueProperty();

    /** 配置文件的路径 */
    public final @NotNull StringValueProperty getConfigFileLocation() {
        return configFileLocation;
    }

    /** 工程名字 */
    public final @NotNull StringValueProperty getProjectName() {
        // These getters return the wrapped NewProjectModel's own properties, so writes to them
        // reach the model that creates the project.
        return newProjectModel.getApplicationName();
    }

    /** 工程包名 */
    public final @NotNull StringValueProperty getPackageName() {
        return newProjectModel.getPackageName();
    }

    /** 本地路径 */
    public final @NotNull StringValueProperty getProjectLocation() {
        return newProjectModel.getProjectLocation();
    }

    /**
     * JSON text holding the selected_components array that modify parses.
     */
    @NotNull
    private final StringValueProperty selectedComponents = new StringValueProperty();

    /** 工程依赖组件 */
    public final @NotNull StringValueProperty getSelectedComponents() {
        return selectedComponents;
    }

    /**
     * Passed with baselineArtifact to GradleExtUtils.setupBaseline in modify.
     */
    @NotNull
    private final StringValueProperty baselineVersion = new StringValueProperty();

    /**
     * baseline.version
     */
    public final @NotNull StringValueProperty getBaselineVersion() {
        return baselineVersion;
    }

    @NotNull
    private final StringValueProperty baselineArtifact = new StringValueProperty();

    /**
     * baseline.artifact
     */
    public final @NotNull StringValueProperty getBaselineArtifact() {
        return baselineArtifact;
    }
}
