/*
 * Wraps the console HTTP calls used when binding an app. Each method builds a cookie from the
 * login info, uses the MD5 of the session id as the token, targets serverPath plus the apps config
 * API path, and parses the JSON reply with fastjson into a model type. Methods that return a model
 * catch any failure and give back a fresh instance whose ReturnMessage (ReturnCode for
 * getConsoleAppsInfo) holds the exception message. Callers therefore check that field rather than
 * catch. loginInfo and loginInfo.Data must be non-null, because they are read before each try
 * block and a failure there propagates.
 */
package com.tencent.tmf.toolwindow.step.appbind.bind;

import com.alibaba.fastjson.JSON;
import com.tencent.tmf.parser.Environment;
import com.tencent.tmf.parser.Network;
import com.tencent.tmf.parser.model.AppRegisterMsg;
import com.tencent.tmf.parser.model.AppRegisterStatus;
import com.tencent.tmf.parser.model.CheckOfflinePubKey;
import com.tencent.tmf.parser.model.ConfigFileContent;
import com.tencent.tmf.parser.model.ConsoleInfo;
import com.tencent.tmf.parser.model.LoginInfo;
import com.tencent.tmf.utils.Md5Provider;
import com.tencent.tmf.utils.TmfLog;

import org.jetbrains.annotations.NotNull;

public class BindingModel {

  /**
   * Asks the console for appid's registration status. Cookie and token are derived here, outside
   * the try, so only the network call and the parse are guarded.
   */
  public AppRegisterStatus getAppRegisterStatus(LoginInfo loginInfo, String serverPath,String appIdentityId, String appid){
    String cookie = Network.createCookie(loginInfo, appIdentityId, appid);
    String sessionId = loginInfo.Data.SessionId;
    String token = Md5Provider.md5string(sessionId);
    String url = serverPath + Environment.getAppsConfigApi();
    try {
      String appRegisterStatus = Network.getAppRegisterStatus(url, serverPath, token, cookie, appid);
      TmfLog.yellow("appRegisterStatus:" + appRegisterStatus);
      return JSON.parseObject(appRegisterStatus, AppRegisterStatus.class);
    } catch (Exception e) {
      e.printStackTrace();
      //返回自定义
      AppRegisterStatus appRegisterStatus = new AppRegisterStatus();
      appRegisterStatus.ReturnMessage = e.getMessage();
      return appRegisterStatus;
    }
  }
  /**
   * Same cookie, MD5 of the session id as token, and config API url as the status query, plus
   * package name and git url.
   */
  public AppRegisterMsg registerToConsole(LoginInfo loginInfo,String serverPath,String appIdentityId, String appid, String packageName, String gitUrl){
    String cookie = Network.createCookie(loginInfo, appIdentityId, appid);
    String sessionId = loginInfo.Data.SessionId;
    String token = Md5Provider.md5string(sessionId);
    String url = serverPath + Environment.getAppsConfigApi();
    try {
      String registerResult = Network.registerToConsole(url, serverPath, token, cookie, appid, packageName, gitUrl);
      TmfLog.yellow("registerResult:" + registerResult);
      return JSON.parseObject(registerResult, AppRegisterMsg.class);
    } catch (Exception e) {
      // Same fallback as the status query: an empty AppRegisterMsg carrying only the error text.
      e.printStackTrace();
      //返回自定义
      AppRegisterMsg appRegisterMsg = new AppRegisterMsg();
      appRegisterMsg.ReturnMessage = e.getMessage();
      return appRegisterMsg;
    }
  }
  /**
   * Fetches the offline package public key for appid and writes the raw reply to the log in red.
   * Nothing is handed back, and exceptions inside the try are printed and swallowed.
   */
  public void getCheckOfflinePkgPublicKey(LoginInfo loginInfo,String serverPath,String appIdentityId, String appid){
    String cookie = Network.createCookie(loginInfo, appIdentityId, appid);
    String sessionId = loginInfo.Data.SessionId;
    String token = Md5Provider.md5string(sessionId);
    String url = serverPath + Environment.getAppsConfigApi();
    try {
      String checkOfflinePkgPublicKey = Network.getCheckOfflinePkgPublicKey(url, serverPath, token, cookie, appid);
      TmfLog.red("checkOfflinePkgPublicKey:" + checkOfflinePkgPublicKey);
      CheckOfflinePubKey checkOfflinePubKey = JSON.parseObject(checkOfflinePkgPublicKey, CheckOfflinePubKey.class);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Chooses which console file getConsoleFileContent requests; the value goes straight to
   * Network.getAppConfigFileContent.
   */
  public enum ConsoleFileType{
    DeveloperTool,TMFConfigurations_JAVA,TMFConfigurations_JSON
  }
  /**
   * Downloads the chosen console file for appid and parses it into ConfigFileContent. On failure
   * it returns an empty instance with the error in ReturnMessage.
   */
  public ConfigFileContent getConsoleFileContent(@NotNull LoginInfo loginInfo,String serverPath, String appIdentityId, String appid,ConsoleFileType consoleFileType){
    String cookie = Network.createCookie(loginInfo, appIdentityId, appid);
    String sessionId = loginInfo.Data.SessionId;
    String token = Md5Provider.md5string(sessionId);
    String url = serverPath + Environment.getAppsConfigApi();
    try {
      String appConfigFileContent = Network.getAppConfigFileContent(url, serverPath, token, cookie, appid, consoleFileType);
      return JSON.parseObject(appConfigFileContent, ConfigFileContent.class);
    } catch (Exception e) {
      e.printStackTrace();
      //返回自定义
      ConfigFileContent configFileContent = new ConfigFileContent();
      configFileContent.ReturnMessage = e.getMessage();
      return configFileContent;
    }
  }

  /**
   * Lists the account's console apps. Unlike the per-app methods, the cookie here is built with
   * null app identity and app id.
   */
  public ConsoleInfo getConsoleAppsInfo(LoginInfo loginInfo,String serverPath){
    String userName = loginInfo.Data.UserAccount;
    String openId = loginInfo.Data.Uin;
    String loginType = loginInfo.Data.SessionId;
    // isStaff becomes "1" only when MaxGroupType is exactly "9", and "0" otherwise, including when
    // it is null.
    String isStaff = "9".equals(loginInfo.Data.MaxGroupType)?"1":"0";
    String groupId = loginInfo.Data.GroupId;
    String maxGroupType = loginInfo.Data.MaxGroupType;

    String cookie = Network.createCookie(loginInfo,null,null);
    String token = Md5Provider.md5string( loginInfo.Data.SessionId);
    try {
      String url = serverPath + Environment.getAppsConfigApi();
      String appsConfigList = Network.getAppsConfigList(url, serverPath, token, cookie);
      TmfLog.red("appsConfigList:" + appsConfigList);
      return JSON.parseObject(appsConfigList, ConsoleInfo.class);
    } catch (Exception e) {
      // For this method the error text goes into ReturnCode, not ReturnMessage, so callers must
      // read that field to detect failure.
      ConsoleInfo consoleInfo = new ConsoleInfo();
      consoleInfo.ReturnCode = e.getMessage();
      e.printStackTrace();
      return consoleInfo;
    }
  }
}
