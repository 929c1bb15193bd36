package com.tencent.tmf.model;

/**
 * The app's TMF config file (JSON): app id, package name and git address.
 */
public class AppConfig {
    /**
     * All three values start null until set, so readers must allow for a missing app id, package
     * name or git address.
     */
    private String appId;
    private String packageName;
    private String gitUrl;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getGitUrl() {
        return gitUrl;
    }

    public void setGitUrl(String gitUrl) {
        this.gitUrl = gitUrl;
    }
}
