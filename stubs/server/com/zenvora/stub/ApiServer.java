// Stand-in for the app's HTTP API servers (apiHost, wwwHost, luckHost and the update host that
// app/net/HttpManager calls). Listens on a free loopback port, checks each request the way the
// app signs it (the "_wsign" signature, the "_t" server time, the token) and answers every path
// HttpManager calls from the state ApiStore keeps in memory, as {code, message, data}.
// Result codes: 0 success, 401 token missing/unknown (the app's kick path), 602 "_t" too far from
// server time (the app refetches the time and retries once), 603 bad signature, 1 other errors.
package com.zenvora.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiServer {
    /** How far "_t" may be from the server's clock. */
    static final long TIME_WINDOW_MS = 5 * 60 * 1000L;

    private final HttpServer server;
    private final ExecutorService executor;
    final ApiStore store;
    private volatile ImDelivery imDelivery;

    private ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newFixedThreadPool(4);
        store = new ApiStore(this);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    public static ApiServer start() {
        try {
            ApiServer api = new ApiServer();
            api.store.setImAddress("127.0.0.1", 0);
            api.server.start();
            return api;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in API server did not start", e);
        }
    }

    private static ApiServer shared;

    /**
     * One stand-in for the whole JVM, started on first use and never stopped. HttpManager fixes its
     * hosts when it is first built (once per process, as on a device), so tests and the launcher
     * that share a JVM should point the app at this one.
     */
    public static synchronized ApiServer shared() {
        if (shared == null) {
            shared = start();
        }
        return shared;
    }

    /** Runs the stand-in on its own: prints its base URL and serves until the process ends. */
    public static void main(String[] args) {
        ApiServer api = start();
        System.out.println("stand-in API server at " + api.baseUrl());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Host and port the app's server-type setting takes (PrefsManager.setLocalServer). */
    public String hostPort() {
        return "127.0.0.1:" + port();
    }

    public String baseUrl() {
        return "http://" + hostPort() + "/";
    }

    /** A call from another phone: path with the given key/value parameters, signed in by token. */
    public org.json.JSONObject callAs(String token, String path, String... keyValues) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return store.call(path, params);
    }

    public String uidOfToken(String token) {
        Long uid = store.uidOfToken(token);
        return uid == null ? null : String.valueOf(uid);
    }

    /** Publishes a newer (or the same) build of appName with its apk bytes, as the update service would. */
    public void publishVersion(String appName, int versionCode, String versionName, String title, String desc, byte[] apk) {
        store.publishVersion(appName, versionCode, versionName, title, desc, apk);
    }

    public String pushIdOf(String uid) {
        return store.pushIdOf(Long.parseLong(uid));
    }

    public void setImDelivery(ImDelivery d) {
        this.imDelivery = d;
    }

    ImDelivery imDelivery() {
        return imDelivery;
    }

    public void setImAddress(String host, int port) {
        store.setImAddress(host, port);
    }

    public String lastSmsCode(String phone) {
        return store.lastSmsCode(phone);
    }

    /** The reports received about targetKey, each as "type/reasonId/description", oldest first. */
    public java.util.List<String> reportsAbout(String targetKey) {
        return store.reportsAbout(targetKey);
    }

    /** The verdicts the user gave on the recommendations served them (true: great), oldest first. */
    public java.util.List<Boolean> recommendFeedbackOf(String uid) {
        return store.recommendFeedbackOf(Long.parseLong(uid));
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // from the raw request line: a path starting "//" (createTopic's) would otherwise parse as an authority
            String path = ex.getRequestURI().toString().replaceFirst("[?#].*", "").replaceAll("/+", "/");
            if (path.startsWith("/")) {
                path = path.substring(1);
            }
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            // the app signs the query of a GET and the form of a POST (not a POST's query)
            Map<String, String> signed = params;
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                signed = new HashMap<>();
                parseForm(new String(body, StandardCharsets.UTF_8), signed);
                params.putAll(signed);
            }
            if (path.equals("api/timestamp/get")) {
                // plain number, read by HttpManager.getTimestampObservable through the unsigned client
                send(ex, 200, "text/plain", String.valueOf(System.currentTimeMillis()));
                return;
            }
            if (path.startsWith("h5/")) {
                send(ex, 200, "text/html; charset=utf-8", "<html><body><h1>" + path + "</h1></body></html>");
                return;
            }
            if (path.startsWith("files/")) {
                byte[] file = store.file(path.substring("files/".length()));
                if (file == null) {
                    send(ex, 404, "text/plain", "not found");
                } else {
                    ex.sendResponseHeaders(200, file.length);
                    try (OutputStream out = ex.getResponseBody()) {
                        out.write(file);
                    }
                }
                return;
            }
            if (path.startsWith("upload/")) {
                send(ex, 200, "application/json", store.upload(path.substring("upload/".length()), params, body).toString());
                return;
            }
            send(ex, 200, "application/json", answer(path, params, signed).toString());
        } catch (Throwable t) {
            send(ex, 500, "text/plain", String.valueOf(t));
        }
    }

    private org.json.JSONObject answer(String path, Map<String, String> params, Map<String, String> signed) {
        if (!RequestSigner.verify(signed)) {
            return ApiStore.result(603, "signature error", null);
        }
        String t = signed.get("_t");
        if (t != null && !t.isEmpty()) {
            long time;
            try {
                time = Long.parseLong(t);
            } catch (NumberFormatException e) {
                time = 0;
            }
            if (Math.abs(System.currentTimeMillis() - time) > TIME_WINDOW_MS) {
                return ApiStore.result(602, "timestamp error", null);
            }
        }
        return store.call(path, params);
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
