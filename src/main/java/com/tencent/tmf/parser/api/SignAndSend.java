/*
 * Sends one signed GET. It formats the current time as a GMT date string, signs that string with
 * the secret key through Network.sign, and sends the date, a fixed source name and an hmac
 * Authorization header naming the secret id. The body is read whatever the status code, so callers
 * may receive error text and must judge success from the content.
 */
package com.tencent.tmf.parser.api;

import com.tencent.tmf.parser.Network;
import com.tencent.tmf.utils.TmfLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A signed GET through HttpURLConnection, with the Date/Source/Authorization headers of
 * Network's HMAC scheme.
 */
public class SignAndSend {

    private static final String SOURCE = "plugin-platform-manager-release";

    /**
     * @return the answer's body, or null when the request fails
     */
    public static String sendGet(String url, String secretId, String secretKey) {
        HttpURLConnection connection = null;
        try {
            // Locale.US and GMT keep the day and month names in English and the clock in UTC, so
            // the value sent in the Date header is exactly the string that was signed.
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            String timeStr = sdf.format(new Date());
            String authen = "hmac id=\"" + secretId + "\", algorithm=\"hmac-sha1\", "
                + "headers=\"date source\", signature=\"" + Network.sign(secretKey, timeStr) + "\"";
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Date", timeStr);
            connection.setRequestProperty("Source", SOURCE);
            connection.setRequestProperty("Authorization", authen);
            int code = connection.getResponseCode();
            // Status 400 and above is read from the error stream, because getInputStream throws
            // for those codes.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            // An answer without a body gives null, the same as a failure.
            if (in == null) {
                return null;
            }
            try (InputStream input = in) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                input.transferTo(out);
                return out.toString(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            TmfLog.red("sendGet failed: " + e);
            return null;
        } finally {
            // Runs on every path, including early returns and exceptions.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
