package com.tencent.tmf.utils;

public class UrlUtils {

    public static boolean isNetworkUrl(String url) {
        if (url == null) {
            return false;
        }
        String u = url.trim().toLowerCase();
        return (u.startsWith("http://") && u.length() > 7) || (u.startsWith("https://") && u.length() > 8);
    }
}
