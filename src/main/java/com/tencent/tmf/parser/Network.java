/*
 * Wraps every HTTP call the plugin makes to two back ends, each method building a header list and
 * a parameter list, handing them to OkHttpUtils to form a Request, and passing that Request to
 * request(), which executes it synchronously and returns the body text. Console and build-pipeline
 * calls authenticate with caller-supplied Cookie, CSRF-Token, Referer and Origin headers. Product
 * and component calls instead use getHeaders(), which signs the current GMT time with HMAC-SHA1
 * through sign(). createCookie assembles the Cookie string that the pipeline methods expect. The
 * class keeps no mutable state: env is fixed to RELEASE and every member is static, so calls are
 * independent of one another and of their order.
 */
package com.tencent.tmf.parser;

import com.alibaba.fastjson.JSONObject;
import com.tencent.tmf.parser.api.Base64;
import com.tencent.tmf.parser.api.SignAndSend;
import com.tencent.tmf.parser.model.LoginInfo;
import com.tencent.tmf.parser.request.BuildRequest;
import com.tencent.tmf.toolwindow.step.appbind.bind.BindingModel;
import com.tencent.tmf.utils.StringUtils;
import com.tencent.tmf.utils.TmfLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * All members are static and only the constants and env are shared, so there is nothing to
 * construct or initialise before calling any method.
 */
public class Network {

    /**
     * Source
     */
    private static final String SOURCE = "plugin-platform-manager-release";
    /**
     * 加密算法
     */
    private static final String HMAC_ALGORITHM = "HmacSHA1";
    /**
     * 内容编码
     */
    private static final String CONTENT_CHARSET = "UTF-8";

    /**
     * 区分环境
     */
    private final static Environment env = Environment.RELEASE;

    /**
     * GET请求，带时间戳参数与签名头，返回原始响应
     */
    public static Response preset(String url) throws Exception {
        // Builds a single parameter "t" holding System.currentTimeMillis() turned into a decimal
        // string by concatenating it with "".
        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
        // The timestamp is new on every call, so two successive presets never send an identical
        // parameter set.
        params.add(new Pair("t", System.currentTimeMillis() + ""));

        // The parameter list goes in the second argument of createRequest and the third is null,
        // the reverse of login; the headers are freshly signed for this call.
        Request request = OkHttpUtils.createRequest(url, params, null, getHeaders());
        // Returns the raw Response rather than its text; under OkHttp rules the caller owns it and
        // must close it or its body to release the connection.
        return requestResponse(request);
    }

    /**
     * 登录
     * @param url 请求url
     * @param userName 用户邮箱名
     * @param password 密码
     */
    public static String login(String url, String userName, String password, String traceId)
        throws NoSuchAlgorithmException, InvalidKeyException,
        IOException {

        // No header is ever added, so login sends an empty header list; the capacity of 4 is only
        // a sizing hint.
        List<Pair<String, String>> headers = new ArrayList<>(4);
        // The three credentials are added in the order username, password, traceId, each as a
        // plain string pair.
        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
        params.add(new Pair<String, String>("username", userName));
        params.add(new Pair<String, String>("password", password));
        params.add(new Pair<String, String>("traceId", traceId));

        // Credentials are passed in the third argument of createRequest with the second left null,
        // the slot the other form-style methods also use.
        Request request = OkHttpUtils.createRequest(url, null, params, headers);
        // Goes through request(), so the result is the whole body text, or null when the response
        // carries no body.
        return request(request);
    }

    /**
     * 检查离线包公钥
     * @param baseUrl 请求url
     * @param token token
     * @param cookie cookie
     * @param appid appid
     */
    public static String getCheckOfflinePkgPublicKey(String requestUrl, String baseUrl, String token,
        String cookie, String appid)
        throws IOException {
        // Same four headers as getAppConfigFileContent, getAppRegisterStatus and
        // registerToConsole: Referer is baseUrl + "/app/" + appid, so a baseUrl B with appid 42
        // gives B/app/42, and Origin is baseUrl alone.
        List<Pair<String, String>> headers = new ArrayList<>(4);
        headers.add(new Pair<String, String>("CSRF-Token", token));
        headers.add(new Pair<String, String>("Referer", baseUrl + "/app/" + appid));
        headers.add(new Pair<String, String>("Origin", baseUrl));
        headers.add(new Pair<String, String>("Cookie", cookie));

        // Object-valued pairs select createRequest2 rather than createRequest, even though both
        // values here are strings.
        List<Pair<String, Object>> params = new ArrayList<Pair<String, Object>>();
        params.add(new Pair<String, Object>("Module", "AppManagement"));
        params.add(new Pair<String, Object>("Operation", "CheckOfflinePkgPublicKey"));

        // requestUrl is sent exactly as given; baseUrl only feeds the Referer and Origin headers.
        Request request = OkHttpUtils.createRequest2(requestUrl, null, params, headers);
        return Network.request(request);
    }

    /**
     * 获取AppConf原始文件内容
     * @param baseUrl 请求url
     * @param token token
     * @param cookie cookie
     * @param appid appid
     * @param consoleFileType 文件类型
     */
    public static String getAppConfigFileContent(String requestUrl, String baseUrl, String token,
        String cookie, String appid, BindingModel.ConsoleFileType consoleFileType)
        throws IOException {
        // Builds the same four-header set as the other console methods, with Referer derived from
        // baseUrl and appid.
        List<Pair<String, String>> headers = new ArrayList<>(4);
        headers.add(new Pair<String, String>("CSRF-Token", token));
        headers.add(new Pair<String, String>("Referer", baseUrl + "/app/" + appid));
        headers.add(new Pair<String, String>("Origin", baseUrl));
        headers.add(new Pair<String, String>("Cookie", cookie));

        // The parameters depend entirely on consoleFileType; each known type adds four pairs
        // ending with Module and Operation.
        List<Pair<String, Object>> params = new ArrayList<Pair<String, Object>>();
        // DeveloperTool is the only branch that sends ConfigType, and it is the Integer 2 rather
        // than a string, which is why this method uses Object pairs.
        if (consoleFileType == BindingModel.ConsoleFileType.DeveloperTool) {
            params.add(new Pair<String, Object>("ApplicationId", appid));
            params.add(new Pair<String, Object>("ConfigType", 2));
            params.add(new Pair<String, Object>("Module", "AppConfig"));
            params.add(new Pair<String, Object>("Operation", "DownloadApplicationConfig"));
        } else if (consoleFileType == BindingModel.ConsoleFileType.TMFConfigurations_JSON) {
            params.add(new Pair<String, Object>("ApplicationId", appid));
            params.add(new Pair<String, Object>("ChannelType", "android"));
            params.add(new Pair<String, Object>("Module", "AppConfig"));
            params.add(new Pair<String, Object>("Operation", "DownloadAppConfV2"));
        } else if (consoleFileType == BindingModel.ConsoleFileType.TMFConfigurations_JAVA) {
            params.add(new Pair<String, Object>("ApplicationId", appid));
            params.add(new Pair<String, Object>("ChannelType", "android"));
            params.add(new Pair<String, Object>("Module", "AppConfig"));
            params.add(new Pair<String, Object>("Operation", "DownloadAppConf"));
        }

        // If consoleFileType is null or any other constant, no branch matches and the request is
        // still sent, with an empty parameter list carrying neither Module nor Operation.
        Request request = OkHttpUtils.createRequest2(requestUrl, null, params, headers);
        return Network.request(request);
    }

    /**
     * Reads the console output of one build job; this and the other pipeline methods share three
     * headers, with Referer holding appid and appIdentityId concatenated into a query string
     * without any URL encoding.
     */
    public static String getBuildLog(String baseUrl, String cookie, String
        appid, String appIdentityId, String jobId)
        throws IOException {
        List<Pair<String, String>> headers = new ArrayList<>(3);
        headers.add(new Pair<String, String>("Cookie", cookie));
        headers.add(new Pair<String, String>("Origin", baseUrl));
        headers.add(new Pair<String, String>("Referer", baseUrl + "/cert/build?app_id=" +
            appid + "&identity_id=" + appIdentityId));

        // The endpoint is baseUrl plus the path from the static Environment.getPipLineApi(), not
        // from the env instance used by the signed calls.
        String requestUrl = baseUrl + Environment.getPipLineApi();

        // String-valued pairs select createRequest; keys are added in alphabetical order, as in
        // the other pipeline methods.
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<String, String>("ApplicationId", appid));
        params.add(new Pair<String, String>("JobId", jobId));
        params.add(new Pair<String, String>("Module", "BuildManager"));
        params.add(new Pair<String, String>("Operation", "ReadBuildJobConsoleOutput"));

        Request request = OkHttpUtils.createRequest(requestUrl, null, params, headers);
        return Network.request(request);
    }

    /**
     * Joins login fields into one Cookie header value; a null loginInfo or loginInfo.Data throws
     * NullPointerException on the first field read.
     */
    public static String createCookie(LoginInfo loginInfo, String appIdentityId,
        String appid) {

        String userName = loginInfo.Data.UserAccount;
        String uin = loginInfo.Data.Uin;
        String Session = loginInfo.Data.SessionId;
        String SessionId = loginInfo.Data.SessionId;
        // isAppManager is true only when MaxGroupType equals "9" exactly; calling equals on the
        // literal means a null MaxGroupType gives false rather than throwing.
        boolean isAppManager = "9".equals(loginInfo.Data.MaxGroupType);
        String group_id = loginInfo.Data.GroupId;
        String MaxGroupType = loginInfo.Data.MaxGroupType;
        // sid comes first with no key, then key=value pairs separated by ";" without spaces, so
        // sid S and SessionId X start the result as S;session_id=X;uin=...; null fields are
        // written as the text null.
        return loginInfo.sid + ";session_id=" + SessionId
            + ";uin=" + uin
            + ";group_id=" + group_id
            + ";group_type=" + MaxGroupType
            + ";Session=" + Session
            + ";username=" + userName
            + ";isAppManager=" + isAppManager + ";IdentityId=" + appIdentityId
            + ";appId=" + appid;
    }

    /**
     * Starts a pipeline run; the headers and URL are built exactly as in getBuildLog, so the same
     * cookie from createCookie works for both.
     */
    public static String requestBuild(String baseUrl, String cookie, String
        appid, String appIdentityId, BuildRequest buildRequest)
        throws IOException {
        List<Pair<String, String>> headers = new ArrayList<>(3);
        headers.add(new Pair<String, String>("Cookie", cookie));
        headers.add(new Pair<String, String>("Origin", baseUrl));
        headers.add(new Pair<String, String>("Referer", baseUrl + "/cert/build?app_id=" +
            appid + "&identity_id=" + appIdentityId));

        String requestUrl = baseUrl + Environment.getPipLineApi();

        // Twelve pairs in alphabetical key order, mixing fixed Module and Operation values with
        // fields copied from buildRequest.
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<String, String>("ApplicationId", appid));
        // BuildRequest fields are passed on unchanged, so a null field reaches createRequest as a
        // null value.
        params.add(new Pair<String, String>("Branch", buildRequest.branch));
        params.add(new Pair<String, String>("BuildNo", buildRequest.buildNo));
        params.add(new Pair<String, String>("BuildVersion", buildRequest.buildVersion));
        params.add(new Pair<String, String>("CertificateId", buildRequest.certificateId));
        params.add(new Pair<String, String>("CommitId", buildRequest.commitId));
        params.add(new Pair<String, String>("Env", buildRequest.env));
        params.add(new Pair<String, String>("Module", "BuildManager"));
        params.add(new Pair<String, String>("Note", buildRequest.note));
        params.add(new Pair<String, String>("Operation", "TriggerPipeline"));
        params.add(new Pair<String, String>("Params", buildRequest.params));
        params.add(new Pair<String, String>("PipelineId", buildRequest.pipelineId));

        Request request = OkHttpUtils.createRequest(requestUrl, null, params, headers);
        return Network.request(request);
    }

    /**
     * Lists build jobs of one pipeline; Limit 10 and Offset 0 are Integers, so only the first ten
     * jobs are requested and Object pairs with createRequest2 are used.
     */
    public static String getPipLineBuildHistory(String baseUrl, String cookie, String
        appid, String appIdentityId, String pipelineId)
        throws IOException {
        List<Pair<String, String>> headers = new ArrayList<>(3);
        headers.add(new Pair<String, String>("Cookie", cookie));
        headers.add(new Pair<String, String>("Origin", baseUrl));
        headers.add(new Pair<String, String>("Referer", baseUrl + "/cert/build?app_id=" +
            appid + "&identity_id=" + appIdentityId));

        String requestUrl = baseUrl + Environment.getPipLineApi();

        List<Pair<String, Object>> params = new ArrayList<>();
        params.add(new Pair<String, Object>("ApplicationId", appid));
        params.add(new Pair<String, Object>("Limit", 10));
        params.add(new Pair<String, Object>("Module", "BuildManager"));
        params.add(new Pair<String, Object>("Offset", 0));
        params.add(new Pair<String, Object>("Operation", "ListBuildJob"));
        params.add(new Pair<String, Object>("PipelineId", pipelineId));

        Request request = OkHttpUtils.createRequest2(requestUrl, null, params, headers);
        return Network.request(request);
    }

    /**
     * Lists Android certificates filtered by type, passed through as an Integer alongside the
     * other Object-valued pairs.
     */
    public static String getKeyStoreStatus(String baseUrl, String cookie, String
        appid, String appIdentityId, int type) throws IOException {
        List<Pair<String, String>> headers = new ArrayList<>(3);
        headers.add(new Pair<String, String>("Cookie", cookie));
        headers.add(new Pair<String, String>("Origin", baseUrl));
        headers.add(new Pair<String, String>("Referer", baseUrl + "/cert/build?app_id=" +
            appid + "&identity_id=" + appIdentityId));

        String requestUrl = baseUrl + Environment.getPipLineApi();

        List<Pair<String, Object>> params = new ArrayList<>();
        params.add(new Pair<String, Object>("ApplicationId", appid));
        // Expired is the string "false" while Limit -1 and Type are numbers, so the mix of value
        // types is kept by createRequest2 as given.
        params.add(new Pair<String, Object>("Expired", "false"));
        params.add(new Pair<String, Object>("Keyword", ""));
        params.add(new Pair<String, Object>("Limit", -1));
        params.add(new Pair<String, Object>("Module", "BuildManager"));
        params.add(new Pair<String, Object>("Operation", "ListAndroidCertificate"));
        params.add(new Pair<String, Object>("Type", type));

        Request request = OkHttpUtils.createRequest2(requestUrl, null, params, headers);
        return Network.request(request);
    }

    /**
     * Requests commits on one branch; Page "1" and PageSize "100" are strings because this method
     * uses String pairs, so at most the first page of 100 is asked for.
     */
    public static String getCommitStatus(String baseUrl, String cookie, String
        appid, String appIdentityId, String selectedbranch, String pipelineId)
        throws IOException {
        List<Pair<String, String>> headers = new ArrayList<>(3);
        headers.add(new Pair<String, String>("Cookie", cookie));
        headers.add(new Pair<String, String>("Origin", baseUrl));
        headers.add(new Pair<String, String>("Referer", baseUrl + "/cert/build?app_id=" +
            appid + "&identity_id=" + appIdentityId));

        String requestUrl = baseUrl + Environment.getPipLineApi();

        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<String, String>("ApplicationId", appid));
        params.add(new Pair<String, String>("BrName", selectedbranch));
        params.add(new Pair<String, String>("Module", "BuildManager"));
        params.add(new Pair<String, String>("Operation", "ListPipelineCommit"));
        params.add(new Pair<String, String>("Page", "1"));
        params.add(new Pair<String, String>("PageSize", "100"));
        params.add(new Pair<String, String>("PipelineId", pipelineId));

        Request request = OkHttpUtils.createRequest(requestUrl, null, params, headers);
        return Network.request(request);
    }

    /**
     * Lists branches of one pipeline; the unqualified request(request) is the same private method
     * as Network.request elsewhere.
     */
    public static String getPipLineBranch(String baseUrl, String cookie, String
        appid, String appIdentityId, String pipLineId)
        throws IOException {
        List<Pair<String, String>> headers = new ArrayList<>(3);
        headers.add(new Pair<String, String>("Cookie", cookie));
        headers.add(new Pair<String, String>("Origin", baseUrl));
        headers.add(new Pair<String, String>("Referer", baseUrl + "/cert/build?app_id=" +
            appid + "&identity_id=" + appIdentityId));

        String requestUrl = baseUrl + Environment.getPipLineApi();

        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<String, String>("ApplicationId", appid));
        params.add(new Pair<String, String>("Module", "BuildManager"));
        params.add(new Pair<String, String>("Operation", "ListPipelineBranch"));
        params.add(new Pair<String, String>("PipelineId", pipLineId));

        Request request = OkHttpUtils.createRequest(requestUrl, null, params, headers);
        return request(request);
    }

    /**
     * Lists the pipelines of an app; unlike the other pipeline methods, Referer carries only
     * app_id and no identity_id.
     */
    public static String getPipLineBuildInfo(String baseUrl, String cookie, String
        appid)
        throws IOException {
        List<Pair<String, String>> headers = new ArrayList<>(3);
        headers.add(new Pair<String, String>("Cookie", cookie));
        headers.add(new Pair<String, String>("Origin", baseUrl));
        headers.add(new Pair<String, String>("Referer", baseUrl + "/cert/build?app_id=" +
            appid));

        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<String, String>("ApplicationId", appid));
        params.add(new Pair<String, String>("Module", "BuildManager"));
        params.add(new Pair<String, String>("Operation", "ListPipeline"));
        params.add(new Pair<String, String>("Step", "dev"));
        params.add(new Pair<String, String>("Type", "1"));

        // The URL is built after the parameters here but in the same way, from baseUrl and
        // Environment.getPipLineApi().
        String requestUrl = baseUrl + Environment.getPipLineApi();
        Request request = OkHttpUtils.createRequest(requestUrl, null, params, headers);
        return Network.request(request);
    }

    /**
     * 获取应用注册状态
     * @param baseUrl 请求url
     * @param token token
     * @param cookie cookie
     * @param appid appid
     */
    public static String getAppRegisterStatus(String requestUrl, String baseUrl, String token,
        String cookie, String appid)
        throws IOException {
        // Uses the four console headers; Referer and Origin both derive from baseUrl while the
        // request itself goes to requestUrl.
        List<Pair<String, String>> headers = new ArrayList<>(4);
        headers.add(new Pair<String, String>("CSRF-Token", token));
        headers.add(new Pair<String, String>("Referer", baseUrl + "/app/" + appid));
        headers.add(new Pair<String, String>("Origin", baseUrl));
        headers.add(new Pair<String, String>("Cookie", cookie));

        // Parameters are added as Module, Operation, ApplicationId, all strings, so createRequest
        // is used.
        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
        params.add(new Pair<String, String>("Module", "AppManagement"));
        params.add(new Pair<String, String>("Operation", "DescribeApplicationInfoV2"));
        params.add(new Pair<String, String>("ApplicationId", appid));

        Request request = OkHttpUtils.createRequest(requestUrl, null, params, headers);
        return Network.request(request);
    }

    /**
     * 注册应用
     * @param baseUrl 请求url
     * @param token token
     * @param cookie cookie
     * @param appid appid
     * @param packageName 包名
     * @param gitUrl git地址
     */
    public static String registerToConsole(String requestUrl, String baseUrl, String token,
        String cookie, String appid, String packageName, String gitUrl) throws
        IOException {
        // Same console header set, with the CSRF token and cookie supplied by the caller.
        List<Pair<String, String>> headers = new ArrayList<>(4);
        headers.add(new Pair<String, String>("CSRF-Token", token));
        headers.add(new Pair<String, String>("Referer", baseUrl + "/app/" + appid));
        headers.add(new Pair<String, String>("Origin", baseUrl));
        headers.add(new Pair<String, String>("Cookie", cookie));

        // Sends the package name and code URL under Module AppConfig and Operation
        // ModifyAppPackageName; null arguments pass through unchanged.
        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
        params.add(new Pair<String, String>("Module", "AppConfig"));
        params.add(new Pair<String, String>("ApplicationId", appid));
        params.add(new Pair<String, String>("AppPackageName", packageName));
        params.add(new Pair<String, String>("CodeUrl", gitUrl));
        params.add(new Pair<String, String>("Operation", "ModifyAppPackageName"));

        Request request = OkHttpUtils.createRequest(requestUrl, null, params, headers);
        return Network.request(request);
    }

    /**
     * 获取应用列表
     * @param referer referer
     * @param token token
     * @param cookie cookie
     */
    public static String getAppsConfigList(String requestUrl, String referer, String token,
        String cookie) throws
        IOException {
        // Only three headers and no Origin; the header name is lowercase "referer", which is
        // equivalent because HTTP header names are case-insensitive, and its value is taken whole
        // from the caller.
        List<Pair<String, String>> headers = new ArrayList<>(3);
        headers.add(new Pair<String, String>("CSRF-Token", token));
        headers.add(new Pair<String, String>("referer", referer));
        headers.add(new Pair<String, String>("Cookie", cookie));

        // Offset "0" and Limit "100" ask for the first hundred applications, sent as strings.
        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
        params.add(new Pair<String, String>("Module", "AppManagement"));
        params.add(new Pair<String, String>("Offset", "0"));
        params.add(new Pair<String, String>("Limit", "100"));
        params.add(new Pair<String, String>("Operation", "DescribeMyApplicationList"));
        Request request = OkHttpUtils.createRequest(requestUrl, null, params, headers);
        return Network.request(request);
    }

    /**
     * 查询产品
     */
    @Nullable
    public static String queryProduct(@Nullable String productName)
        throws NoSuchAlgorithmException, InvalidKeyException, IOException {
        // From here on, calls target env URLs and authenticate with signed headers; product_name
        // is added only when non-null, so a null name sends an empty parameter list.
        List<Pair<String, String>> params = new ArrayList<>(1);
        if (productName != null) {
            params.add(new Pair<String, String>("product_name", productName));
        }
        String url = env.getQueryProductUrl();
        // getHeaders() is what can throw NoSuchAlgorithmException and InvalidKeyException, which
        // is why the signed methods declare them.
        Request request = OkHttpUtils.createRequest(url, params, null, getHeaders());
        return request(request);
    }

    /**
     * 查询产品版本
     */
    @Nullable
    public static String queryProductVersion(@NotNull String productId) throws IOException,
        IllegalArgumentException, InvalidKeyException, NoSuchAlgorithmException {
        // product_id is required and saas_support is always sent as the fixed string "2".
        List<Pair<String, String>> params = new ArrayList<>(1);
        params.add(new Pair<String, String>("product_id", productId));
        params.add(new Pair<String, String>("saas_support", "2"));
        String url = env.getQueryProductVersionUrl();
        Request request = OkHttpUtils.createRequest(url, params, null, getHeaders());
        return request(request);
    }

    /**
     * 发布产品版本
     */
    @Nullable
    public static String releaseProductVersion(
        @NotNull String productId, @NotNull String version,
        @Nullable String versionType, @Nullable String note)
        throws IOException, IllegalArgumentException, InvalidKeyException,
        NoSuchAlgorithmException {

        // Nullable versionType and note go through getNotNullString, so all four keys are always
        // present, null becoming "".
        List<Pair<String, String>> params = new ArrayList<>(4);
        params.add(new Pair<String, String>("product_id", productId));
        params.add(new Pair<String, String>("version_type", getNotNullString(versionType)));
        params.add(new Pair<String, String>("new_version", version));
        params.add(new Pair<String, String>("note", getNotNullString(note)));

        String url = env.getReleaseProductVersionUrl();
        // Parameters are in the third argument of createRequest, as in the other release and add
        // calls that write data.
        Request request = OkHttpUtils.createRequest(url, null, params, getHeaders());
        return request(request);
    }

    /**
     * 添加产品
     */
    @Nullable
    public static String addProductVersion(@NotNull String productName, @Nullable String note)
        throws IOException, IllegalArgumentException, InvalidKeyException,
        NoSuchAlgorithmException {
        // Unlike releaseProductVersion, a null note is omitted entirely rather than sent as an
        // empty string.
        List<Pair<String, String>> params = new ArrayList<>(2);
        params.add(new Pair<String, String>("product_name", productName));
        if (note != null) {
            params.add(new Pair<String, String>("note", note));
        }
        String url = env.getAddProductUrl();
        Request request = OkHttpUtils.createRequest(url, null, params, getHeaders());
        return request(request);
    }

    /**
     * 添加组件
     */
    @Nullable
    public static String addComponent(@NotNull String componentName, @NotNull String platform,
        @Nullable String alias, @Nullable String tag, @Nullable String note)
        throws IOException, IllegalArgumentException,
        InvalidKeyException, NoSuchAlgorithmException {
        // Five pairs are added, so the list grows past its initial capacity of 3; the three
        // optional values are sent as "" when null.
        List<Pair<String, String>> params = new ArrayList<>(3);
        params.add(new Pair<String, String>("component_name", componentName));
        params.add(new Pair<String, String>("platform", platform));
        params.add(new Pair<String, String>("alias", getNotNullString(alias)));
        params.add(new Pair<String, String>("tag", getNotNullString(tag)));
        params.add(new Pair<String, String>("note", getNotNullString(note)));
        String url = env.getAddComponentUrl();
        // The parameters go in the second argument, as in the query methods, although this call
        // adds a component.
        Request request = OkHttpUtils.createRequest(url, params, null, getHeaders());
        return request(request);
    }

    /**
     * 查询组件
     */
    @Nullable
    public static String queryComponentById(@NotNull String componentId) throws IOException,
        IllegalArgumentException, InvalidKeyException, NoSuchAlgorithmException {
        // Looks up one component by id, the only parameter.
        List<Pair<String, String>> params = new ArrayList<>(1);
        params.add(new Pair<String, String>("component_id", componentId));
        String url = env.getQueryComponentByIdUrl();
        Request request = OkHttpUtils.createRequest(url, params, null, getHeaders());
        return request(request);
    }

    /**
     * 查询组件
     */
    @Nullable
    public static String queryComponent(
        @NotNull String componentName, @Nullable String tag,
        @Nullable String offset, @Nullable String limit)
        throws IOException, IllegalArgumentException, InvalidKeyException,
        NoSuchAlgorithmException {
        // tag, offset and limit are each added only when non-null; offset and limit are passed as
        // strings without checking that they are numeric.
        List<Pair<String, String>> params = new ArrayList<>(4);
        params.add(new Pair<String, String>("component_name", componentName));
        if (tag != null) {
            params.add(new Pair<String, String>("tag", tag));
        }
        if (offset != null) {
            params.add(new Pair<String, String>("offset", offset));
        }
        if (limit != null) {
            params.add(new Pair<String, String>("limit", limit));
        }
        String url = env.getQueryComponentUrl();
        Request request = OkHttpUtils.createRequest(url, params, null, getHeaders());
        return request(request);
    }

    /**
     * 删除组件
     */
    @Nullable
    public static String deleteComponent(@NotNull String componentId)
        throws NoSuchAlgorithmException, InvalidKeyException, IOException {
        // Sends only component_id, in the second argument of createRequest.
        List<Pair<String, String>> params = new ArrayList<>(1);
        params.add(new Pair<String, String>("component_id", componentId));
        String url = env.getDelComponentUrl();
        Request request = OkHttpUtils.createRequest(url, params, null, getHeaders());
        return request(request);
    }

    /**
     * 发布组件版本
     */
    @Nullable
    public static String releaseComponent(
        @NotNull String componentId, @NotNull String versionType, @NotNull String newVersion,
        @Nullable String gitPath, @Nullable String gitTag, @Nullable String targetUrl,
        @Nullable String targetDigest,
        @Nullable String confUrl, @Nullable String configDigest, @Nullable String note)
        throws IOException, IllegalArgumentException, InvalidKeyException,
        NoSuchAlgorithmException {

        // The three required values come first, then seven optional ones replaced by "" when null,
        // so the request always carries exactly ten keys, matching the capacity.
        List<Pair<String, String>> params = new ArrayList<>(10);
        params.add(new Pair<String, String>("component_id", componentId));
        params.add(new Pair<String, String>("version_type", versionType));
        params.add(new Pair<String, String>("new_version", newVersion));

        params.add(new Pair<String, String>("git_path", getNotNullString(gitPath)));
        params.add(new Pair<String, String>("git_tag", getNotNullString(gitTag)));
        params.add(new Pair<String, String>("target_url", getNotNullString(targetUrl)));
        params.add(new Pair<String, String>("target_digest", getNotNullString(targetDigest)));
        params.add(new Pair<String, String>("conf_url", getNotNullString(confUrl)));
        params.add(new Pair<String, String>("conf_digest", getNotNullString(configDigest)));
        params.add(new Pair<String, String>("note", getNotNullString(note)));

        String url = env.getReleaseComponentUrl();
        Request request = OkHttpUtils.createRequest(url, null, params, getHeaders());
        return request(request);
    }

    /**
     * 组件版本列表
     */
    @Nullable
    public static String queryComponentVersionList(@NotNull String componentId, @Nullable String
        currentVersion)
        throws IOException, IllegalArgumentException, InvalidKeyException,
        NoSuchAlgorithmException {

        // current_version is appended only when non-null; the capacity of 10 is just a hint for at
        // most two pairs.
        List<Pair<String, String>> params = new ArrayList<>(10);
        params.add(new Pair<String, String>("component_id", componentId));
        if (currentVersion != null) {
            params.add(new Pair<String, String>("current_version", currentVersion));
        }
        String url = env.getQueryComponentListUrl();
        Request request = OkHttpUtils.createRequest(url, params, null, getHeaders());
        return request(request);
    }

    /**
     * 产品组件列表
     */
    @Nullable
    public static String queryProductComponentList(
        @NotNull String productId, @Nullable String productVersionId,
        @Nullable String currentVersion)
        throws IOException, IllegalArgumentException, InvalidKeyException,
        NoSuchAlgorithmException {

        // productVersionId and currentVersion are filtered with StringUtils.isEmpty rather than a
        // null check, so any value that helper reports as empty is left out.
        List<Pair<String, String>> params = new ArrayList<>(10);
        params.add(new Pair<String, String>("product_id", productId));
        if (!StringUtils.isEmpty(productVersionId)) {
            params.add(new Pair<>("product_version_id", productVersionId));
        }
        if (!StringUtils.isEmpty(currentVersion)) {
            params.add(new Pair<>("current_version", currentVersion));
        }
        // with_component and saas_support are fixed values appended after the optional pairs on
        // every call.
        params.add(new Pair<String, String>("with_component", "true"));
        params.add(new Pair<String, String>("saas_support", "2"));
        String url = env.getQueryProductComponentListUrl();
        Request request = OkHttpUtils.createRequest(url, params, null, getHeaders());
        return request(request);
    }

    /**
     * 查询组件依赖
     */
    public static String queryDependencies(int component_version_id)
        throws NoSuchAlgorithmException, InvalidKeyException, IOException {
        // The int id becomes a decimal string by concatenation, so 15 is sent as "15" and a
        // negative id keeps its minus sign.
        List<Pair<String, String>> params = new ArrayList<>(10);
        params.add(new Pair<String, String>("component_version_id", component_version_id + ""));
        params.add(new Pair<String, String>("with_component", "true"));
        String url = env.getDependencies();
        Request request = OkHttpUtils.createRequest(url, params, null, getHeaders());
        return request(request);
    }

    /**
     * 刷新模块至某版本
     */
    @Nullable
    public static String resetProductComponentVersion(@NotNull JSONObject input) throws
        IOException, IllegalArgumentException,
        InvalidKeyException, NoSuchAlgorithmException {
        // Sends the given JSONObject unchanged through createRequestJson, with no query parameters
        // and the usual signed headers.
        String url = env.getResetProductComponentVersionUrl();
        Request request = OkHttpUtils.createRequestJson(url, null, input, getHeaders());
        return request(request);
    }

    /**
     * Returns "" for null and the same reference otherwise, so optional keys can be sent empty
     * instead of being dropped.
     */
    @NotNull
    private static String getNotNullString(@Nullable String str) {
        return str == null ? "" : str;
    }

    /**
     * Shared executor for all text-returning calls; execute() blocks the calling thread until the
     * response arrives or an IOException is thrown.
     */
    @Nullable
    private static String request(Request request) throws IOException {
        // A null Request causes an unchecked IllegalArgumentException, which is why it does not
        // appear in the throws clause.
        if (request == null) {
            throw new IllegalArgumentException("can't not create request");
        }

        // 只记录方法和地址，避免把Cookie、签名等请求头写入日志
        TmfLog.black("Network request:" + request.method() + " " + request.url());

        // OkHttp throws IOException only on transport failure; non-2xx statuses do not throw, so
        // error bodies come back as ordinary text.
        Response response = OkHttpUtils.getClient().newCall(request).execute();
        ResponseBody body = response.body();

        // body.string() reads the whole body into memory and closes it, which also releases the
        // connection; a null body yields a null result.
        String result = body == null ? null : body.string();
        // Logs the full response text after the request line logged above.
        TmfLog.black("Network result:" + result);
        return result;
    }

    /**
     * Like request() but returns the Response without reading or logging its body, leaving closing
     * to the caller.
     */
    private static Response requestResponse(Request request) throws IOException {
        if (request == null) {
            throw new IllegalArgumentException("can't not create request");
        }

        TmfLog.black("Network request:" + request.method() + " " + request.url());
        return OkHttpUtils.getClient().newCall(request).execute();
    }

    /**
     * Fetches product versions by a separate path, SignAndSend.sendGet with env's secret id and
     * key, bypassing OkHttpUtils and getHeaders.
     */
    public static String productVersionByHttpConnect() {
        return SignAndSend.sendGet(env.getQueryProductVersionUrl(), env.getSecretId(), env
            .getSecretKey());
    }

    /**
     * Builds the three headers shared by every signed call; it is rebuilt per call so each request
     * carries its own current time.
     */
    @NotNull
    private static Collection<Pair<String, String>> getHeaders() throws
        NoSuchAlgorithmException, InvalidKeyException,
        UnsupportedEncodingException {

        Calendar cd = Calendar.getInstance();
        // Locale.US keeps the weekday and month abbreviations in English whatever the default
        // locale, which a server parsing the Date header would need.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'",
            Locale.US);
        // Setting the GMT zone makes the formatted clock agree with the literal 'GMT' suffix in
        // the pattern.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        String timeStr = sdf.format(cd.getTime());
        List<Pair<String, String>> headers = new ArrayList<Pair<String, String>>(3);

        // The same timeStr is signed and sent as the Date header; if the two differed, a server
        // recomputing the signature from the headers would get a different value.
        String sig = sign(env.getSecretKey(), timeStr);
        // Produces hmac id="<secretId>", algorithm="hmac-sha1", headers="date source",
        // signature="<sig>", where the headers list names the two lines signed in sign().
        String authen = "hmac id=\"" + env.getSecretId()
            + "\", algorithm=\"hmac-sha1\", "
            + "headers=\"date source\", signature=\""
            + sig + "\"";

        // Date and Source carry the exact values that went into the signed string.
        headers.add(new Pair<String, String>("Authorization", authen));
        headers.add(new Pair<String, String>("Source", SOURCE));
        headers.add(new Pair<String, String>("Date", timeStr));
        return headers;
    }

    /**
     * The signed text is exactly two lines, "date: " + timeStr, a single newline, then "source: "
     * + SOURCE, with lowercase names and no trailing newline; any change here changes every
     * signature.
     */
    public static String sign(String secret, String timeStr)
        throws NoSuchAlgorithmException, UnsupportedEncodingException, InvalidKeyException {
        String signStr = "date: " + timeStr + "\n" + "source: " + SOURCE;
        // A new Mac is created on every call; Mac instances are not thread-safe, so this keeps
        // concurrent signing calls independent.
        Mac mac = Mac.getInstance(HMAC_ALGORITHM);
        // The key is the UTF-8 bytes of secret; a null secret throws NullPointerException here.
        SecretKeySpec secretKey = new SecretKeySpec(secret.getBytes(CONTENT_CHARSET), mac
            .getAlgorithm
                ());
        mac.init(secretKey);
        // HMAC-SHA1 always yields 20 bytes, which standard padded Base64 turns into 28 characters.
        byte[] hash = mac.doFinal(signStr.getBytes(CONTENT_CHARSET));

        // Encoding is done by the package's own Base64 helper, and its output is what goes inside
        // signature="...".
        return Base64.encode(hash);
    }

}
