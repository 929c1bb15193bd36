/*
 * Wraps the pipeline HTTP calls for the history window. Each method builds a session cookie from
 * the login, identity id and app id, fetches JSON text through Network and parses it with fastjson
 * into a model class. IOException is passed on to the controller, which catches it.
 */
package com.tencent.tmf.toolwindow.step.pipbuild.buildhistory;

import com.alibaba.fastjson.JSON;
import com.tencent.tmf.parser.Network;
import com.tencent.tmf.parser.model.BuildHistoryInfo;
import com.tencent.tmf.parser.model.BuildLog;
import com.tencent.tmf.parser.model.LoginInfo;
import com.tencent.tmf.parser.model.PipLineStatus;
import com.tencent.tmf.utils.TmfLog;

import java.io.IOException;

public class BuildHistoryModel {
    /**
     * The pipeline list request takes only the app id, not the identity id; the raw response is
     * logged before parsing.
     */
    public PipLineStatus getPipLineInfo(LoginInfo loginInfo, String url, String identityId,String appid) throws IOException {
        String cookie = Network.createCookie(loginInfo,identityId,appid);
        String pipLineBuildInfo = Network.getPipLineBuildInfo(url,cookie,appid);
        TmfLog.red("pipLineBuildInfo:"+ pipLineBuildInfo);

        return JSON.parseObject(pipLineBuildInfo,PipLineStatus.class);
    }

    public BuildHistoryInfo getBuildHistoryList(LoginInfo loginInfo, String url, String identityId,String appid,String pid) throws IOException {
        String cookie = Network.createCookie(loginInfo,identityId,appid);
        String pipLineBuildHistory = Network.getPipLineBuildHistory(url,cookie,appid,identityId,pid);

        return JSON.parseObject(pipLineBuildHistory,BuildHistoryInfo.class);
    }

    /**
     * Fetches the log for one job by jobId; the controller handles a null result or one without
     * log text.
     */
    public BuildLog getBuildLog(LoginInfo loginInfo, String url, String identityId, String appid, String jobId) throws IOException {
        String cookie = Network.createCookie(loginInfo,identityId,appid);
        String buildLogJson = Network.getBuildLog(url,cookie,appid,identityId,jobId);

        return JSON.parseObject(buildLogJson,BuildLog.class);
    }
}
