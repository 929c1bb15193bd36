package com.tencent.tmf.other;

import com.tencent.tmf.utils.TmfLog;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * UI texts from /messages/TmfBundle.properties (UTF-8); {0}, {1}... are filled from the params.
 */
public class ResBundle {

    private static final String BUNDLE = "/messages/TmfBundle.properties";
    /**
     * The bundle is loaded once, when the class initialises. If it is missing or unreadable, TEXTS
     * stays empty and message() returns each key as given.
     */
    private static final Properties TEXTS = load();

    private static Properties load() {
        Properties properties = new Properties();
        try (InputStream in = ResBundle.class.getResourceAsStream(BUNDLE)) {
            if (in != null) {
                // The bundle is read through a UTF-8 Reader, because Properties.load(InputStream)
                // would decode it as ISO-8859-1.
                properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            TmfLog.red("load " + BUNDLE + " failed: " + e);
        }
        return properties;
    }

    /**
     * The text for the key, or the key itself when the bundle lacks it.
     */
    public static String message(String key, Object... params) {
        String text = TEXTS.getProperty(key);
        if (text == null) {
            TmfLog.red("missing message key: " + key);
            return key;
        }
        // With no params the text is returned as written. With params, MessageFormat rules apply:
        // a single quote must be written as ''.
        return params.length == 0 ? text : MessageFormat.format(text, params);
    }
}
