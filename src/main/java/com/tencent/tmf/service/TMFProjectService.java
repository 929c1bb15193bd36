/*
 * Keeps the login state for one project: the logged-in user, an ordered list of base URLs with the
 * most recent first, and the last URL that logged in successfully. The user is stored
 * application-wide in PropertiesComponent as JSON. The URL list, the last successful URL and the
 * baseline choice are kept in .tmf.config.json at the project base path. The constructor calls
 * loadLoginMsg, which reads both stores and creates the URL list that every later URL method
 * relies on. Each write reads the whole file back, changes its own keys and rewrites it through
 * saveLocalJsonConfig.
 */
package com.tencent.tmf.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.project.Project;
import com.tencent.tmf.parser.model.ConsoleInfo;
import com.tencent.tmf.parser.model.LoginInfo;
import com.tencent.tmf.toolwindow.step.appbind.bind.BindingController;
import com.tencent.tmf.utils.FileUtils;
import com.tencent.tmf.utils.StringUtils;
import com.tencent.tmf.utils.TmfLog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;

import kotlin.io.FilesKt;

import org.jetbrains.annotations.Nullable;

public final class TMFProjectService {

    private final Project project;
    @Nullable
    public Project getProject() {
        return project;
    }

    private static final String localJsonConfig=".tmf.config.json";

    public TMFProjectService( Project project) {
        TmfLog.green("-- TMFProjectService  --");
        this.project=project;
        loadLoginMsg();
    }

    public static final String key_login_user_info="tmf_key_login_user_info";

    private LoginInfo loginInfo=null;
    private List<String> baseUrlList=null;

    private String loginSuccessUrl=null;

    public void syncLoginMsg(String current_url,LoginInfo loginInfo){
        TmfLog.blue( "同步登录用户信息:"+loginInfo);
        this.loginInfo =loginInfo;
        // A null user is stored as the empty string rather than by removing the key, so
        // loadLoginMsg still finds a value to parse.
        PropertiesComponent.getInstance().setValue(key_login_user_info,loginInfo==null?"": JSON.toJSONString(loginInfo));
        syncUrl(current_url);
    }

    /**
     * Moves the URL to the front of the list and removes any earlier copy, so the list holds it
     * only once. For example, with [a, b] and current_url b, the list becomes [b, a]. An empty or
     * null URL changes nothing and writes nothing.
     */
    public void syncUrl(String current_url){
        if(!StringUtils.isEmpty(current_url)){
            baseUrlList.remove(current_url);
            loginSuccessUrl=current_url;
            baseUrlList.add(0,current_url);
            syncUrl();
        }
    }

    public void syncBaseLine(String baseLineArtifact,String baseLineVersion){
        // Artifact and version are joined with '#', so core and 1.0 become core#1.0 under the
        // baseLine key. All other keys already in the file are kept.
        String baseLineInfo=baseLineArtifact+"#"+baseLineVersion;

        TmfLog.blue( "同步baseLineInfo:"+baseLineInfo);

        JSONObject jsonObject = getLocalJsonConfig();
        if(jsonObject==null){
            jsonObject=new JSONObject();
        }
        jsonObject.put("baseLine",baseLineInfo);
        saveLocalJsonConfig(jsonObject);

    }

    private void syncUrl(){
        TmfLog.blue( "同步url:"+baseUrlList);

        JSONObject jsonObject = getLocalJsonConfig();
        if(jsonObject==null){
            jsonObject=new JSONObject();
        }
        // The whole list is copied into a new array, so the file replaces its old loginUrls with
        // the current order. loginSuccessUrl is written even when null, because WriteMapNullValue
        // keeps it as an explicit null.
        JSONArray jsonArray=new JSONArray();
        jsonArray.addAll(baseUrlList);
        jsonObject.put("loginUrls",jsonArray);

        jsonObject.put("loginSuccessUrl",loginSuccessUrl);
        saveLocalJsonConfig(jsonObject);

    }
    public String getLocalJsonConfigFilePath(){
        // Returns null only when the service has no project. Otherwise the path is the project
        // base path joined with .tmf.config.json.
        if(project==null){
            return null;
        }
        return project.getBasePath() + File.separator +localJsonConfig;
    }

    public void saveLocalJsonConfig(JSONObject jsonObject){
        // This method never creates the file. Until createLocalJsonConfigFile has run, the new
        // JSON is not written, while the in-memory fields the caller already changed stay changed.
        if(!hasLocalJsonFile()){
            TmfLog.yellow("当前没有配置文件，请先转换为tmf工程");
            return;
        }
        String toJson = JSON.toJSONString(jsonObject,
                SerializerFeature.PrettyFormat,
                SerializerFeature.WriteMapNullValue,
                SerializerFeature.WriteDateUseDateFormat); // 将对象转换为JSON字符串

        FileUtils.writeStringToPath(getLocalJsonConfigFilePath(),toJson);
    }
    public JSONObject getLocalJsonConfig(){
        // Returns null for a null path, for a missing file (read as the empty string) and for an
        // empty file. Text that fails to parse is printed and also yields null.
        String localJsonConfig = getLocalJsonConfigStr(getLocalJsonConfigFilePath());
        if(StringUtils.isEmpty(localJsonConfig)){
            return null;
        }
        JSONObject jsonObject=null;
        try{
            jsonObject  = JSON.parseObject (localJsonConfig); // 解析字符串为 JSON 对象
        }catch (Exception  e){
            e.printStackTrace();
        }


        return jsonObject;
    }

    private String getLocalJsonConfigStr(String filePath){
        if(StringUtils.isEmpty(filePath)){
            return null;
        }
        File localJsonConfigfile = new File(filePath);
        if (!localJsonConfigfile.exists()) {
            TmfLog.red(".tmf.config.json 文件不存在");
            return "";
        }

        return FilesKt.readText(localJsonConfigfile, StandardCharsets.UTF_8);
    }

    public boolean hasLocalJsonFile(){
        String filePath = getLocalJsonConfigFilePath();
        File localJsonConfigfile = new File(filePath);
        return localJsonConfigfile.exists();
    }
    /**
     * Creates an empty file only if none exists and leaves an existing file untouched. Once the
     * file exists, saveLocalJsonConfig writes to it. Because getLocalJsonConfig returns null for
     * the empty file, the first write starts from a fresh object.
     */
    public void createLocalJsonConfigFile(){
        String filePath = getLocalJsonConfigFilePath();
        File localJsonConfigfile = new File(filePath);
        if (!localJsonConfigfile.exists()) {
            try {
                boolean isSuc = localJsonConfigfile.createNewFile();
                TmfLog.blue("创建"+filePath+" "+isSuc);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Removes the first equal entry and rewrites the file. loginSuccessUrl is left unchanged even
     * if it was the URL removed.
     */
    public void deleteBaseUrl(String url) {
        baseUrlList.remove(url);
        syncUrl();
    }

    public void loadLoginMsg(){
        String loginInfoStr = PropertiesComponent.getInstance().getValue(TMFProjectService.key_login_user_info);

        loginInfo= JSON.parseObject(loginInfoStr, LoginInfo.class);

        TmfLog.red("loadLoginMsg..loginInfo:"+loginInfo);


        // The list is recreated on every call, before the file check, so it exists even with no
        // config file. Reloading discards any in-memory URLs that were never written.
        baseUrlList=new LinkedList<>();

        JSONObject jsonObject = getLocalJsonConfig();
        if(jsonObject==null){
            return;
        }

        JSONArray loginUrls = jsonObject.getJSONArray("loginUrls");
        if(loginUrls!=null&&loginUrls.size()>0){
            // File order is kept, so the first stored entry becomes the default that getBaseUrl
            // returns.
            loginUrls.forEach(url-> baseUrlList.add((String) url));
        }
        loginSuccessUrl=jsonObject.getString("loginSuccessUrl");
        TmfLog.red("loadLoginMsg..baseUrlList:"+baseUrlList);
        TmfLog.red("loadLoginMsg..loginSuccessUrl:"+loginSuccessUrl);

    }
    public List<String> getBaseUrlList() {
        return baseUrlList;
    }

    public String getBaseUrl() {

        // Returns the front of the list, which syncUrl keeps as the most recent login URL, or the
        // empty string when the list is empty.
        return baseUrlList.size()==0?"":baseUrlList.get(0);
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }
    public ConsoleInfo.AppConfigs.AppConfig getBindAppConfig(Project project) {
        return BindingController.getBindAppConfig(project);
    }
}
