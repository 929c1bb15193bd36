/*
 * Drives the dialog for submitting a pipeline build. showBuildConfig reloads the login and bound
 * app, fetches the pipeline list and opens the view; after that, combo-box selections chain
 * further server requests through BuildConfigModel. Picking a pipeline sets pipelineId and loads
 * branches, picking a branch loads that branch's commits for the pipeline, and picking an
 * environment loads its keystores. The OK button validates all fields, builds a BuildRequest and
 * submits it. loginInfo, bindAppConfig and pipelineId are shared fields that the requests read, so
 * showBuildConfig has to run before the view's listeners can issue requests.
 */
package com.tencent.tmf.toolwindow.step.pipbuild.buildBusiness;

import com.alibaba.fastjson.JSONObject;
import com.intellij.openapi.project.Project;
import com.tencent.tmf.parser.model.BranchStatus;
import com.tencent.tmf.parser.model.BuildCommitResult;
import com.tencent.tmf.parser.model.CommitStatus;
import com.tencent.tmf.parser.model.ConsoleInfo;
import com.tencent.tmf.parser.model.KeyStoreStatus;
import com.tencent.tmf.parser.model.LoginInfo;
import com.tencent.tmf.parser.model.PipLineStatus;
import com.tencent.tmf.parser.request.BuildRequest;
import com.tencent.tmf.service.TMFProjectService;
import com.tencent.tmf.utils.StringUtils;
import com.tencent.tmf.utils.TmfLog;

import java.awt.event.ItemEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

public class BuildController {

    /**
     * Base address for the pipeline calls in this class; the tmf.pipeline.url system property
     * overrides the built-in default. It is a public static field, so changing it affects every
     * instance.
     */
    public static String  url = System.getProperty("tmf.pipeline.url", "http://console.example:30025");
    private final BuildConfigView buildConfigView;
    private final BuildConfigModel buildConfigModel;
    private final Project project;

    /**
     * The listeners are wired once here, but the login and app data they rely on are loaded later,
     * in refreshData.
     */
    public BuildController(Project project){

        this.project = project;
        service = project.getService(TMFProjectService.class);
        buildConfigView = new BuildConfigView();
        buildConfigModel = new BuildConfigModel();

        initListener();
    }

    /**
     * Only ItemEvent.SELECTED is acted on, because a Swing combo-box change also fires a
     * DESELECTED event for the old item, which would otherwise send a second request.
     */
    private void initListener() {
        buildConfigView.getJcb_branch().addItemListener(e -> {
            if(e.getStateChange() == ItemEvent.SELECTED){
                String selectedbranch = (String) e.getItem();
                TmfLog.black("selectedbranch:" + selectedbranch);
                requestCommitInfo(selectedbranch);
            }
        });

        buildConfigView.getJcb_env().addItemListener(e -> {
            if(e.getStateChange() == ItemEvent.SELECTED){
                String env = (String) e.getItem();
                TmfLog.black("env:" + env);
                requestKeyStore(env);
            }
        });

        buildConfigView.getJcb_pipline().addItemListener(e -> {
            if(e.getStateChange() == ItemEvent.SELECTED){
                String selectedPipLine = (String) e.getItem();
                // The map is keyed by ShowName, so the displayed text is the lookup key; it is
                // filled in requestPipeLineInfo.
                PipLineStatus.PipLineDataList.PipLineData pipLineData = pipLineDataMap.get(selectedPipLine);
                pipelineId = pipLineData.PipelineId;
                // pipelineId is set before the view is reset and branches are requested, because
                // requestBranchInfo and the later commit and build requests read it.
                buildConfigView.resetUi(pipLineData);
                TmfLog.black("selectedPipLine:" + selectedPipLine + " pipelineId:" + pipelineId);
                requestBranchInfo();
            }
        });

        buildConfigView.getBtn_cancel().addActionListener(e -> {
            buildConfigView.dispose();
        });

        buildConfigView.getBtn_ok().addActionListener(e -> {
            requestBuild();
        });

    }

    /**
     * Collects every field from the view, validates them with checkInputError, looks up the
     * certificate by the selected alias and submits the build. On success the dialog closes;
     * otherwise it stays open with an error message.
     */
    private void requestBuild() {
        String selectdPipeLine = (String) buildConfigView.getJcb_pipline().getSelectedItem();
        String selectdBranch = (String) buildConfigView.getJcb_branch().getSelectedItem();
        String selectdCommit = (String) buildConfigView.getJcb_commit().getSelectedItem();
        if(!StringUtils.isEmpty(selectdCommit)){
            // commit items look like "[commitId]..."; keep only the id
            int endIndex = selectdCommit.indexOf("]");
            // For example, "[a1b2c3]msg" gives indexOf("]") = 7, and substring(1, 7) = "a1b2c3".
            selectdCommit = selectdCommit.substring(1,endIndex);
        }



        String selectdEnv = (String) buildConfigView.getJcb_env().getSelectedItem();
        String selectdKeyStore = (String) buildConfigView.getJcb_keystore().getSelectedItem();
        String buildNumber = buildConfigView.getJtf_buildNumber().getText();
        String version = buildConfigView.getJtf_verison().getText();
        String note = buildConfigView.getJta_note().getText();

        // Validation runs after the commit id is cut out, so an item such as "[]x" yields an empty
        // id and is reported as a missing commit.
        String error = checkInputError(selectdPipeLine, selectdBranch, selectdCommit, selectdEnv, selectdKeyStore, buildNumber, version, note);
        if(!StringUtils.isEmpty(error)){
            TmfLog.red("error:" + error);
            JOptionPane.showMessageDialog(null, StringUtils.wrapString2Html(error), "warning", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // keyStoreMap is filled by requestKeyStore under each certificate's AliasName; if the
        // selected text has no entry, the method returns without a message.
        KeyStoreStatus.KeyStoreDataList.keyStoreData keyStoreData = keyStoreMap.get(selectdKeyStore);

        if(keyStoreData == null){
            return;
        }
        JSONObject jsonObject = new JSONObject();
        List<BuildConfigView.ExtraComboboxItem>  extraComboboxList = buildConfigView.getExtraComboboxList();
        // Each extra combo box contributes its parameter key with its current selection. If two
        // items share a key, the later one wins. The object is sent as a JSON string in params.
        extraComboboxList.forEach(extraComboboxItem -> {
            jsonObject.put(extraComboboxItem.itemParam.key,extraComboboxItem.jcombobox.getSelectedItem());
        });

        BuildRequest buildRequest = new BuildRequest();
        buildRequest.branch = selectdBranch;
        buildRequest.commitId = selectdCommit;
        buildRequest.env = selectdEnv;
        buildRequest.buildNo = buildNumber;
        buildRequest.buildVersion = version;
        buildRequest.note = note;
        buildRequest.params = jsonObject.toString();
        buildRequest.certificateId = keyStoreData.CertificateId;
        buildRequest.pipelineId = pipelineId;

        try{
            BuildCommitResult buildCommitResult = buildConfigModel.requestBuild(loginInfo, url, bindAppConfig.AppIdentityId, bindAppConfig.ApplicationId, buildRequest);
            // Success is decided only by an exact ReturnMessage of "OK"; any other message is
            // shown to the user as the failure reason.
            if("OK".equals(buildCommitResult.ReturnMessage)){
                buildConfigView.dispose();
                JOptionPane.showMessageDialog(null, StringUtils.wrapString2Html("提交构建成功!"), "warning", JOptionPane.INFORMATION_MESSAGE);
            }else{
                JOptionPane.showMessageDialog(null, StringUtils.wrapString2Html("提交构建失败," + buildCommitResult.ReturnMessage), "warning", JOptionPane.ERROR_MESSAGE);

            }
        }catch (Exception e){
            // Network or parsing failures end up here, and dispose is not called, so the dialog
            // stays open for another attempt.
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, StringUtils.wrapString2Html("提交构建失败," + e.getMessage()), "warning", JOptionPane.ERROR_MESSAGE);
        }


    }

    /**
     * Checks the fields in a fixed order and returns the message for the first one that fails, or
     * an empty string when all pass; requestBuild treats any non-empty result as an error.
     */
    private String checkInputError(String selectdPipeLine, String selectdBranch, String selectdCommit, String selectdEnv, String selectdKeyStore, String buildNumber, String version, String note) {
        if(StringUtils.isEmpty(selectdPipeLine)){
            return "请选择流水线";
        }
        if(StringUtils.isEmpty(selectdBranch)){
            return "请选择分支";
        }
        if(StringUtils.isEmpty(selectdCommit)){
            return "请选择commitId";
        }
        if(StringUtils.isEmpty(selectdEnv)){
            return "请选择环境";
        }
        if(StringUtils.isEmpty(selectdKeyStore)){
            return "请选择证书";
        }
        if(StringUtils.isEmpty(buildNumber)){
            return "请输入构建号";
        }

        try{
            int buildNumberInt = Integer.parseInt(buildNumber);
            // The build number must parse as an int from 100000 to 999999. "123456" passes,
            // "099999" (parsed as 99999) and "1000000" fail the range check, and "12a" fails
            // parsing and gets the same message from the catch.
            if(buildNumberInt < 100000 || buildNumberInt > 999999){

                return "构建号必须为大于等于100000的6位正整数";
            }
        }catch (Exception e){
            return "构建号必须为大于等于100000的6位正整数";
        }

        if(!StringUtils.isVersion(version)){
            return "请输入三位版本号，如1.0.0";
        }
        if(StringUtils.isEmpty(note)){
            return "请输入功能摘要";
        }
        return "";
    }

    /**
     * Certificates from keystore responses, keyed by AliasName and read when the build is
     * submitted.
     */
    Map<String,KeyStoreStatus.KeyStoreDataList.keyStoreData> keyStoreMap = new HashMap<>();
    TMFProjectService service;
    /**
     * Set by refreshData from the project service and passed, with bindAppConfig, to every server
     * call.
     */
    LoginInfo loginInfo;
    ConsoleInfo.AppConfigs.AppConfig bindAppConfig;
    /**
     * Id of the current pipeline. It is set from the default pipeline on load and replaced when
     * the user picks another.
     */
    String pipelineId;

    /**
     * Clears the certificate combo box first, so an environment with no certificates, or an empty
     * or failed response, leaves it empty rather than showing the previous environment's list.
     */
    private void requestKeyStore(String env){
        try{
            buildConfigView.getJcb_keystore().removeAllItems();
            KeyStoreStatus keyStoreStatus = buildConfigModel.getKeyStoreStatus(loginInfo, url, bindAppConfig.AppIdentityId, bindAppConfig.ApplicationId, env);
            if(keyStoreStatus == null || keyStoreStatus.Data == null){
                return;
            }
            if(keyStoreStatus.Data.DataList == null || keyStoreStatus.Data.DataList.size() <= 0){
                return;
            }
            keyStoreStatus.Data.DataList.forEach(keyStoreData -> {
                keyStoreMap.put(keyStoreData.AliasName,keyStoreData);
            });
            buildConfigView.onGetKeyStore(keyStoreStatus.Data.DataList);
        }catch (Exception e){
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, StringUtils.wrapString2Html("获取证书失败," + e.getMessage()), "warning", JOptionPane.ERROR_MESSAGE);
        }
    }


    private void requestCommitInfo(String selectedbranch) {
        try{
            // Commits depend on both the branch and pipelineId. Errors here are only printed,
            // without a dialog, and the parsed result goes to the view unchecked.
            CommitStatus comitStatus = buildConfigModel.getComitStatus(loginInfo, url, bindAppConfig.AppIdentityId, bindAppConfig.ApplicationId,selectedbranch,pipelineId);
            buildConfigView.onGetCommit(comitStatus);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Pipelines keyed by ShowName and rebuilt on every refresh; entries with the same ShowName
     * overwrite each other.
     */
    Map<String,PipLineStatus.PipLineDataList.PipLineData> pipLineDataMap = new HashMap<>();

    /**
     * Re-reads the login and bound app from the project service each time the dialog is shown, so
     * a changed login or binding takes effect then. The pipeline map and the view are cleared
     * before the list is fetched again.
     */
    private void refreshData() {
        loginInfo = service.getLoginInfo();
        bindAppConfig  = service.getBindAppConfig(project);
        pipLineDataMap.clear();
        buildConfigView.resetUi(null);

        requestPipeLineInfo();

    }

    private void requestPipeLineInfo() {
        try{
            PipLineStatus pipLineInfo = buildConfigModel.getPipLineInfo(loginInfo, url, bindAppConfig.AppIdentityId, bindAppConfig.ApplicationId);
            if(pipLineInfo == null || pipLineInfo.Data == null){
                return;
            }
            if(pipLineInfo.Data.DataList == null || pipLineInfo.Data.DataList.size() <= 0){
                return;
            }

            pipLineInfo.Data.DataList.forEach(pipLineData -> {
                pipLineDataMap.put(pipLineData.ShowName,pipLineData);
            });
            // The first pipeline is the default: index 0 is passed to the view, and pipelineId is
            // set to that entry's id.
            int defaultIndex = 0;
            buildConfigView.onGetPipLineInfo(pipLineInfo.Data.DataList,defaultIndex);
            pipelineId = pipLineInfo.Data.DataList.get(defaultIndex).PipelineId;

        }catch (Exception e){
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, StringUtils.wrapString2Html("获取流水线失败," + e.getMessage()), "warning", JOptionPane.ERROR_MESSAGE);
        }
    }



    private void requestBranchInfo(){
        try{
            // Without a pipeline id there is nothing to query, so no request is made.
            if(StringUtils.isEmpty(pipelineId)){
                return;
            }
            BranchStatus branchStatus = buildConfigModel.getBranchStatus(loginInfo, url, bindAppConfig.AppIdentityId, bindAppConfig.ApplicationId,pipelineId);
            TmfLog.yellow("branchStatus:" + branchStatus);
            buildConfigView.onGetBranch(branchStatus);
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Data is refreshed before the view is shown, so the listeners find current login and app
     * settings.
     */
    public void showBuildConfig() {
        refreshData();
        buildConfigView.showBuildConfigView();

    }



}
