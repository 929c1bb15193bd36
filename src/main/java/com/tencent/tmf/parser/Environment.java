/*
 * Single-constant enum that supplies server paths and credentials. Its static methods return fixed
 * relative API paths, while the instance methods read system properties on every call and build
 * full platform endpoints from the base URL. Because nothing is cached, changed properties take
 * effect on the next call. Every endpoint getter returns null while the base URL property is
 * unset.
 */
package com.tencent.tmf.parser;

/**
 * Addresses of the servers. The component platform's base URL and its HMAC id/key come from the
 * system properties tmf.apollo.url, tmf.apollo.secretId and tmf.apollo.secretKey (no defaults);
 * the static API paths are appended by the callers to the console or pipeline base URL.
 */
public enum Environment {

    RELEASE;

    private static final String PRESET_API = "/api/login/preset";
    private static final String LOGIN_API = "/api/login/login";
    private static final String APPS_CONFIG_API = "/api/console";
    private static final String PIPELINE_API = "/api/pipeline";

    public static String getPresetApi() {
        return PRESET_API;
    }

    public static String getLoginApi() {
        return LOGIN_API;
    }

    public static String getAppsConfigApi() {
        return APPS_CONFIG_API;
    }

    public static String getPipLineApi() {
        return PIPELINE_API;
    }

    /**
     * Read fresh on each call; the result is null when the property is not set.
     */
    public String getSecretId() {
        return System.getProperty("tmf.apollo.secretId");
    }

    public String getSecretKey() {
        return System.getProperty("tmf.apollo.secretKey");
    }

    /**
     * Joins base and path with a single slash by dropping one trailing slash from the base. For
     * example, base "x/" plus "/queryProduct" gives "x/queryProduct".
     */
    private String url(String path) {
        String base = System.getProperty("tmf.apollo.url");
        if (base == null) {
            return null;
        }
        return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + path;
    }

    public String getQueryProductUrl() {
        return url("/queryProduct");
    }

    public String getQueryProductVersionUrl() {
        return url("/queryProductVersion");
    }

    public String getReleaseProductVersionUrl() {
        return url("/releaseProductVersion");
    }

    public String getAddProductUrl() {
        return url("/addProduct");
    }

    public String getAddComponentUrl() {
        return url("/addComponent");
    }

    public String getQueryComponentByIdUrl() {
        return url("/queryComponentById");
    }

    public String getQueryComponentUrl() {
        return url("/queryComponent");
    }

    public String getDelComponentUrl() {
        return url("/deleteComponent");
    }

    public String getReleaseComponentUrl() {
        return url("/releaseComponent");
    }

    /**
     * Despite the name, this points at the component version list endpoint.
     */
    public String getQueryComponentListUrl() {
        return url("/queryComponentVersionList");
    }

    public String getQueryProductComponentListUrl() {
        return url("/queryProductComponentList");
    }

    /**
     * Unlike the other getters, the name does not end in Url, but it returns the dependencies
     * endpoint built in the same way.
     */
    public String getDependencies() {
        return url("/queryDependencies");
    }

    public String getResetProductComponentVersionUrl() {
        return url("/resetProductComponentVersion");
    }
}
