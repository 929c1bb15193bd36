// Stand-in for the TMF console (sign-in, apps, build pipelines), the component platform and the
// Maven/demo file host. Written from the plug-in's calls; every answer is computed from the data file.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Paths: /api/login/preset, /api/login/login, /api/console (Module/Operation), /api/pipeline
 * (BuildManager), /artifacts/&lt;job&gt;/&lt;file&gt; (build artifacts), /apollo/&lt;query&gt; (HMAC-signed) and
 * /files/&lt;path&gt; (static files).
 */
public final class StandInServer {

    private final HttpServer http;
    private final JSONObject data;
    private final Path files;
    private final KeyPair keys;
    private final Map<String, Boolean> traces = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> sessions = new ConcurrentHashMap<>();

    private StandInServer(int port, Path dataFile, Path files) throws Exception {
        this.data = JSON.parseObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
        this.files = files.toAbsolutePath().normalize();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        this.keys = generator.generateKeyPair();
        // Session ids are made from the account, so a login stays valid when the start script
        // restarts the server with the IDE.
        for (JSONObject user : list(data, "users")) {
            sessions.put(sessionId(user), user);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StandInServer start(int port, Path dataFile, Path files) throws Exception {
        return new StandInServer(port, dataFile, files);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]), Paths.get(args[2]));
        System.out.println("StandInServer listening on http://127.0.0.1:" + server.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex);
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
            } else if (path.equals("/api/login/preset")) {
                String trace = UUID.randomUUID().toString();
                traces.put(trace, true);
                ex.getResponseHeaders().add("Set-Cookie", "tmf.sid=" + UUID.randomUUID() + "; Path=/; HttpOnly");
                String pem = "-----BEGIN PUBLIC KEY-----\n"
                    + Base64.getMimeEncoder(64, new byte[]{10}).encodeToString(keys.getPublic().getEncoded()) + "\n-----END PUBLIC KEY-----";
                send(ex, 200, obj("success", 0, "data", pem, "traceId", trace));
            } else if (path.equals("/api/login/login")) {
                send(ex, 200, login(p));
            } else if (path.equals("/api/console")) {
                send(ex, 200, console(ex, p));
            } else if (path.equals("/api/pipeline")) {
                send(ex, 200, pipeline(ex, p));
            } else if (path.startsWith("/artifacts/")) {
                // The artifact links of ListBuildJob: nothing is built, so a job's artifact is a short text.
                String[] parts = path.substring("/artifacts/".length()).split("/", 2);
                JSONObject job = find(list(data, "jobs"), "JobId", parts[0]);
                if (job == null || parts.length < 2 || find(list(job, "Artifacts"), "FileName", parts[1]) == null) {
                    send(ex, 404, reply("ResourceNotFound", "no such artifact: " + path, null));
                } else {
                    write(ex, 200, ("stand-in artifact " + parts[1] + " of " + parts[0] + "; nothing was built\n").getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("/apollo/")) {
                String error = checkSignature(ex);
                send(ex, error == null ? 200 : 401, error == null ? apollo(path.substring(8), p) : reply("AuthFailure.SignatureFailure", error, null));
            } else {
                send(ex, 404, reply("ResourceNotFound", "no such path: " + path, null));
            }
        } catch (Exception e) {
            send(ex, 500, reply("InternalError", String.valueOf(e), null));
        }
    }

    // ---- sign-in ----

    private JSONObject login(Map<String, String> p) throws Exception {
        if (p.get("traceId") == null || traces.remove(p.get("traceId")) == null) {
            return reply("FailedOperation.TraceIdError", "unknown traceId, call preset first", null);
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        String password;
        try {
            password = new String(cipher.doFinal(Base64.getDecoder().decode(p.getOrDefault("password", ""))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return reply("InvalidParameter.Password", "password can't be decrypted", null);
        }
        for (JSONObject user : list(data, "users")) {
            if (user.getString("account").equals(p.get("username")) && user.getString("password").equals(password)) {
                String session = sessionId(user);
                return reply(0, "OK", obj("GroupId", user.getString("groupId"), "HeadImage", null, "IsDefault", "",
                    "MaxGroupType", user.getString("groupType"), "SessionId", session, "Uin", user.getString("uin"),
                    "UserAccount", user.getString("account"), "UserName", user.getString("name"), "UserType", "0"));
            }
        }
        return reply("FailedOperation.LoginError", "wrong user name or password", null);
    }

    private JSONObject user(HttpExchange ex, boolean csrf) {
        String session = cookies(ex).get("session_id");
        JSONObject user = session == null ? null : sessions.get(session);
        if (user != null && csrf && !md5(session).equals(ex.getRequestHeaders().getFirst("CSRF-Token"))) {
            return null;
        }
        return user;
    }

    // ---- console ----

    private JSONObject console(HttpExchange ex, Map<String, String> p) {
        JSONObject user = user(ex, true);
        if (user == null) {
            return reply("FailedOperation.SessionError", "session expired, please log in again", null);
        }
        String op = p.get("Operation");
        if ("DescribeMyApplicationList".equals(op)) {
            JSONArray items = new JSONArray();
            for (JSONObject app : list(data, "apps")) {
                if (app.getJSONArray("members").contains(user.getString("account"))) {
                    items.add(obj("AppIdentityId", app.getString("identityId"), "ApplicationCreateTime", app.getString("createTime"),
                        "ApplicationId", app.getString("id"), "ApplicationLogo", "", "ApplicationName", app.getString("name"),
                        "IsManager", "9".equals(user.getString("groupType")) ? 1 : 0));
                }
            }
            int offset = parse(p.get("Offset"), 0), limit = parse(p.get("Limit"), items.size());
            return reply(0, "OK", obj("TotalCount", items.size(), "Items", page(items, offset, limit)));
        }
        String appId = p.getOrDefault("ApplicationId", cookies(ex).get("appId"));
        JSONObject app = app(user, appId);
        if (app == null) {
            return reply("ResourceNotFound.Application", "no such application: " + appId, null);
        }
        switch (String.valueOf(op)) {
            case "DescribeApplicationInfoV2":
                return reply(0, "OK", obj("ApplicationId", app.getString("id"), "ApplicationName", app.getString("name"),
                    "AppIdentityId", app.getString("identityId"), "AppPackageName", app.getString("packageName"),
                    "AndroidGitUrl", app.getString("gitUrl"), "CreateTime", app.getString("createTime"),
                    "ApplicationCreator", app.getString("creator")));
            case "ModifyAppPackageName":
                if (p.get("AppPackageName") == null || !p.get("AppPackageName").matches("[a-zA-Z_][\\w]*(\\.[a-zA-Z_][\\w]*)+")) {
                    return reply("InvalidParameter.AppPackageName", "invalid package name", null);
                }
                // Changes live only in memory; the data file is never rewritten, so a restart
                // forgets them.
                app.put("packageName", p.get("AppPackageName"));
                app.put("gitUrl", p.get("CodeUrl"));
                return reply(0, "OK", obj("Msg", "success"));
            case "CheckOfflinePkgPublicKey":
                return reply(0, "OK", app.getString("offlinePublicKey"));
            case "DownloadApplicationConfig":
                String tool = JSON.toJSONString(obj("appId", app.getString("id"), "packageName", app.getString("packageName"),
                    "gitUrl", app.getString("gitUrl")), SerializerFeature.PrettyFormat);
                return file(tool);
            case "DownloadAppConfV2":
                return file(JSON.toJSONString(app.getJSONObject("configuration"), SerializerFeature.PrettyFormat));
            case "DownloadAppConf":
                return file("package com.tencent.tmf;\n\npublic final class TMFConfigurations {\n    public static final String JSON = "
                    + JSON.toJSONString(app.getJSONObject("configuration").toJSONString()) + ";\n}\n");
            default:
                return reply("InvalidParameter.Operation", "unknown operation: " + op, null);
        }
    }

    private JSONObject file(String text) {
        return reply(0, "OK", obj("File", Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8))));
    }

    private JSONObject app(JSONObject user, String id) {
        for (JSONObject app : list(data, "apps")) {
            if (app.getString("id").equals(id) && app.getJSONArray("members").contains(user.getString("account"))) {
                return app;
            }
        }
        return null;
    }

    // ---- build pipelines ----

    private JSONObject pipeline(HttpExchange ex, Map<String, String> p) {
        JSONObject user = user(ex, false);
        if (user == null) {
            return reply("FailedOperation.SessionError", "session expired, please log in again", null);
        }
        JSONObject app = app(user, p.get("ApplicationId"));
        if (app == null) {
            return reply("ResourceNotFound.Application", "no such application: " + p.get("ApplicationId"), null);
        }
        String op = p.get("Operation");
        if ("ListPipeline".equals(op)) {
            JSONArray result = new JSONArray();
            for (JSONObject pl : list(data, "pipelines")) {
                if (pl.getString("app").equals(app.getString("id")) && pl.getString("type").equals(p.getOrDefault("Type", pl.getString("type")))) {
                    result.add(obj("PipelineId", pl.getString("id"), "PipelineName", pl.getString("name"), "ShowName", pl.getString("showName"),
                        "Type", pl.getIntValue("type"), "CreateName", pl.getString("createName"), "CreateTime", pl.getString("createTime"),
                        "UpdateTime", pl.getString("createTime"), "Params", obj("params", pl.getJSONArray("params"))));
                }
            }
            return reply(0, "OK", obj("DataList", result));
        }
        JSONObject pl = null;
        for (JSONObject candidate : list(data, "pipelines")) {
            if (candidate.getString("id").equals(p.get("PipelineId")) && candidate.getString("app").equals(app.getString("id"))) {
                pl = candidate;
            }
        }
        if (pl == null && !"ReadBuildJobConsoleOutput".equals(op) && !"ListAndroidCertificate".equals(op)) {
            return reply("ResourceNotFound.Pipeline", "no such pipeline: " + p.get("PipelineId"), null);
        }
        switch (String.valueOf(op)) {
            case "ListPipelineBranch":
                JSONArray branches = new JSONArray();
                list(pl, "branches").forEach(b -> branches.add(obj("Name", b.getString("name"), "Description", b.getString("description"))));
                return reply(0, "OK", obj("DataList", branches));
            case "ListPipelineCommit":
                JSONObject branch = find(list(pl, "branches"), "name", p.get("BrName"));
                if (branch == null) {
                    return reply("ResourceNotFound.Branch", "no such branch: " + p.get("BrName"), null);
                }
                int size = parse(p.get("PageSize"), 100);
                return reply(0, "OK", obj("DataList", page(branch.getJSONArray("commits"), (parse(p.get("Page"), 1) - 1) * size, size)));
            case "ListAndroidCertificate":
                JSONArray certs = new JSONArray();
                for (JSONObject c : list(data, "certificates")) {
                    if (c.getString("ApplicationId").equals(app.getString("id")) && c.getString("Type").equals(p.get("Type"))) {
                        certs.add(c);
                    }
                }
                return reply(0, "OK", obj("TotalCount", certs.size(), "DataList", certs));
            case "TriggerPipeline":
                return trigger(ex, user, app, pl, p);
            case "ListBuildJob":
                JSONArray jobs = new JSONArray();
                for (JSONObject job : list(data, "jobs")) {
                    if (job.getString("PipelineId").equals(pl.getString("id"))) {
                        JSONObject shown = (JSONObject) job.clone();
                        shown.remove("Log");
                        JSONArray artifacts = new JSONArray();
                        list(job, "Artifacts").forEach(a -> artifacts.add(obj("ArtifactId", a.getString("ArtifactId"), "FileName", a.getString("FileName"),
                            "DisplayPath", a.getString("FileName"), "CreateTime", job.getString("EndTime"),
                            "DownLoadUrl", "http://" + ex.getRequestHeaders().getFirst("Host") + "/artifacts/" + job.getString("JobId") + "/" + a.getString("FileName"))));
                        shown.put("Artifacts", artifacts);
                        jobs.add(0, shown);
                    }
                }
                return reply(0, "OK", obj("TotalCount", jobs.size(), "DataList", page(jobs, parse(p.get("Offset"), 0), parse(p.get("Limit"), 10))));
            case "ReadBuildJobConsoleOutput":
                JSONObject job = find(list(data, "jobs"), "JobId", p.get("JobId"));
                if (job == null || !job.getString("ApplicationId").equals(app.getString("id"))) {
                    return reply("ResourceNotFound.Job", "no such job: " + p.get("JobId"), null);
                }
                return reply(0, "OK", obj("Log", String.join("\n", job.getJSONArray("Log").toJavaList(String.class))));
            default:
                return reply("InvalidParameter.Operation", "unknown operation: " + op, null);
        }
    }

    /**
     * Records the build as a job with the request's values; nothing is built.
     */
    private JSONObject trigger(HttpExchange ex, JSONObject user, JSONObject app, JSONObject pl, Map<String, String> p) {
        JSONObject branch = find(list(pl, "branches"), "name", p.get("Branch"));
        if (branch == null || find(list(branch, "commits"), "ShortId", p.get("CommitId")) == null) {
            return reply("InvalidParameter.Commit", "no such branch/commit: " + p.get("Branch") + " " + p.get("CommitId"), null);
        }
        JSONObject cert = find(list(data, "certificates"), "CertificateId", p.get("CertificateId"));
        if (cert == null || !cert.getString("ApplicationId").equals(app.getString("id"))) {
            return reply("InvalidParameter.Certificate", "no such certificate: " + p.get("CertificateId"), null);
        }
        if (p.get("BuildNo") == null || !p.get("BuildNo").matches("[1-9]\\d{5}") || p.get("BuildVersion") == null || !p.get("BuildVersion").matches("\\d+\\.\\d+\\.\\d+")) {
            return reply("InvalidParameter.Build", "BuildNo must have 6 digits, BuildVersion x.y.z", null);
        }
        JSONArray jobs = data.getJSONArray("jobs");
        int number = 1;
        for (JSONObject j : list(data, "jobs")) {
            number = Math.max(number, j.getIntValue("BuildNumber") + 1);
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        Map<String, String> values = new HashMap<>(p);
        values.put("App", app.getString("name"));
        values.put("Certificate", cert.getString("AliasName"));
        values.put("User", user.getString("account"));
        JSONObject job = obj("ApplicationId", app.getString("id"), "PipelineId", pl.getString("id"), "JobId", "job-" + pl.getString("id") + "-" + number,
            "BuildNumber", String.valueOf(number), "BuildNo", p.get("BuildNo"), "Version", p.get("BuildVersion"), "Env", p.get("Env"),
            "Branch", p.get("Branch"), "CommitId", p.get("CommitId"), "CerIds", p.get("CertificateId"), "Note", p.get("Note"),
            "Params", p.get("Params"), "CreateName", user.getString("account"), "CreatorUin", user.getString("uin"),
            "CreateTime", now, "BeginTime", now, "EndTime", now, "Status", pl.getString("finishedStatus"), "BuildMachine", "stand-in");
        JSONArray artifacts = new JSONArray();
        for (Object pattern : pl.getJSONArray("artifacts")) {
            artifacts.add(obj("ArtifactId", UUID.randomUUID().toString(), "FileName", fill((String) pattern, values)));
        }
        JSONArray log = new JSONArray();
        for (Object line : pl.getJSONArray("log")) {
            log.add(fill((String) line, values));
        }
        job.put("Artifacts", artifacts);
        job.put("Log", log);
        synchronized (jobs) {
            // The job exists only in memory; a restart reloads the data file without it.
            jobs.add(job);
        }
        return reply(0, "OK", obj("BuildNumber", job.getString("BuildNumber"), "JobId", job.getString("JobId")));
    }

    private static String fill(String pattern, Map<String, String> values) {
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(pattern);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(values.get(m.group(1)))));
        }
        return m.appendTail(sb).toString();
    }

    // ---- component platform ----

    /**
     * Checks the "hmac id=..., signature=..." header against HMAC-SHA1 of "date: D\nsource: S".
     */
    private String checkSignature(HttpExchange ex) throws Exception {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String date = ex.getRequestHeaders().getFirst("Date");
        String source = ex.getRequestHeaders().getFirst("Source");
        if (auth == null || date == null || source == null) {
            return "Authorization, Date and Source headers are required";
        }
        Map<String, String> fields = new HashMap<>();
        Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(auth);
        while (m.find()) {
            fields.put(m.group(1), m.group(2));
        }
        JSONObject apollo = data.getJSONObject("apollo");
        if (!apollo.getString("secretId").equals(fields.get("id")) || !"date source".equals(fields.get("headers"))) {
            return "unknown secret id";
        }
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        if (Math.abs(format.parse(date).getTime() - System.currentTimeMillis()) > 15 * 60 * 1000) {
            return "Date is too far from the server's time";
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(apollo.getString("secretKey").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(("date: " + date + "\nsource: " + source).getBytes(StandardCharsets.UTF_8)));
        return expected.equals(fields.get("signature")) ? null : "signature mismatch";
    }

    private JSONObject apollo(String query, Map<String, String> p) {
        JSONObject apollo = data.getJSONObject("apollo");
        JSONArray result = new JSONArray();
        switch (query) {
            case "queryProduct":
                for (JSONObject product : list(apollo, "products")) {
                    if (p.get("product_name") == null || product.getString("name").equals(p.get("product_name"))) {
                        result.add(obj("product_id", product.getIntValue("id"), "product_name", product.getString("name"),
                            "note", product.getString("note"), "product_type", 0, "create_time", product.getString("createTime")));
                    }
                }
                break;
            case "queryProductVersion":
                JSONObject product = find(list(apollo, "products"), "id", p.get("product_id"));
                for (JSONObject v : product == null ? new java.util.ArrayList<JSONObject>() : list(product, "versions")) {
                    result.add(obj("product_version_id", v.getIntValue("id"), "product_id", product.getIntValue("id"),
                        "current_version", v.getString("version"), "note", v.getString("note"), "create_time", v.getString("createTime")));
                }
                break;
            case "queryProductComponentList":
                JSONObject owner = find(list(apollo, "products"), "id", p.get("product_id"));
                for (JSONObject v : owner == null ? new java.util.ArrayList<JSONObject>() : list(owner, "versions")) {
                    if ((p.get("product_version_id") == null || v.getString("id").equals(p.get("product_version_id")))
                        && (p.get("current_version") == null || v.getString("version").equals(p.get("current_version")))) {
                        for (Object id : v.getJSONArray("components")) {
                            JSONObject[] cv = componentVersion(apollo, (Integer) id);
                            result.add(obj("product_id", owner.getIntValue("id"), "product_version_id", v.getIntValue("id"),
                                "component_id", cv[0].getIntValue("id"), "component_version_id", cv[1].getIntValue("id"),
                                "component_version", versionJson(cv), "component", componentJson(cv[0])));
                        }
                    }
                }
                break;
            case "queryDependencies":
                JSONObject[] of = componentVersion(apollo, parse(p.get("component_version_id"), -1));
                if (of == null) {
                    return reply("ResourceNotFound.ComponentVersion", "no such component version", null);
                }
                for (Object id : of[1].getJSONArray("dependencies")) {
                    JSONObject[] dep = componentVersion(apollo, (Integer) id);
                    JSONObject component = componentJson(dep[0]);
                    component.put("current_version", dep[1].getString("version"));
                    result.add(obj("component_version_id", dep[1].getIntValue("id"), "note", dep[1].getString("note"), "component", component));
                }
                break;
            default:
                return reply("InvalidParameter.Operation", "unknown query: " + query, null);
        }
        return reply(0, "OK", result);
    }

    /**
     * @return {component, version} for a component version id, or null
     */
    private static JSONObject[] componentVersion(JSONObject apollo, int versionId) {
        for (JSONObject c : list(apollo, "components")) {
            for (JSONObject v : list(c, "versions")) {
                if (v.getIntValue("id") == versionId) {
                    return new JSONObject[]{c, v};
                }
            }
        }
        return null;
    }

    private static JSONObject componentJson(JSONObject c) {
        return obj("component_id", c.getIntValue("id"), "component_name", c.getString("name"), "alias", c.getString("group"),
            "note", c.getString("note"), "platform", "android", "saas_support", c.getBooleanValue("saas"));
    }

    private static JSONObject versionJson(JSONObject[] cv) {
        return obj("component_id", cv[0].getIntValue("id"), "component_name", cv[0].getString("name"),
            "component_version_id", cv[1].getIntValue("id"), "current_version", cv[1].getString("version"), "note", cv[1].getString("note"));
    }

    // ---- static files ----

    private void serveFile(HttpExchange ex, String relative) throws Exception {
        Path file = files.resolve(URLDecoder.decode(relative, "UTF-8")).normalize();
        String digest = file.toString().endsWith(".sha1") ? "SHA-1" : file.toString().endsWith(".md5") ? "MD5" : null;
        Path source = digest == null ? file : Paths.get(file.toString().replaceAll("\\.(sha1|md5)$", ""));
        if (!source.startsWith(files) || !Files.isRegularFile(source)) {
            send(ex, 404, reply("ResourceNotFound", "no such file: " + relative, null));
            return;
        }
        byte[] body = Files.readAllBytes(source);
        if (digest != null) {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(digest).digest(body)) {
                hex.append(String.format("%02x", b));
            }
            body = hex.toString().getBytes(StandardCharsets.US_ASCII);
        }
        ex.getResponseHeaders().add("Content-Type", source.toString().matches(".*\\.(xml|pom)$") && digest == null ? "application/xml" : "application/octet-stream");
        write(ex, 200, body);
    }

    // ---- helpers ----

    private static JSONObject reply(Object code, String message, Object data) {
        return obj("RequestId", UUID.randomUUID().toString(), "ReturnCode", code, "ReturnMessage", message,
            "TimeStamp", String.valueOf(System.currentTimeMillis() / 1000), "Version", "1.0", "Data", data);
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static java.util.List<JSONObject> list(JSONObject owner, String key) {
        JSONArray array = owner.getJSONArray(key);
        return array == null ? new java.util.ArrayList<>() : array.toJavaList(JSONObject.class);
    }

    private static JSONObject find(java.util.List<JSONObject> items, String key, String value) {
        for (JSONObject item : items) {
            if (java.util.Objects.equals(item.getString(key), value)) {
                return item;
            }
        }
        return null;
    }

    private static JSONArray page(JSONArray items, int offset, int limit) {
        JSONArray result = new JSONArray();
        for (int i = Math.max(0, offset); i < items.size() && (limit < 0 || i < offset + limit); i++) {
            result.add(items.get(i));
        }
        return result;
    }

    private static int parse(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return fallback;
        }
    }

    private static String sessionId(JSONObject user) {
        return md5(user.getString("account") + ":" + user.getString("password"));
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> cookies(HttpExchange ex) {
        Map<String, String> result = new HashMap<>();
        String header = ex.getRequestHeaders().getFirst("Cookie");
        for (String part : header == null ? new String[0] : header.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                result.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
            }
        }
        return result;
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> result = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String text : new String[]{query, type != null && type.startsWith("application/x-www-form-urlencoded") ? body : null}) {
            for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
                int eq = pair.indexOf('=');
                result.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return result;
    }

    private static void send(HttpExchange ex, int status, JSONObject body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        write(ex, status, JSON.toJSONString(body, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
    }

    private static void write(HttpExchange ex, int status, byte[] body) throws IOException {
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) {
                out.write(body);
            }
        }
    }
}
