/*
 * Performs the two login requests against a console base URL. getKeyAndTraceId calls the preset
 * endpoint and packs the key from EncriptUtil.extractRsaKey, the trace id and the session cookie
 * into one @@@@@-joined string for the caller to split. login then posts the credentials with that
 * trace id on a new thread and reports a LoginInfo through the callback, with the cookie attached.
 * main parses a sample JSON reply into LoginInfo and prints it.
 */
package com.tencent.tmf.toolwindow.step.appbind.login;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.tmf.parser.Environment;
import com.tencent.tmf.parser.Network;
import com.tencent.tmf.parser.api.ApiResult;
import com.tencent.tmf.parser.model.LoginInfo;
import com.tencent.tmf.utils.EncriptUtil;

import java.util.Arrays;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 登录模块的数据请求，以及数据解析
 */
public class LoginModel {

    /**
     * 拿到预签名登录的key、traceId 以及 sid cookie
     *
     * @param url 控制台链接
     * @return 签名的key、traceId 以及 cookie，他们之间以 @@@@@ 分割；失败时返回空串或异常信息
     */
    public String getKeyAndTraceId(String url) {
        // One trailing slash is dropped before the preset path is appended.
        if (url.endsWith("/")){
            url=url.substring(0,url.length()-1);
        }
        String presetUrl = url + Environment.getPresetApi();
        try {
            Response response = Network.preset(presetUrl);
            List<String> headers = response.networkResponse().headers("Set-Cookie");

            ResponseBody body = response.body();
            String result = body == null ? null : body.string();
            JSONObject jsonObject = JSON.parseObject(result);
            Integer success = jsonObject.getInteger("success");
            // Success needs success == 0 and at least one Set-Cookie header. If "success" is
            // missing, unboxing null throws and the catch below handles it.
            if (0 != success || headers.size() <= 0) return "";
            String key = jsonObject.getString("data");
            String traceId = jsonObject.getString("traceId");
            // Takes the first Set-Cookie header containing the sid name, splits it on ";" and
            // keeps the name=value part: "tmf.sid=abc; Path=/" gives "tmf.sid=abc". If no header
            // matches, get() throws and the catch returns that message.
            String cookie = Arrays.stream(headers.stream().filter(s -> s.contains("tmf.sid")).findFirst().get().split(";"))
                    .filter(s -> s.contains("tmf.sid"))
                    .findFirst().get();
            return EncriptUtil.extractRsaKey((key)) + "@@@@@" + traceId + "@@@@@" + cookie;
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the caller gets the exception message, not a three-part string.
            return e.getMessage();
        }

    }


    /**
     * 根据给定的参数，进行登录
     *
     * @param url      登录的url
     * @param username 用户名
     * @param password 密码
     * @param traceId  登录用的traceId
     * @param sid      登录用的sid
     * @param apiResult   登录的请求结果
     */
    public void login(String url, String username, String password, String traceId, String sid, final ApiResult<LoginInfo> apiResult) {

        // The request runs on a new thread, and apiResult is called on that thread in both
        // outcomes.
        new Thread(() -> {
            LoginInfo loginInfo = null;
            try {
                String requesturl = url + Environment.getLoginApi();
                String result = Network.login(requesturl, username, password, traceId);
                loginInfo = JSON.parseObject(result, LoginInfo.class);
                // Attaches the cookie from the preset step to the parsed result before handing it
                // back.
                loginInfo.sid = sid;
                apiResult.onResult(loginInfo);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including a parse error or a null parse result, becomes a LoginInfo
                // whose ReturnMessage is the exception message, so the caller treats it like a
                // rejected login.
                loginInfo = new LoginInfo();
                loginInfo.ReturnMessage = e.getMessage();
                apiResult.onResult(loginInfo);
            }
        }).start();

    }

    public static void main(String[] args) {
        LoginInfo loginInfo = JSON.parseObject("{\"Data\":{\"GroupId\":\"21026632\",\"HeadImage\":null,\"IsDefault\":\"\",\"MaxGroupType\":9,\"SessionId\":\"SESSION_ID_PLACEHOLDER\",\"Uin\":20201113,\"UserAccount\":\"admin\",\"UserName\":\"admin\",\"UserType\":0},\"ReturnCode\":0,\"ReturnMessage\":\"OK\"}", LoginInfo.class);
        String s = JSON.toJSONString(loginInfo);
        System.out.println(loginInfo);
        System.out.println(s);

    }
}
