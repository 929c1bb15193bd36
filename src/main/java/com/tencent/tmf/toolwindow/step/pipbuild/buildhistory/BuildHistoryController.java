/*
 * Drives the build-history window. showBuildHistory reloads the login and bound app from the
 * project service, fetches the pipeline list through BuildHistoryModel and opens the view.
 * Selecting a pipeline records its id and loads its build history. Clicks inside the history list
 * either open an artifact download view or fetch and show a job's build log. loginInfo,
 * bindAppConfig and pipelineId are shared fields, set during refresh or selection and read by each
 * later request, so showBuildHistory must run before the view's listeners make requests.
 */
package com.tencent.tmf.toolwindow.step.pipbuild.buildhistory;

import com.intellij.openapi.project.Project;
import com.tencent.tmf.parser.model.BuildHistoryInfo;
import com.tencent.tmf.parser.model.BuildLog;
import com.tencent.tmf.parser.model.ConsoleInfo;
import com.tencent.tmf.parser.model.LoginInfo;
import com.tencent.tmf.parser.model.PipLineStatus;
import com.tencent.tmf.service.TMFProjectService;
import com.tencent.tmf.utils.StringUtils;
import com.tencent.tmf.utils.TmfLog;

import java.awt.event.ItemEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

public class BuildHistoryController {

    /**
     * Separate from BuildController's field, but read from the same tmf.pipeline.url property with
     * the same default.
     */
    public static String  url = System.getProperty("tmf.pipeline.url", "http://console.example:30025");
    TMFProjectService service;
    LoginInfo loginInfo;
    ConsoleInfo.AppConfigs.AppConfig bindAppConfig;
    private final Project project;
    BuildHistoryView buildHistoryView;
    BuildHistoryModel buildHistoryModel;
    String pipelineId;

    public BuildHistoryController(Project project){
        this.project = project;
        service = project.getService(TMFProjectService.class);
        buildHistoryView = new BuildHistoryView();
        buildHistoryModel = new BuildHistoryModel();
        initListener();
    }

    /**
     * Pipelines keyed by ShowName, the text shown in the combo box, so a selection can be mapped
     * back to its PipelineId.
     */
    Map<String,PipLineStatus.PipLineDataList.PipLineData> pipLineDataMap = new HashMap<>();
    private void initListener() {
        // Only SELECTED events act, so switching pipelines triggers one history request rather
        // than a second one for the deselected item.
        buildHistoryView.getJcb_pipline().addItemListener(e -> {
            if(e.getStateChange() == ItemEvent.SELECTED){
                String selectedPipLine = (String) e.getItem();
                PipLineStatus.PipLineDataList.PipLineData pipLineData = pipLineDataMap.get(selectedPipLine);
                pipelineId = pipLineData.PipelineId;

                TmfLog.black("selectedbranch:" + selectedPipLine);
                requestBuildHistory();
            }
        });

        // The view reports a click type plus the clicked history entry; for downloads, selectIndex
        // chooses which of its artifacts is shown.
        buildHistoryView.setOnClickListener((type,data)->{
            TmfLog.red("点击了:"+type + " _"+data.selectIndex +" "+data.JobId);

            // a download click; anything else asks for the build log
            if (type == BuildHistoryView.OnClickListener.TYPE_CLICK_DOWNLOAD) {
                buildHistoryView.showDownloadView(data.Artifacts.get(data.selectIndex));
            }else{
                try{
                    BuildLog buildLog  = buildHistoryModel.getBuildLog(loginInfo, url, bindAppConfig.AppIdentityId, bindAppConfig.ApplicationId,data.JobId);
                    // A null parse result and a response without log text both end in a "no log"
                    // message; only the second one appends the server's ReturnMessage.
                    if(buildLog == null){
                        JOptionPane.showMessageDialog(null, StringUtils.wrapString2Html("暂无日志信息"), "warning", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    if(buildLog.Data == null || StringUtils.isEmpty(buildLog.Data.Log)){
                        JOptionPane.showMessageDialog(null, StringUtils.wrapString2Html("暂无日志信息," + buildLog.ReturnMessage), "warning", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    TmfLog.yellow("buildLog:" + buildLog);
                    buildHistoryView.showLogView(buildLog);
                }catch (Exception e1){
                    e1.printStackTrace();
                    JOptionPane.showMessageDialog(null, StringUtils.wrapString2Html("获取日志失败," + e1.getMessage()), "warning", JOptionPane.ERROR_MESSAGE);
                }
            }
        });

    }


    /**
     * Uses whatever pipelineId is current, and passes the parsed result to the view unchecked,
     * even if it is null.
     */
    private void requestBuildHistory() {
        try{
            BuildHistoryInfo buildHistoryList =  buildHistoryModel.getBuildHistoryList(loginInfo, url, bindAppConfig.AppIdentityId, bindAppConfig.ApplicationId,pipelineId);
            buildHistoryView.onGetBuildhistory(buildHistoryList);
        }catch (Exception e){
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, StringUtils.wrapString2Html("获取历史构建失败," + e.getMessage()), "warning", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Reloads the login and bound app on each show, and clears the pipeline map before the list is
     * fetched again.
     */
    private void refreshData() {
        loginInfo = service.getLoginInfo();
        bindAppConfig  = service.getBindAppConfig(project);
        pipLineDataMap.clear();
        requestPipeLineInfo();

    }

    public void showBuildHistory() {
        refreshData();
        buildHistoryView.showBuildHistoryView();
    }

    private void requestPipeLineInfo() {
        try{
            PipLineStatus pipLineInfo = buildHistoryModel.getPipLineInfo(loginInfo, url, bindAppConfig.AppIdentityId, bindAppConfig.ApplicationId);
            if(pipLineInfo == null || pipLineInfo.Data == null){
                return;
            }
            if(pipLineInfo.Data.DataList == null || pipLineInfo.Data.DataList.size() <= 0){
                return;
            }
            pipLineInfo.Data.DataList.forEach(pipLineData -> {
                pipLineDataMap.put(pipLineData.ShowName,pipLineData);
            });
            // Index 0 is the default: it is passed to the view and used to set pipelineId.
            int defaultIndex = 0;
            buildHistoryView.onGetPipLineInfo(pipLineInfo.Data.DataList,defaultIndex);
            pipelineId = pipLineInfo.Data.DataList.get(defaultIndex).PipelineId;
        }catch (Exception e){
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, StringUtils.wrapString2Html("获取流水线失败," + e.getMessage()), "warning", JOptionPane.ERROR_MESSAGE);
        }
    }
}
