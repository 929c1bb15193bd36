/*
 * Wraps the pipeline build endpoints for one app, keeping no state between calls. Each method
 * builds a cookie from the login info, app identity id and app id, and calls one Network request
 * with it. It then logs the raw response text and parses that text with fastjson into the matching
 * model class. An IOException from the request passes to the caller.
 */
package com.tencent.tmf.toolwindow.step.pipbuild.buildBusiness;

import com.alibaba.fastjson.JSON;
import com.tencent.tmf.parser.Network;
import com.tencent.tmf.parser.model.BranchStatus;
import com.tencent.tmf.parser.model.BuildCommitResult;
import com.tencent.tmf.parser.model.CommitStatus;
import com.tencent.tmf.parser.model.KeyStoreStatus;
import com.tencent.tmf.parser.model.LoginInfo;
import com.tencent.tmf.parser.model.PipLineStatus;
import com.tencent.tmf.parser.request.BuildRequest;
import com.tencent.tmf.utils.TmfLog;

import java.io.IOException;

public class BuildConfigModel {


    public BranchStatus getBranchStatus(LoginInfo loginInfo, String baseUrl, String appIdentityId, String appid, String pipLineId) throws IOException {
        String cookie = Network.createCookie(loginInfo, appIdentityId, appid);
        String pipLineBranch = Network.getPipLineBranch(baseUrl, cookie, appid, appIdentityId, pipLineId);
        TmfLog.red("pipLineBranch:" + pipLineBranch);
        return JSON.parseObject(pipLineBranch, BranchStatus.class);
    }

    /**
     * Here appIdentityId is used only for the cookie. The build-info request itself takes just the
     * base URL, cookie and app id.
     */
    public PipLineStatus getPipLineInfo(LoginInfo loginInfo, String baseUrl, String appIdentityId, String appid) throws IOException {
        String cookie = Network.createCookie(loginInfo, appIdentityId, appid);
        String pipLineBuildInfo = Network.getPipLineBuildInfo(baseUrl, cookie, appid);
        TmfLog.red("pipLineBuildInfo:" + pipLineBuildInfo);
        return JSON.parseObject(pipLineBuildInfo, PipLineStatus.class);
    }

    /**
     * Looks up commit status for one branch of one pipeline; selectedbranch is passed through
     * unchanged.
     */
    public CommitStatus getComitStatus(LoginInfo loginInfo, String baseUrl, String appIdentityId, String appid, String selectedbranch, String pipelineId) throws IOException {
        String cookie = Network.createCookie(loginInfo, appIdentityId, appid);
        String commitStatus = Network.getCommitStatus(baseUrl, cookie, appid, appIdentityId, selectedbranch, pipelineId);
        TmfLog.black("commitStatus:" + commitStatus);
        return JSON.parseObject(commitStatus, CommitStatus.class);
    }

    public KeyStoreStatus getKeyStoreStatus(LoginInfo loginInfo, String baseUrl, String appIdentityId, String appid, String env) throws IOException {
        String cookie = Network.createCookie(loginInfo, appIdentityId, appid);
        // "debug" environment queries key store type 2, everything else type 1
        int type = 1;
        // The constant is on the left, so a null env gives false and type 1 instead of a
        // NullPointerException. "release" or any other value also gives 1.
        if ("debug".equals(env)) {
            type = 2;
        }
        String keyStoreStatus = Network.getKeyStoreStatus(baseUrl, cookie, appid, appIdentityId, type);
        TmfLog.red("keyStoreStatus:" + keyStoreStatus);

        return JSON.parseObject(keyStoreStatus, KeyStoreStatus.class);
    }

    /**
     * Submits buildRequest for the app and returns the parsed result of that submission. As in
     * every other method here, the cookie is built fresh for each call.
     */
    public BuildCommitResult requestBuild(LoginInfo loginInfo, String baseUrl, String appIdentityId, String appid, BuildRequest buildRequest) throws IOException {
        String cookie = Network.createCookie(loginInfo, appIdentityId, appid);
        String buildCommitResult = Network.requestBuild(baseUrl, cookie, appid, appIdentityId, buildRequest);
        TmfLog.black("buildCommitResult:" + buildCommitResult);
        return JSON.parseObject(buildCommitResult, BuildCommitResult.class);

    }
}
