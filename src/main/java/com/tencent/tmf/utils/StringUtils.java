package com.tencent.tmf.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Objects;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Each part must start with a letter or underscore. A one-part name like "app" fails, and so
     * does com.1a.
     */
    private static final Pattern PACKAGE_NAME = Pattern.compile("[a-zA-Z_][a-zA-Z0-9_]*(\\.[a-zA-Z_][a-zA-Z0-9_]*)+");
    /**
     * Exactly three numeric parts: 1.0.2 passes, while 1.0 and 1.0.2-beta fail.
     */
    private static final Pattern VERSION = Pattern.compile("\\d+\\.\\d+\\.\\d+");

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean equals(String a, String b) {
        return Objects.equals(a, b);
    }

    /**
     * Java/Android package name with at least two parts, e.g. com.example.app.
     */
    public static boolean isPackageName(String s) {
        return s != null && PACKAGE_NAME.matcher(s).matches();
    }

    /**
     * Version in x.y.z form, e.g. 1.0.2.
     */
    public static boolean isVersion(String s) {
        return s != null && VERSION.matcher(s).matches();
    }

    public static String wrapString2Html(String s) {
        // Only newlines are changed. Any < or & in s is kept and read as HTML.
        return "<html>" + (s == null ? "" : s.replace("\n", "<br>")) + "</html>";
    }

    /**
     * Like {@link #wrapString2Html(String)}, but the text wraps inside a body of the given width in em.
     */
    public static String wrapString2Html(String s, int width) {
        return "<html><body style='width:" + width + "em'>" + (s == null ? "" : s.replace("\n", "<br>")) + "</body></html>";
    }

    /**
     * Reads a UTF-8 file; an unreadable file gives "".
     */
    public static String file2String(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            TmfLog.red("file2String failed: " + path + " " + e);
            // A missing file and an empty file both give "", so callers cannot tell them apart.
            return "";
        }
    }
}
