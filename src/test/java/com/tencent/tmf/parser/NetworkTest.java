/*
 * Checks the signing of component-platform requests against a local HTTP server that records the
 * Authorization, Date and Source headers and the query string. The tmf.apollo.* properties point
 * at that server for one queryDependencies(42) call and are restored afterwards. The expected
 * signature is then recomputed from the recorded headers.
 */
package com.tencent.tmf.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class NetworkTest {

    @Test
    public void componentPlatformRequestsCarryHmacSha1OfDateAndSource() throws Exception {
        // The handler runs on the server's own thread, so the map is concurrent.
        Map<String, String> seen = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            for (String name : new String[]{"Authorization", "Date", "Source"}) {
                seen.put(name, ex.getRequestHeaders().getFirst(name));
            }
            seen.put("query", ex.getRequestURI().getQuery());
            // A minimal reply with ReturnCode 0 and an empty Data array.
            byte[] body = "{\"ReturnCode\":0,\"Data\":[]}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        String[] keys = {"tmf.apollo.url", "tmf.apollo.secretId", "tmf.apollo.secretKey"};
        String[] saved = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            saved[i] = System.getProperty(keys[i]);
        }
        try {
            System.setProperty(keys[0], "http://127.0.0.1:" + server.getAddress().getPort() + "/apollo");
            System.setProperty(keys[1], "test-id");
            System.setProperty(keys[2], "test-secret");
            Network.queryDependencies(42);
        } finally {
            server.stop(0);
            for (int i = 0; i < keys.length; i++) {
                // A property that was unset before the test is cleared, since System.setProperty
                // rejects null.
                if (saved[i] == null) {
                    System.clearProperty(keys[i]);
                } else {
                    System.setProperty(keys[i], saved[i]);
                }
            }
        }

        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Date must parse as a GMT time in the RFC 1123 style, within one minute of now.
        assertTrue(Math.abs(format.parse(seen.get("Date")).getTime() - System.currentTimeMillis()) < 60_000);
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("test-secret".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        // The signed text is date: followed by the Date header, a newline, then source: followed
        // by the Source header. It is signed with HMAC-SHA1 using test-secret and then
        // Base64-encoded.
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(
            ("date: " + seen.get("Date") + "\nsource: " + seen.get("Source")).getBytes(StandardCharsets.UTF_8)));
        assertEquals("hmac id=\"test-id\", algorithm=\"hmac-sha1\", headers=\"date source\", signature=\""
            + expected + "\"", seen.get("Authorization"));
        // The version id argument must reach the query as component_version_id.
        assertTrue(seen.get("query").contains("component_version_id=42"));
    }
}
