/*
 * Builds OkHttp requests through one private create method. The two list-based builders first
 * convert their values to text, the JSON builder prepares a body, and create adds query
 * parameters, headers and the body. One shared client with a 15 s connect timeout and a 30 s read
 * timeout is handed out by getClient, so all callers share its connection pool.
 */
package com.tencent.tmf.parser;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds OkHttp requests: the query list goes into the URL, a form list (even empty) makes a POST
 * with a form body, otherwise the request is a GET.
 */
public class OkHttpUtils {

    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build();

    public static OkHttpClient getClient() {
        return CLIENT;
    }

    /**
     * @return the request, or null when the url can't be parsed
     */
    public static Request createRequest(String url, List<Pair<String, String>> query,
        List<Pair<String, String>> form, Collection<Pair<String, String>> headers) {
        return create(url, toText(query), toText(form), null, headers);
    }

    /**
     * Same as createRequest; the values are sent as their text.
     */
    public static Request createRequest2(String url, List<Pair<String, Object>> query,
        List<Pair<String, Object>> form, Collection<Pair<String, String>> headers) {
        return create(url, toText(query), toText(form), null, headers);
    }

    /**
     * POSTs the JSON object as the body.
     */
    public static Request createRequestJson(String url, List<Pair<String, String>> query,
        JSONObject json, Collection<Pair<String, String>> headers) {
        // A null object is sent as the empty JSON object "{}", so the request is still a POST.
        RequestBody body = RequestBody.create(json == null ? "{}" : json.toJSONString(), JSON_TYPE);
        // The form is passed as null so that create keeps this JSON body instead of replacing it
        // with a form body.
        return create(url, query, null, body, headers);
    }

    private static Request create(String url, List<Pair<String, String>> query,
        List<Pair<String, String>> form, RequestBody body, Collection<Pair<String, String>> headers) {
        // A null or unparseable url gives null rather than an exception, so callers must check the
        // result.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            return null;
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        if (query != null) {
            for (Pair<String, String> p : query) {
                // Pairs are added in list order and duplicates are kept, so two pairs with one
                // name give a repeated parameter. A null value adds the name without a value.
                urlBuilder.addQueryParameter(p.first, p.second);
            }
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        if (headers != null) {
            for (Pair<String, String> h : headers) {
                // addHeader keeps earlier headers of the same name; a null value becomes an empty
                // string.
                builder.addHeader(h.first, h.second == null ? "" : h.second);
            }
        }
        if (form != null) {
            FormBody.Builder formBuilder = new FormBody.Builder();
            for (Pair<String, String> p : form) {
                formBuilder.add(p.first, p.second == null ? "" : p.second);
            }
            // A form, even an empty one, replaces any body passed in.
            body = formBuilder.build();
        }
        // The request is a GET when there is no body and a POST when there is one.
        return body == null ? builder.get().build() : builder.post(body).build();
    }

    private static <T> List<Pair<String, String>> toText(List<Pair<String, T>> list) {
        if (list == null) {
            return null;
        }
        List<Pair<String, String>> result = new ArrayList<>(list.size());
        for (Pair<String, T> p : list) {
            // Values are converted with String.valueOf, so Integer 42 becomes "42". Null stays
            // null, which create later sends as empty form text or as a query name without a
            // value.
            result.add(new Pair<>(p.first, p.second == null ? null : String.valueOf(p.second)));
        }
        return result;
    }
}
