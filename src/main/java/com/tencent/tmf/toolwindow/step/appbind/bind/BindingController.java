/*
 * Binds an IDE project to an app picked from a remote console's app list, then writes that app's
 * configuration file into the project. After login, syncConsoleAppsInfoAfterLogin fills the view's
 * list, and the selection listener records the chosen entry in selectedAppConfig. The bind button
 * then runs bindBusiness, which checks registration, shows RegView when needed, and calls
 * startBinding. startBinding fetches two Base64 files, validates them, fills in selectedAppConfig,
 * closes the view, saves locally in switch mode, and notifies the listener. The static helpers
 * save a binding under the service's base URL and read one back under the stored loginSuccessUrl.
 */
package com.tencent.tmf.toolwindow.step.appbind.bind;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.tencent.tmf.model.AppConfig;
import com.tencent.tmf.parser.model.AppRegisterMsg;
import com.tencent.tmf.parser.model.AppRegisterStatus;
import com.tencent.tmf.parser.model.ConfigFileContent;
import com.tencent.tmf.parser.model.ConsoleInfo;
import com.tencent.tmf.parser.model.LoginInfo;
import com.tencent.tmf.service.TMFProjectService;
import com.tencent.tmf.utils.FileUtils;
import com.tencent.tmf.utils.ManifestUtil;
import com.tencent.tmf.utils.StringUtils;
import com.tencent.tmf.utils.TmfLog;

import java.util.Base64;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class BindingController {

    /**
     * When true, an empty git URL fails the registration check in bindBusiness, the DeveloperTool
     * check, and the stored-binding check in getBindAppConfig; at false only the package name is
     * required.
     */
    public static boolean needGit = false;

    /**
     * Shared by every instance and by the static helpers: it picks which file startBinding fetches
     * second, and whether it is written pretty-printed into assets (JSON) or as raw text into the
     * source tree (JAVA).
     */
    public static BindingModel.ConsoleFileType consoleConfigFileType = BindingModel.ConsoleFileType.TMFConfigurations_JSON;


    /**
     * Evaluated once per instance at construction, so changing consoleConfigFileType later does
     * not rename dialogs of existing controllers; the two static name constants are set before any
     * instance exists even though they are declared below.
     */
    String tmfConfigurationsName = consoleConfigFileType == BindingModel.ConsoleFileType.TMFConfigurations_JSON ? assetsJsonConfig : javaCodeConfig;

    /**
     * Created on the first unregistered bind and reused afterwards, so its callback keeps the
     * loginInfo and baseUrl from that first call.
     */
    private RegView regView;
    private final BindingView bindingView;
    private final BindingModel bindingModel;
    /**
     * Null until a list selection or syncBindAppStatusAfterLogin sets it; every console request
     * reads its AppIdentityId and ApplicationId, and startBinding adds the config text, package
     * name and git URL before passing it on.
     */
    private ConsoleInfo.AppConfigs.AppConfig selectedAppConfig;
    private final BindType bindType;
    /**
     * Stays null, as does tmfProjectService, when the constructor receives a null project.
     */
    private Project project;
    TMFProjectService tmfProjectService;

    private OnBindListener onBindListener;

    public void showBindingView() {
        bindingView.showBindingView();
    }

    /**
     * Invoked once per successful startBinding, after the view is disposed and, in switch mode,
     * after the local files are written.
     */
    public interface OnBindListener {
        void onBindSuccess(ConsoleInfo.AppConfigs.AppConfig selectedAppConfig);
    }

    /**
     * CREATE_NEW_PROJECT binds without confirmation and writes nothing locally; CURRENT_SWITCH_ENV
     * confirms the replacement, compares the package name with the manifest, and saves the binding
     * plus the config file.
     */
    public enum BindType {
        CREATE_NEW_PROJECT,
        CURRENT_SWITCH_ENV
    }

    public void setOnBindListener(OnBindListener l) {
        this.onBindListener = l;
    }

    /**
     * The listeners are attached here and capture baseUrl and loginInfo for every later click; the
     * list stays empty until syncConsoleAppsInfoAfterLogin supplies items.
     */
    public BindingController(Project project, JFrame frame, BindType bindType, String baseUrl, LoginInfo loginInfo) {
        if (project != null) {
            this.project = project;
            tmfProjectService = ServiceManager.getService(project, TMFProjectService.class);
        }
        this.bindingView = new BindingView(frame);
        this.bindingModel = new BindingModel();
        this.bindType = bindType;
        initBindingStatus(baseUrl, loginInfo);
    }

    private static final String javaCodeConfig = "TMFConfigurations.java";

    /**
     * For a base path of /work/demo this yields
     * /work/demo/app/src/main/assets/tmf-android-configurations.json.
     */
    public static String getAssetsJsonConfig(Project project) {
        return project.getBasePath() + "/app/src/main/assets/" + assetsJsonConfig;
    }


    /**
     * For a base path of /work/demo this yields
     * /work/demo/app/src/main/java/com/tencent/tmf/TMFConfigurations.java.
     */
    public static String getJavaCodeConfigPath(Project project) {
        return project.getBasePath() + "/app/src/main/java/com/tencent/tmf/" + javaCodeConfig;
    }


    private static final String assetsJsonConfig = "tmf-android-configurations.json";

    private void initBindingStatus(String baseUrl, LoginInfo loginInfo) {
        // A click with no selection, a null loginInfo or an empty baseUrl only logs and returns;
        // the bind itself uses selectedAppConfig, not the text read here.
        bindingView.getBindButton().addActionListener(e -> {
            String selectedItem = bindingView.getAppNameList().getSelectedValue();
            if (StringUtils.isEmpty(selectedItem)) {
                return;
            }
            TmfLog.black("开始配置文件获取:" + selectedItem);
            if (loginInfo == null || StringUtils.isEmpty(baseUrl)) {
                TmfLog.black("login info == null");
                return;
            }
            if (bindType == BindType.CURRENT_SWITCH_ENV) {
                int opt = JOptionPane.showConfirmDialog(bindingView.getContent(), new JLabel(StringUtils.wrapString2Html("当前操作会获取 " + selectedItem + " 的" + tmfConfigurationsName + "文件,\n并且会替换当前工程同名的文件,是否继续操作?")), "Confirm", JOptionPane.YES_NO_OPTION);
                // Any answer but yes, including closing the dialog, cancels the bind.
                if (opt == JOptionPane.YES_OPTION) {
                    bindBusiness(loginInfo, baseUrl);
                }
            } else if (bindType == BindType.CREATE_NEW_PROJECT) {
                bindBusiness(loginInfo, baseUrl);
            }
        });
        // The selection is recorded from the final, non-adjusting event, which a mouse click and a
        // key press both send.
        bindingView.getAppNameList().addListSelectionListener(e -> {
            if (e.getValueIsAdjusting()) {
                return;
            }
            String selectedItem = bindingView.getAppNameList().getSelectedValue();
            selectedAppConfig = bindingView.getApps().get(selectedItem);
            TmfLog.black("selectedItem :" + selectedItem + " selectedAppConfig:" + selectedAppConfig);
        });
    }

    /**
     * Registration status must come back "OK". A missing package name, or a missing git URL when
     * needGit is set, opens the registration form; its callback continues only when the reply is
     * "OK" with Data.Msg "success", otherwise the form stays open with an error.
     */
    private void bindBusiness(LoginInfo loginInfo, String baseUrl) {
        AppRegisterStatus appRegisterStatus = checkRegisterStatus(loginInfo, baseUrl);
        if (!"OK".equals(appRegisterStatus.ReturnMessage)) {
            JOptionPane.showMessageDialog(null, StringUtils.wrapString2Html("检查控制台应用信息失败," + appRegisterStatus.ReturnMessage));
            return;
        }
        if (StringUtils.isEmpty(appRegisterStatus.Data.AppPackageName) || (needGit && StringUtils.isEmpty(appRegisterStatus.Data.AndroidGitUrl))) {
            TmfLog.black("当前应用没有在控制台填写信息");
            if (regView == null) {
                regView = new RegView(bindingView, (packageName, gitUrl) -> {
                    TmfLog.yellow("packageName:" + packageName + " gitUrl:" + gitUrl);
                    AppRegisterMsg appRegisterMsg = registerToConsole(loginInfo, baseUrl, packageName, gitUrl);
                    if ("OK".equals(appRegisterMsg.ReturnMessage) && "success".equals(appRegisterMsg.Data.Msg)) {
                        TmfLog.black("登记信息成功,开始绑定");
                        regView.dispose();

                        startBinding(loginInfo, baseUrl);
                    } else {
                        JOptionPane.showMessageDialog(null, StringUtils.wrapString2Html("登记应用信息失败," + appRegisterMsg.ReturnMessage));
                    }
                });
            }
            regView.showRegView();
        } else {
            TmfLog.black("已登记信息,开始绑定");
            startBinding(loginInfo, baseUrl);
        }
    }

    /**
     * The steps run in a fixed order: key lookup, DeveloperTool fetch and parse, content checks,
     * configuration fetch and parse, then the state update; any failed step returns with a dialog
     * or log and leaves the view open.
     */
    private void startBinding(LoginInfo loginInfo, String baseUrl) {
        // Its return value is not used here.
        bindingModel.getCheckOfflinePkgPublicKey(loginInfo, baseUrl, selectedAppConfig.AppIdentityId, selectedAppConfig.ApplicationId);
        ConfigFileContent developerToolContent = bindingModel.getConsoleFileContent(loginInfo, baseUrl, selectedAppConfig.AppIdentityId, selectedAppConfig.ApplicationId, BindingModel.ConsoleFileType.DeveloperTool);
        if (!checkConfigFileContentFormat(developerToolContent)) {
            JOptionPane.showMessageDialog(null, StringUtils.wrapString2Html("DeveloperTool.config 拉取失败，" + developerToolContent.ReturnMessage));
            TmfLog.red("DeveloperTool.config 拉取失败");
            return;
        }
        // The same payload was already decoded inside checkConfigFileContentFormat; decoding again
        // uses the platform default charset because no charset is given.
        String developerToolContentStr = new String(Base64.getDecoder().decode(developerToolContent.Data.File.getBytes())).trim();

        AppConfig appConfig = null;
        // A parse failure leaves appConfig null, which checkDeveloperToolContent reports as a
        // content error.
        try {
            appConfig = JSON.parseObject(developerToolContentStr, AppConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!checkDeveloperToolContent(appConfig)) {
            TmfLog.red("DeveloperTool.config 内容检测错误");
            return;
        }

        ConfigFileContent tmfConfigurations = bindingModel.getConsoleFileContent(loginInfo, baseUrl, selectedAppConfig.AppIdentityId, selectedAppConfig.ApplicationId, consoleConfigFileType);

        if (!checkConfigFileContentFormat(tmfConfigurations)) {
            TmfLog.red(tmfConfigurationsName + " 拉取失败");
            JOptionPane.showMessageDialog(null, StringUtils.wrapString2Html(tmfConfigurationsName + " 拉取失败"));
            return;
        }

        String tmfConfigurationsContent = new String(Base64.getDecoder().decode(tmfConfigurations.Data.File.getBytes())).trim();


        // Only the JSON type is parsed here; Java content is accepted as any non-empty decoded
        // text.
        if (consoleConfigFileType == BindingModel.ConsoleFileType.TMFConfigurations_JSON) {
            try {
                JSON.parseObject(tmfConfigurationsContent);
            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, StringUtils.wrapString2Html(tmfConfigurationsName + " 格式化失败"));
                return;
            }
        }


        selectedAppConfig.tmfConfigurations = tmfConfigurationsContent;
        selectedAppConfig.packageName = appConfig.getPackageName();
        selectedAppConfig.gitUrl = appConfig.getGitUrl();
        // The view closes before the local sync and the listener run, so a failure there does not
        // reopen it.
        bindingView.dispose();
        if (bindType == BindType.CURRENT_SWITCH_ENV) {
            syncLocalJsonConfig(project, selectedAppConfig);
        }
        if (onBindListener != null) {
            onBindListener.onBindSuccess(selectedAppConfig);
        }
    }

    /**
     * Builds a bindingInfo object and stores it under appInfo, keyed by the service's base URL.
     * Each environment URL keeps its own entry, and rebinding the same URL replaces it: appInfo
     * {"u1":{...}} bound at u2 becomes {"u1":{...},"u2":{...}}. It then saves the config and
     * writes the configuration file.
     */
    public static void syncLocalJsonConfig(Project project, ConsoleInfo.AppConfigs.AppConfig selectedAppConfig) {

        JSONObject localJsonConfig = project.getService(TMFProjectService.class).getLocalJsonConfig();
        if (localJsonConfig == null) {
            TmfLog.red("error localJsonConfig is null");
            return;
        }

        JSONObject appInfos = localJsonConfig.getJSONObject("appInfo");

        JSONObject bindingInfo = new JSONObject();
        bindingInfo.put("AppIdentityId", selectedAppConfig.AppIdentityId);
        bindingInfo.put("ApplicationCreateTime", selectedAppConfig.ApplicationCreateTime);
        bindingInfo.put("ApplicationId", selectedAppConfig.ApplicationId);
        bindingInfo.put("ApplicationName", selectedAppConfig.ApplicationName);
        bindingInfo.put("IsManager", selectedAppConfig.IsManager);
        bindingInfo.put("TMFConfigurations", selectedAppConfig.tmfConfigurations);
        bindingInfo.put("packageName", selectedAppConfig.packageName);
        bindingInfo.put("gitUrl", selectedAppConfig.gitUrl);
        if (appInfos == null) {
            appInfos = new JSONObject();
        }
        appInfos.put(project.getService(TMFProjectService.class).getBaseUrl(), bindingInfo);

        localJsonConfig.put("appInfo", appInfos);

        project.getService(TMFProjectService.class).saveLocalJsonConfig(localJsonConfig);
        if (consoleConfigFileType == BindingModel.ConsoleFileType.TMFConfigurations_JAVA) {
            FileUtils.writeStringToPath(getJavaCodeConfigPath(project), selectedAppConfig.tmfConfigurations);
        } else if (consoleConfigFileType == BindingModel.ConsoleFileType.TMFConfigurations_JSON) {
            // The text is parsed and re-serialized so the written file is indented and keeps
            // null-valued keys.
            String pretty = JSON.toJSONString(JSON.parseObject(selectedAppConfig.tmfConfigurations), SerializerFeature.PrettyFormat,
                    SerializerFeature.WriteMapNullValue,
                    SerializerFeature.WriteDateUseDateFormat);
            FileUtils.writeStringToPath(getAssetsJsonConfig(project), pretty);

        }
    }


    /**
     * Checks run in order: parse result present, git URL when needGit, then in switch mode a
     * package-name comparison with the manifest that lets the user continue anyway.
     */
    private boolean checkDeveloperToolContent(AppConfig appConfig) {
        if (appConfig == null) {
            JOptionPane.showMessageDialog(null, StringUtils.wrapString2Html("DeveloperTool.config 内容检测错误"));
            return false;
        }

        if (needGit && StringUtils.isEmpty(appConfig.getGitUrl())) {
            JOptionPane.showMessageDialog(null, StringUtils.wrapString2Html("控制台未配置git地址"));
            return false;
        }

        if (bindType == BindType.CURRENT_SWITCH_ENV) {
            boolean packageNameSame = appConfig.getPackageName().equals(ManifestUtil.getPackageName(project));
            if (!packageNameSame) {
                int opt = JOptionPane.showConfirmDialog(null, new JLabel(StringUtils.wrapString2Html("检测到app/src/main/AndroidManifest.xml中的包名和控制台中的配置包名不一致\n是否继续操作?")), "Confirm", JOptionPane.OK_CANCEL_OPTION);
                TmfLog.black("opt:" + opt);
                // Cancel or closing the dialog aborts.
                if (opt != JOptionPane.OK_OPTION) {
                    TmfLog.yellow("取消操作");
                    return false;
                } else {
                    TmfLog.yellow("继续操作");
                }
            }
        }
        return true;
    }

    /**
     * Passes only when ReturnMessage is "OK", File is non-empty, and the decoded, trimmed text is
     * non-empty; a payload encoding only spaces fails the last test. The decoded content is
     * logged.
     */
    private boolean checkConfigFileContentFormat(ConfigFileContent result) {
        if (!"OK".equals(result.ReturnMessage)) {
            return false;
        }

        if (StringUtils.isEmpty(result.Data.File)) {
            return false;
        }

        String fileContent = new String(Base64.getDecoder().decode(result.Data.File.getBytes())).trim();
        TmfLog.black("fileContent:" + fileContent);
        if (StringUtils.isEmpty(fileContent)) {
            return false;
        }
        return true;
    }

    /**
     * The ids come from the current selection; the package name and git URL come from the
     * registration form.
     */
    private AppRegisterMsg registerToConsole(LoginInfo loginInfo, String baseUrl, String packageName, String gitUrl) {
        return bindingModel.registerToConsole(loginInfo, baseUrl, selectedAppConfig.AppIdentityId, selectedAppConfig.ApplicationId, packageName, gitUrl);
    }

    private AppRegisterStatus checkRegisterStatus(LoginInfo loginInfo, String baseUrl) {
        TmfLog.red("loginInfo:" + loginInfo);
        TmfLog.red("baseUrl:" + baseUrl);
        TmfLog.red("selectedAppConfig:" + selectedAppConfig);
        return bindingModel.getAppRegisterStatus(loginInfo, baseUrl, selectedAppConfig.AppIdentityId, selectedAppConfig.ApplicationId);
    }

    /**
     * Only in switch mode with a non-null binding: adopts the stored binding as the selection and
     * rewrites the local configuration file from its saved text, without contacting the console.
     */
    public void syncBindAppStatusAfterLogin(ConsoleInfo.AppConfigs.AppConfig bindAppConfig) {

        if (bindType == BindType.CURRENT_SWITCH_ENV) {
            if (bindAppConfig != null) {
                selectedAppConfig = bindAppConfig;
                if (consoleConfigFileType == BindingModel.ConsoleFileType.TMFConfigurations_JAVA) {
                    FileUtils.writeStringToPath(getJavaCodeConfigPath(project), selectedAppConfig.tmfConfigurations);
                } else if (consoleConfigFileType == BindingModel.ConsoleFileType.TMFConfigurations_JSON) {
                    String pretty = JSON.toJSONString(JSON.parseObject(selectedAppConfig.tmfConfigurations), SerializerFeature.PrettyFormat,
                            SerializerFeature.WriteMapNullValue,
                            SerializerFeature.WriteDateUseDateFormat);
                    FileUtils.writeStringToPath(getAssetsJsonConfig(project), pretty);
                }
            }
        }
    }

    /**
     * The session-error code shows its message, any other code but "0" shows the code, and a null
     * or empty item list fails too; only on success does the view receive the items and the method
     * return true.
     */
    public boolean syncConsoleAppsInfoAfterLogin(String baseUrl, LoginInfo loginInfo) {
        final ConsoleInfo consoleAppsInfo = bindingModel.getConsoleAppsInfo(loginInfo, baseUrl);
        if ("FailedOperation.SessionError".equals(consoleAppsInfo.ReturnCode)) {
            JOptionPane.showMessageDialog(null, StringUtils.wrapString2Html("获取应用列表失败 " + consoleAppsInfo.ReturnMessage));
            return false;
        }
        if (!"0".equals(consoleAppsInfo.ReturnCode)) {
            JOptionPane.showMessageDialog(null, StringUtils.wrapString2Html("获取应用列表失败 code:" + consoleAppsInfo.ReturnCode));
            return false;
        }

        if (consoleAppsInfo.Data.Items == null || consoleAppsInfo.Data.Items.size() == 0) {
            JOptionPane.showMessageDialog(null, StringUtils.wrapString2Html("获取应用列表失败,当前控制台无配置应用"));
            return false;
        }
        bindingView.onGetConsoleInfoItems(consoleAppsInfo.Data.Items);
        return true;
    }


    /**
     * Returns null when the stored config, appInfo, loginSuccessUrl or the entry under that URL is
     * missing, when the saved package name differs from the manifest, or when a field check fails;
     * otherwise it rebuilds an AppConfig from the saved values.
     */
    public static ConsoleInfo.AppConfigs.AppConfig getBindAppConfig(Project project) {

        JSONObject localJsonConfig = project.getService(TMFProjectService.class).getLocalJsonConfig();
        if (localJsonConfig == null) {
            return null;
        }
        JSONObject appInfo = localJsonConfig.getJSONObject("appInfo");
        if (appInfo == null) {
            return null;
        }

        String loginSuccessUrl = localJsonConfig.getString("loginSuccessUrl");
        if (StringUtils.isEmpty(loginSuccessUrl)) {
            return null;
        }
        JSONObject bindingInfo = appInfo.getJSONObject(loginSuccessUrl);
        if (bindingInfo == null) {
            return null;
        }

        String AppIdentityId = bindingInfo.getString("AppIdentityId");
        String ApplicationCreateTime = bindingInfo.getString("ApplicationCreateTime");
        String ApplicationId = bindingInfo.getString("ApplicationId");
        String ApplicationName = bindingInfo.getString("ApplicationName");
        Integer IsManager = bindingInfo.getInteger("IsManager");
        String TMFConfigurations = bindingInfo.getString("TMFConfigurations");
        String packageName = bindingInfo.getString("packageName");
        String gitUrl = bindingInfo.getString("gitUrl");


        if (!ManifestUtil.getPackageName(project).equals(packageName)) {
            JOptionPane.showMessageDialog(null, StringUtils.wrapString2Html("检测到本地.tmf.config.json中的包名和AndroidManifest.xml中的不一致<br>请检测并重新绑定"));
            return null;
        }

        String errorMsg = "";
        // Only the first failing check sets errorMsg, so one reason is shown; an AppIdentityId of
        // "0" counts as invalid.
        if ("0".equals(AppIdentityId)) {
            errorMsg = "AppIdentityId 错误";
        } else if (StringUtils.isEmpty(ApplicationId)) {
            errorMsg = "ApplicationId 为空";
        } else if (StringUtils.isEmpty(ApplicationName)) {
            errorMsg = "ApplicationName 为空";
        } else if (StringUtils.isEmpty(TMFConfigurations)) {
            errorMsg = "TMFConfigurations 为空";
        } else if (needGit) {
            if (StringUtils.isEmpty(gitUrl)) {
                errorMsg = "gitUrl 为空";
            }
        }


        if (!StringUtils.isEmpty(errorMsg)) {
            JOptionPane.showMessageDialog(null, StringUtils.wrapString2Html("检测到本地.tmf.config.json中" + loginSuccessUrl + " 对应的绑定信息有误<br>" + errorMsg + "<br>请重新绑定"));
            return null;
        }

        // AppConfig is an inner class of an inner class, so throwaway ConsoleInfo and AppConfigs
        // instances are created just to construct it.
        ConsoleInfo.AppConfigs.AppConfig appConfig = new ConsoleInfo().new AppConfigs().new AppConfig();
        appConfig.AppIdentityId = AppIdentityId + "";
        appConfig.ApplicationCreateTime = ApplicationCreateTime;
        appConfig.ApplicationId = ApplicationId;
        appConfig.ApplicationName = ApplicationName;
        appConfig.IsManager = IsManager;
        appConfig.tmfConfigurations = TMFConfigurations;
        appConfig.packageName = packageName;
        appConfig.gitUrl = gitUrl;

        return appConfig;
    }

}
