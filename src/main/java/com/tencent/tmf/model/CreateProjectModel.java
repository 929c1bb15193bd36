/*
 * Prepares Android Studio's own new-project and new-module models for a TMF app, shows a one-step
 * wizard, and afterwards rewrites the project that was generated. The constructor presets the
 * platform models: Java, AppCompat, no companion app, the first known target SDK and a template.
 * ConfigProjectStep receives this model and feeds it through setProjectInfo and the other setters.
 * handleFinished passes finishing on to the two platform models. When the model returned by
 * getHandleAllFinishedModel is skipped, a background thread runs modify, which reads the shared
 * packageName, component list, baseline values and config-file location.
 */
package com.tencent.tmf.model;

import com.android.tools.idea.gradle.dsl.api.GradleBuildModel;
import com.android.tools.idea.gradle.structure.model.PsModule;
import com.android.tools.idea.gradle.structure.model.PsProjectImpl;
import com.android.tools.idea.npw.model.NewProjectModel;
import com.android.tools.idea.npw.model.NewProjectModuleModel;
import com.android.tools.idea.npw.platform.AndroidVersionsInfo;
import com.android.tools.idea.ui.wizard.StudioWizardDialogBuilder;
import com.android.tools.idea.wizard.model.ModelWizard;
import com.android.tools.idea.wizard.model.ModelWizardDialog;
import com.android.tools.idea.wizard.model.WizardModel;
import com.android.tools.idea.wizard.template.Template;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.ui.Messages;
import com.tencent.tmf.compat.GradleModelProviderCompat;
import com.tencent.tmf.compat.NewProjectCompat;
import com.tencent.tmf.compat.PsProjectImplCompat;
import com.tencent.tmf.parser.model.ConsoleInfo;
import com.tencent.tmf.parser.model.LoginInfo;
import com.tencent.tmf.service.TMFProjectService;
import com.tencent.tmf.step.ConfigProjectStep;
import com.tencent.tmf.toolwindow.step.appbind.bind.BindingController;
import com.tencent.tmf.utils.GradleConfigUtil;
import com.tencent.tmf.utils.GradleExtUtils;
import com.tencent.tmf.utils.GradleUtils;
import com.tencent.tmf.utils.StringUtils;
import com.tencent.tmf.utils.TmfLog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

public class CreateProjectModel extends WizardModel {
    /**
     * Created in init and later read from the skip handler's thread to obtain the Project that was
     * created.
     */
    public NewProjectModel newProjectModel;
    private NewProjectModuleModel newProjectModuleModel;
    /**
     * May be null; every use below checks it first.
     */
    private final InitParam initParam;

    /**
     * Data handed in by the caller; any of the three fields may be null.
     */
    public static class InitParam {
        public ConsoleInfo.AppConfigs.AppConfig appConfig;
        public String url;
        public LoginInfo loginInfo;
    }

    public CreateProjectModel(InitParam initParam) {
        this.initParam = initParam;
        init();
    }

    /**
     * Instance field initializers run before the constructor body, so this value is already set
     * when init passes it to setLanguage.
     */
    NewProjectCompat.Planguage planguage = NewProjectCompat.Planguage.java;

    /**
     * Seeds packageName from the app config. setProjectInfo fills packageName only while it is
     * still empty, so this value wins.
     */
    private void init() {
        if (null != initParam && null != initParam.appConfig) {
            packageName = initParam.appConfig.packageName;
        }
        newProjectModel = new NewProjectModel();
        newProjectModel.getUseAppCompat().set(true);
        NewProjectCompat.setLanguage(newProjectModel, planguage);

        newProjectModuleModel = new NewProjectModuleModel(newProjectModel);
        // by default not create companion app
        newProjectModuleModel.hasCompanionApp.set(false);
        AndroidVersionsInfo androidVersionsInfo = new AndroidVersionsInfo();
        // Loads the local version list before the known target versions are read from it.
        androidVersionsInfo.loadLocalVersions();
        List<AndroidVersionsInfo.VersionItem> knownTargetVersions = NewProjectCompat.getKnownTargetVersions(androidVersionsInfo);
        // Only the first known target version is used. If the list is null or empty, an error
        // dialog is shown and the module model is left without SDK, form factor or template.
        if (knownTargetVersions != null && knownTargetVersions.size() != 0) {
            AndroidVersionsInfo.VersionItem versionItem = knownTargetVersions.get(0);
            TmfLog.yellow("checked:" + versionItem);
            newProjectModuleModel.androidSdkInfo().setValue(versionItem);
            NewProjectCompat.setFormFactor(newProjectModuleModel);
            Template emptyTemplate = NewProjectCompat.getTemplate();
            newProjectModuleModel.newRenderTemplate.setNullableValue(emptyTemplate);
        } else {
            Messages.showErrorDialog("Can't not find AndroidVersionsInfo.VersionItem", "Error Creating Project");
        }

    }


    public void startCreate() {
        ModelWizard wizard = new ModelWizard.Builder()
                .addStep(new ConfigProjectStep(this))
                .build();
        StudioWizardDialogBuilder dialogBuilder = new StudioWizardDialogBuilder(wizard, "Create New TMF Project");
        ModelWizardDialog dialog = dialogBuilder.build();
        dialog.show();
    }

    /**
     * Returns a separate model whose finish handler only logs; the project rewrite starts from its
     * skip handler.
     */
    public WizardModel getHandleAllFinishedModel() {
        return new WizardModel() {
            @Override
            protected void handleFinished() {

                TmfLog.black("getHandleAllFinishedModel handleFinished");
            }

            @Override
            protected void handleSkipped() {
                TmfLog.black("handleSkiped");
                // After a 2000 ms pause on a new thread, modify runs inside a write command for
                // the project. An interrupted sleep is only printed, and the work still goes
                // ahead.
                new Thread(() -> {
                    try {
                        Thread.sleep(2000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Project project = newProjectModel.getProject();
                    TmfLog.red("project:" + project);
                    WriteCommandAction.runWriteCommandAction(project, () -> modify(project));
                }).start();
            }
        };
    }

    /**
     * Edits run in a fixed order: Gradle config files, dependencies, Maven repositories and
     * baseline first; then the app module and project build models are parsed, applied and
     * force-updated; then the local JSON config is written and the project reloaded; last come
     * login sync, app binding, git and the config copy. For example, with base path /w/demo the
     * check looks for /w/demo/app.
     */
    private void modify(Project project) {
        String projectBasePath = project.getBasePath();
        File appFile = new File(projectBasePath, "app");
        TmfLog.black("app path:" + appFile.getAbsolutePath());
        // Without an app directory, a failure dialog is shown and nothing in the project is
        // touched.
        if (appFile.exists()) {
            TmfLog.black("app exists,开始修改工程");
        } else {
            TmfLog.black("app not exists,无法修改工程");
            JOptionPane.showMessageDialog(null, StringUtils.wrapString2Html("创建失败,请重试"));
            return;
        }
        GradleConfigUtil.initConfigFile(project);
        // Dependencies are added to the app module only for a non-null, non-empty selection.
        if (selectCompopnents != null && selectCompopnents.size() > 0) {
            GradleUtils.implementationDependence(project, "app", selectCompopnents);
        }
        GradleUtils.configMaven(project);
        GradleExtUtils.setupBaseline(project, baseLineVersion, baseLineArtifact);

        PsProjectImpl psProject = PsProjectImplCompat.createPsProjectImpl(project);

        // Assumes a module named app is found; a null result would make getParsedModel below
        // throw.
        PsModule appPsModule = psProject.findModuleByName("app");
        TmfLog.red("findModuleByName:" + appPsModule);
        GradleBuildModel moduleModel = psProject.findModuleByName("app").getParsedModel();
        GradleBuildModel buildModel = GradleModelProviderCompat.getInstance().getBuildModel(project);
        // Pending changes on both models are applied before the forceUpdate helpers receive them.
        moduleModel.applyChanges();
        buildModel.applyChanges();
        GradleConfigUtil.forceUpdateProjectGradleFile(buildModel);
        GradleConfigUtil.forceUpdateAppGradleFile(moduleModel);
        GradleConfigUtil.forceUpdateGradlePropertiesFile(buildModel);
        GradleConfigUtil.forceUpdateCode(moduleModel, packageName);
        GradleConfigUtil.forceUpdateJavaFile(buildModel, packageName);
        TMFProjectService projectService = project.getService(TMFProjectService.class);
        projectService.createLocalJsonConfigFile();
        ProjectManager.getInstance().reloadProject(project);
        // Login is synced only with a non-empty url and non-null login info. App binding and git
        // setup need a non-null appConfig, and their exceptions are printed without stopping the
        // config copy below.
        if (initParam != null) {
            if (!StringUtils.isEmpty(initParam.url) && initParam.loginInfo != null) {
                projectService.syncLoginMsg(initParam.url, initParam.loginInfo);
            }
            try {
                if (initParam.appConfig!=null){
                    BindingController.syncLocalJsonConfig(project, initParam.appConfig);
                    initGit(project,initParam.appConfig.gitUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Copies the user-chosen config file to the path given by getJavaCodeConfigPath.
        // FileUtils.copyFile overwrites an existing destination, and any failure is printed.
        if (!StringUtils.isEmpty(configFileLocation)) {
            try {
                File sourceConfigFile = new File(configFileLocation);
                File distFile = new File(BindingController.getJavaCodeConfigPath(project));
                FileUtils.copyFile(sourceConfigFile, distFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        TmfLog.red("---modify end----");
    }

    /**
     * Does nothing for an empty url. Runs git init in the project base directory and waits for it;
     * the remote is added only if git init exits with 0, and that second process is not waited on.
     */
    private void initGit(Project project, String gitUrl) {
        if (StringUtils.isEmpty(gitUrl)){
            return;
        }
        String cmd1="git init";
        // the url is passed as a single argument so it cannot be split into extra git options
        String[] cmd2={"git", "remote", "add", "origin", gitUrl};
        File file = new File(project.getBasePath());
        try{
            Process process=Runtime.getRuntime().exec(cmd1,null,file);
            int exitValue=process.waitFor();
            if(exitValue==0) {
                Runtime.getRuntime().exec(cmd2, null, file);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no init parameters were given.
     */
    public ConsoleInfo.AppConfigs.AppConfig getAppConfig() {
        if (initParam == null) {
            return null;
        }
        return initParam.appConfig;
    }

    /**
     * Both default to empty strings and are passed unchanged to setupBaseline.
     */
    private String baseLineVersion = "";
    private String baseLineArtifact = "";

    /**
     * Stays null until setSelectCompopnents is called; modify checks for that.
     */
    private List<String> selectCompopnents;
    private String packageName;
    private String configFileLocation;

    /**
     * The new-project model always gets the package argument, but packageName keeps an app-config
     * value. For example, with app config package com.a and input com.b, the project is created as
     * com.b while modify passes com.a to forceUpdateCode and forceUpdateJavaFile.
     */
    public void setProjectInfo(String packageName, String projectName, String projectLocation, String configFileLocation) {
        if (StringUtils.isEmpty(this.packageName)) {
            this.packageName = packageName;
        }
        this.configFileLocation = configFileLocation;
        newProjectModel.getPackageName().set(packageName);
        newProjectModel.getApplicationName().set(projectName);
        newProjectModel.getProjectLocation().set(projectLocation);
        TmfLog.yellow("Create ApplicationName:" + newProjectModel.getApplicationName().get());
        TmfLog.yellow("Create PackageName:" + newProjectModel.getPackageName().get());
        TmfLog.red("Create ProjectLocation:" + newProjectModel.getProjectLocation().get());
    }


    public void setSelectCompopnents(List<String> selectCompopnents) {
        this.selectCompopnents = selectCompopnents;
    }

    public void setBaseLineArtifact(String baseLineArtifact) {
        this.baseLineArtifact = baseLineArtifact;
    }

    public void setBaseLineVersion(String baseLineVersion) {
        this.baseLineVersion = baseLineVersion;
    }

    public NewProjectModuleModel getNewProjectModuleModel() {
        return newProjectModuleModel;
    }

    public NewProjectModel getNewProjectModel() {
        return newProjectModel;
    }

    /**
     * The method is looked up on WizardModel because it is declared there as protected.
     * Method.invoke still dispatches to each subclass's override, the project model first and then
     * the module model. If either call throws, the exception is logged and any remaining call is
     * skipped.
     */
    @Override
    protected void handleFinished() {
        TmfLog.yellow("handleFinished,start");
        try {
            Method handleFinishedMethod = WizardModel.class.getDeclaredMethod("handleFinished");
            handleFinishedMethod.setAccessible(true);
            handleFinishedMethod.invoke(newProjectModel);
            handleFinishedMethod.invoke(newProjectModuleModel);
        } catch (Exception e) {
            e.printStackTrace();
            TmfLog.red("e:" + e.getMessage());
        }

        TmfLog.yellow("handleFinished,end");

    }

    /**
     * Also disposes the two nested platform models this class created.
     */
    @Override
    public void dispose() {
        super.dispose();
        newProjectModel.dispose();
        newProjectModuleModel.dispose();
    }
}
