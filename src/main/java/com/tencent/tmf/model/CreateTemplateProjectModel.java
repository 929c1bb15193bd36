/*
 * Gathers project settings from ConfigTemplateProjectStep and, when the wizard finishes, hands
 * them to ProjectGenerator on a new thread. The constructor seeds the package name from the app
 * config. setProjectInfo and the setters then overwrite the fields that startCreate copies into
 * ProjectProperties.
 */
package com.tencent.tmf.model;

import com.android.tools.idea.ui.wizard.StudioWizardDialogBuilder;
import com.android.tools.idea.wizard.model.ModelWizard;
import com.android.tools.idea.wizard.model.ModelWizardDialog;
import com.android.tools.idea.wizard.model.WizardModel;
import com.tencent.tmf.compat.CodeLanguage;
import com.tencent.tmf.parser.model.ConsoleInfo;
import com.tencent.tmf.parser.model.LoginInfo;
import com.tencent.tmf.project.ProjectGenerator;
import com.tencent.tmf.project.ProjectProperties;
import com.tencent.tmf.step.ConfigTemplateProjectStep;
import com.tencent.tmf.utils.TmfLog;

import java.util.List;

public class CreateTemplateProjectModel extends WizardModel {
    private final InitParam initParam;

    public static class InitParam {
        public ConsoleInfo.AppConfigs.AppConfig appConfig;
        public String url;
        public LoginInfo loginInfo;
    }

    /**
     * Java by default, replaced by setProjectInfo.
     */
    CodeLanguage language = CodeLanguage.java;
    private String packageName;
    private String configFilePath;
    private String projectName;
    private String projectPath;

    public CreateTemplateProjectModel(InitParam initParam) {
        this.initParam = initParam;
        if (null != initParam && null != initParam.appConfig) {
            packageName = initParam.appConfig.packageName;
        }
    }

    public void startWizard() {
        ModelWizard wizard = new ModelWizard.Builder()
                .addStep(new ConfigTemplateProjectStep(this))
                .build();
        StudioWizardDialogBuilder dialogBuilder = new StudioWizardDialogBuilder(wizard, "Create New TMF Project");
        ModelWizardDialog dialog = dialogBuilder.build();
        dialog.show();
    }

    /**
     * Returns a model whose finish and skip handlers only log.
     */
    public WizardModel getHandleAllFinishedModel() {
        return new WizardModel() {
            @Override
            protected void handleFinished() {
                TmfLog.black("handleFinished");
            }

            @Override
            protected void handleSkipped() {
                TmfLog.black("handleSkiped");
            }
        };
    }

    /**
     * Fields that were never set reach ProjectProperties as null, or as empty strings for the two
     * baseline values.
     */
    private void startCreate() {
        ProjectProperties projectProperties = new ProjectProperties();
        projectProperties.projectPath = projectPath;
        projectProperties.packageName = packageName;
        projectProperties.dependencies = selectCompopnents;
        projectProperties.codeLanguage = language;
        projectProperties.projectName = projectName;
        projectProperties.initParam = initParam;
        projectProperties.baseLineArtifact = baseLineArtifact;
        projectProperties.baseLineVersion = baseLineVersion;
        projectProperties.configFilePath = configFilePath;
        TmfLog.green("projectProperties:" + projectProperties);
        new ProjectGenerator(projectProperties).mkProject();
    }

    @Override
    protected void handleFinished() {
        TmfLog.yellow("handleFinished ");
        // Generation runs on a new thread, so this handler returns at once and any generation
        // error happens off the wizard's thread.
        new Thread(this::startCreate).start();
    }

    public ConsoleInfo.AppConfigs.AppConfig getAppConfig() {
        if (initParam == null) {
            return null;
        }
        return initParam.appConfig;
    }

    /**
     * Unlike CreateProjectModel, this overwrites the package name even when the app config
     * supplied one.
     */
    public void setProjectInfo(String packageName, String projectName, CodeLanguage codeLanguage, String projectPath, String configFilePath) {
        this.packageName = packageName;
        this.projectName = projectName;
        this.language = codeLanguage;
        this.projectPath = projectPath;
        this.configFilePath = configFilePath;
    }

    /**
     * Both default to empty strings when their setters are never called.
     */
    private String baseLineVersion = "";
    private String baseLineArtifact = "";

    private List<String> selectCompopnents;

    public void setSelectCompopnents(List<String> selectCompopnents) {
        this.selectCompopnents = selectCompopnents;
    }

    public void setBaseLineArtifact(String baseLineArtifact) {
        this.baseLineArtifact = baseLineArtifact;
    }

    public void setBaseLineVersion(String baseLineVersion) {
        this.baseLineVersion = baseLineVersion;
    }
}
