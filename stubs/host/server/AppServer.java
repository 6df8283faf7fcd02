/*
 * Stand-in for the app's servers (not the app's code): one small local server answering, on
 * 127.0.0.1 port 80 and (HTTPS, for api.weibo.com) 443, every path the app calls on the host names
 * it names, from the data files beside this one (a folder per host). The JVM finds those names in
 * the hosts file beside this one (-Djdk.net.hosts.file) and trusts trust.p12, the certificate of
 * server.p12 (-Djavax.net.ssl.trustStore). It records every request, keeps uploaded files in
 * target/server-uploads, and refuses a bad request as a real server would (400 for a missing
 * field, 404 for an unknown group or file, 403 for an upload without a token).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class AppServer implements HttpHandler {

    private static final String ROOT = System.getProperty("server.root", "stubs/host/server");
    private static final File UPLOADS = new File("target/server-uploads");
    private static final List<Map<String, String>> RECORDS =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private static HttpServer http;
    private static HttpsServer https;
    /** The lowest version code the maker still supports; 0 takes version.json's. */
    private static int requiredVersion;

    private AppServer() {
    }

    /** Starts both listeners unless they run already. */
    public static synchronized void start() throws Exception {
        if (!isShared()) {
            shared("start");
            return;
        }
        if (http != null) {
            return;
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(ROOT, "server.p12"))) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(factory.getKeyManagers(), null, null);
        // Robolectric puts Conscrypt first among the JVM's providers when a test starts: the JDK's
        // TLS then fails to set itself up if it does so later, so it does it now.
        tls.createSSLEngine();
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        http.createContext("/", new AppServer());
        https.createContext("/", new AppServer());
        http.start();
        https.start();
    }

    /** Stops both listeners, as when the servers are down. */
    public static synchronized void stop() throws Exception {
        if (!isShared()) {
            shared("stop");
            return;
        }
        if (http != null) {
            http.stop(0);
            https.stop(0);
            http = null;
            https = null;
        }
    }

    /** For a test class: the servers run while its tests run, and are down after them. */
    public static class Running extends ExternalResource {
        @Override
        protected void before() throws Exception {
            start();
        }

        @Override
        protected void after() {
            try {
                stop();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The requests received so far for a host and path, e.g. "api.example/v3/feedback/create",
     * oldest first: their fields (query, form and multipart text parts; a file part names the
     * file it was saved to), "method", "url" and the answer's "http_status".
     */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> received(String hostAndPath) throws Exception {
        if (!isShared()) {
            return (List<Map<String, String>>) shared("received", hostAndPath);
        }
        List<Map<String, String>> result = new ArrayList<>();
        synchronized (RECORDS) {
            for (Map<String, String> record : RECORDS) {
                if (hostAndPath.equals(record.get("url"))) {
                    result.add(record);
                }
            }
        }
        return result;
    }

    /** The maker requires at least this version code from now on (0: the one in version.json). */
    public static synchronized void requireVersion(int versionCode) throws Exception {
        if (!isShared()) {
            shared("requireVersion", versionCode);
            return;
        }
        requiredVersion = versionCode;
    }

    /**
     * Robolectric loads a copy of this class in each sandbox; the one server of the JVM lives in
     * the system class loader's copy, which the others call.
     */
    private static boolean isShared() {
        return AppServer.class.getClassLoader() == ClassLoader.getSystemClassLoader();
    }

    private static Object shared(String name, Object... args) throws Exception {
        Class<?> type = ClassLoader.getSystemClassLoader().loadClass(AppServer.class.getName());
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name)) {
                return method.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
        // Both names of the download and sticker hosts serve the same data.
        host = host.replace("downloads.example", "download.example").replace("stickers.example", "sticker.example");
        String path = exchange.getRequestURI().getPath();
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("method", exchange.getRequestMethod());
        fields.put("url", host + path);
        parseForm(exchange.getRequestURI().getRawQuery(), fields);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), fields);
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), fields);
        }
        int status = 200;
        byte[] answer;
        String contentType = "application/json; charset=utf-8";
        try {
            String route = host + path;
            if (route.equals("api.example/v3/version")) {
                answer = version(fields);
            } else if (route.equals("api.example/v3/feedback/create")) {
                require(fields, "POST", "platform_id", "user_id", "access_token", "version", "description");
                answer = json("id", RECORDS.size(), "created_at", now());
            } else if (route.equals("sticker.example/api/v1/resource/groups/list")) {
                answer = groups(fields);
            } else if (route.equals("sticker.example/api/v1/resources/list")) {
                require(fields, "POST", "group_id");
                answer = file(host + "/resources/" + fields.get("group_id").replaceAll("\\W", "") + ".json",
                        "group not found: " + fields.get("group_id"));
            } else if (route.equals("api.weibo.com/2/statuses/upload.json")) {
                answer = upload(fields);
            } else {
                require(fields, "GET");
                answer = file(host + path, "not found: " + path);
                contentType = path.endsWith(".json") ? contentType : path.endsWith(".png") ? "image/png"
                        : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
            }
        } catch (Refusal refusal) {
            status = refusal.status;
            answer = refusal.answer;
            contentType = "application/json; charset=utf-8";
        }
        fields.put("http_status", String.valueOf(status));
        RECORDS.add(fields);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** The latest release from version.json, flagged for the version the client sends. */
    private static byte[] version(Map<String, String> fields) throws Refusal, IOException {
        require(fields, "GET", "platform_id", "version");
        int client;
        try {
            client = Integer.parseInt(fields.get("version"));
        } catch (NumberFormatException e) {
            throw new Refusal(400, json("error", "bad version: " + fields.get("version")));
        }
        JsonObject release = JsonParser.parseString(new String(file("api.example/v3/version.json", ""),
                StandardCharsets.UTF_8)).getAsJsonObject();
        int minimum = requiredVersion > 0 ? requiredVersion : release.get("min_version_code").getAsInt();
        return json("version", release.get("version").getAsDouble(),
                "description", release.get("description").getAsString(),
                "need_update", client < release.get("version_code").getAsInt() ? 1 : 0,
                "force_update", client < minimum ? 1 : 0,
                "created_at", release.get("created_at").getAsString());
    }

    /** The groups in groups.json of the class, app and platform asked for. */
    private static byte[] groups(Map<String, String> fields) throws Refusal, IOException {
        require(fields, "POST", "class_id", "app_id", "platform_id");
        JsonArray result = new JsonArray();
        for (JsonElement group : JsonParser.parseString(new String(file("sticker.example/groups.json", ""),
                StandardCharsets.UTF_8)).getAsJsonArray()) {
            JsonObject g = group.getAsJsonObject();
            if (g.get("class_id").getAsString().equals(fields.get("class_id"))
                    && g.get("app_id").getAsString().equals(fields.get("app_id"))
                    && g.get("platform_id").getAsString().equals(fields.get("platform_id"))) {
                result.add(g);
            }
        }
        return result.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** A Weibo status with a picture: needs a token, the picture and the text. */
    private static byte[] upload(Map<String, String> fields) throws Refusal {
        if (fields.get("access_token") == null || fields.get("access_token").isEmpty()) {
            throw new Refusal(403, json("error", "auth faild!", "error_code", 21301,
                    "request", "/2/statuses/upload.json"));
        }
        for (String name : new String[]{"pic", "status"}) {
            if (fields.get(name) == null) {
                throw new Refusal(400, json("error", "miss required parameter (" + name + ")",
                        "error_code", 10016, "request", "/2/statuses/upload.json"));
            }
        }
        return json("id", 4000000000L + RECORDS.size(), "text", fields.get("status"), "created_at", now());
    }

    private static void require(Map<String, String> fields, String method, String... names) throws Refusal {
        if (!method.equals(fields.get("method"))) {
            throw new Refusal(405, json("error", "method not allowed: " + fields.get("method")));
        }
        for (String name : names) {
            if (fields.get(name) == null || fields.get(name).isEmpty()) {
                throw new Refusal(400, json("error", "missing field: " + name));
            }
        }
    }

    private static byte[] file(String path, String notFound) throws Refusal, IOException {
        File file = new File(ROOT, path);
        if (path.contains("..") || !file.isFile()) {
            throw new Refusal(404, json("error", notFound));
        }
        return Files.readAllBytes(file.toPath());
    }

    private static void parseForm(String form, Map<String, String> fields) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Text parts become fields; a file part is saved and its field names the saved file. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields) throws IOException {
        byte[] delimiter = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, partStart);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                return;
            }
            String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            byte[] content = new byte[next - 2 - (headersEnd + 4)];
            System.arraycopy(body, headersEnd + 4, content, 0, content.length);
            String name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=\"")) {
                UPLOADS.mkdirs();
                File saved = new File(UPLOADS, System.currentTimeMillis() + "-"
                        + headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1").replaceAll("[^\\w.-]", "_"));
                Files.write(saved.toPath(), content);
                fields.put(name, saved.getPath());
            } else {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] json(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return new Gson().toJson(map).getBytes(StandardCharsets.UTF_8);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A bad request's answer. */
    private static final class Refusal extends Exception {
        final int status;
        final byte[] answer;

        Refusal(int status, byte[] answer) {
            this.status = status;
            this.answer = answer;
        }
    }
}
