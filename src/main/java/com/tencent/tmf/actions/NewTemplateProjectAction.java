/*
 * Menu action that starts the wizard for a new template project. It first logs the IDE home path
 * and, when called inside a project, the project's base path and the hash codes of the project,
 * action and event. It then picks a parent frame and launches CreateTemplateProjectModel. The
 * wizard gets that project's base URL only when a project is open; otherwise it is given a null
 * parameter.
 */
package com.tencent.tmf.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ex.WindowManagerEx;
import com.intellij.openapi.wm.impl.welcomeScreen.NewWelcomeScreen;
import com.intellij.openapi.wm.impl.welcomeScreen.WelcomeFrame;
import com.tencent.tmf.compat.IdeaVersion;
import com.tencent.tmf.model.CreateTemplateProjectModel;
import com.tencent.tmf.parser.model.LoginInfo;
import com.tencent.tmf.service.TMFProjectService;
import com.tencent.tmf.toolwindow.step.appbind.bind.BindingController;
import com.tencent.tmf.utils.TmfLog;

import javax.swing.JFrame;

import org.jetbrains.annotations.NotNull;

public class NewTemplateProjectAction extends AnAction {

    /**
     * The string passed to the superclass is the action's text as shown in menus.
     */
    public NewTemplateProjectAction() {
        super("Start a New TMF Project");
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        String homePath = PathManager.getHomePath();
        TmfLog.red("IDEA Path :" + homePath + " NewWelcomeScreen:" + NewWelcomeScreen.isNewWelcomeScreen(anActionEvent));

        Project project = anActionEvent.getProject();
        if(project != null){
            String basePath = project.getBasePath();
            // Hash codes let log lines from separate invocations, action instances and projects be
            // told apart.
            String thisAction = Integer.toString(this.hashCode());
            String actionEventHash = Integer.toString(anActionEvent.hashCode());
            String projectHash = Integer.toString(project.hashCode());
            TmfLog.yellow("ori project basePath:" + basePath + "\n project:" + project +"projectHash:"+ projectHash + " thisAction:" + thisAction + " ActionEvent:" + actionEventHash);
        }
        IdeaVersion.printVersionInfo();


        JFrame parentFrame = null;
        // Frame choice: the welcome frame when the event comes from the new welcome screen, else
        // the project's own frame, else any visible frame.
        if (NewWelcomeScreen.isNewWelcomeScreen(anActionEvent)) {
            // The cast through Object compiles whatever type getInstance declares; if the instance
            // is not a JFrame, it throws ClassCastException at runtime.
            parentFrame = (JFrame) (Object) WelcomeFrame.getInstance();

        }else if(project != null){
            parentFrame = WindowManagerEx.getInstanceEx().getFrame(project);
        }else{
            parentFrame = WindowManagerEx.getInstanceEx().findVisibleFrame();
        }
        CreateTemplateProjectModel.InitParam initParam = null;

        // Without an open project, initParam stays null and the wizard starts with no preset URL.
        if (project != null) {
            initParam = new CreateTemplateProjectModel.InitParam();
            // The base URL comes from the project-level service, so each open project can supply
            // its own.
            TMFProjectService projectService = project.getService(TMFProjectService.class);
            initParam.url = projectService.getBaseUrl();
        }
        new CreateTemplateProjectModel(initParam).startWizard();
    }

    private void showChooseAppView(JFrame frame, String baseUrl, LoginInfo loginInfo){
        BindingController bindingController = new BindingController(null,frame,BindingController.BindType.CREATE_NEW_PROJECT,baseUrl,loginInfo);
        bindingController.setOnBindListener(appConfig -> {
            CreateTemplateProjectModel.InitParam param = new CreateTemplateProjectModel.InitParam();
            param.url = baseUrl;
            param.appConfig = appConfig;
            param.loginInfo = loginInfo;

            CreateTemplateProjectModel createProjectModel = new CreateTemplateProjectModel(param);
            createProjectModel.startWizard();
        });
        boolean synced = bindingController.syncConsoleAppsInfoAfterLogin(baseUrl, loginInfo);
        if(synced){
            bindingController.showBindingView();
        }
    }

}
