package com.beldelia.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's server (the real one can't be had here). One JDK HttpServer on 127.0.0.1 serves
 * both APIs the app calls: the legacy `*.action` API under /app/ (LegacyApi) and the current JSON API under
 * /new-app/api/ (JsonApi). Its state lives in memory ({@link #data}), loaded from stubs/server-data.json;
 * every answer is computed from that state and the request. Codes that would go out by SMS are written to
 * {@link #log}, where tests read them.
 *
 * Start: {@code StubServer.start(port)} from a test, or main(port) from the command line.
 */
public class StubServer {
    public static final int DEFAULT_PORT = 8090;

    /** The whole state: the data file's records, changed by the calls. */
    public final JSONObject data;
    /** Lines the server logged (SMS codes and the like), newest last. */
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());
    public final LegacyApi legacy;
    public final JsonApi json;
    private final HttpServer server;

    public StubServer(int port, String dataFile) throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        legacy = new LegacyApi(this);
        json = new JsonApi(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/app/", ex -> serve(ex, legacy::handle));
        server.createContext("/new-app/api/", ex -> serve(ex, json::handle));
        server.setExecutor(Executors.newFixedThreadPool(4));
    }

    /** Starts a server on 127.0.0.1:port with the data file named by the system property stub.data. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port, System.getProperty("stub.data", "stubs/server-data.json"));
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    /** The data's list under name, created empty when it is missing. */
    public JSONArray array(String name) {
        JSONArray a = data.getJSONArray(name);
        if (a == null) data.put(name, a = new JSONArray());
        return a;
    }

    /** o's list under key, or an empty one (not stored) when it has none. */
    static JSONArray list(JSONObject o, String key) {
        JSONArray a = o.getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    /** The data's object under name, created empty when it is missing. */
    public JSONObject map(String name) {
        JSONObject m = data.getJSONObject(name);
        if (m == null) data.put(name, m = new JSONObject());
        return m;
    }

    /** The rows of the 1-based page, size rows a page; none past the end. */
    static <T> List<T> page(List<T> rows, int page, int size) {
        int from = Math.min(rows.size(), (Math.max(page, 1) - 1) * size), to = Math.min(rows.size(), Math.max(page, 1) * size);
        return new ArrayList<>(rows.subList(from, to));
    }

    public void log(String line) {
        log.add(line);
        System.out.println("[stub-server] " + line);
    }

    /** The last code the server "sent" by SMS to the given phone, or null. */
    public String lastCode(String phone) {
        synchronized (log) {
            for (int i = log.size() - 1; i >= 0; i--) {
                String l = log.get(i);
                if (l.startsWith("sms " + phone + " ")) return l.substring(l.lastIndexOf(' ') + 1);
            }
        }
        return null;
    }

    /** One API: takes the exchange (path, query, body) and answers it. */
    public interface Api {
        Reply handle(HttpExchange ex, byte[] body) throws Exception;
    }

    /** An answer: status, content type and bytes. */
    public static class Reply {
        final int status;
        final String type;
        final byte[] bytes;

        public Reply(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }

        public static Reply json(Object o) {
            return new Reply(200, "application/json; charset=utf-8", JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serve(HttpExchange ex, Api api) throws IOException {
        Reply r;
        try {
            byte[] body = readAll(ex.getRequestBody());
            synchronized (data) {
                r = api.handle(ex, body);
            }
        } catch (Exception e) {
            log("error " + ex.getRequestURI() + ": " + e);
            r = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.bytes.length == 0 ? -1 : r.bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(r.bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("[stub-server] listening on 127.0.0.1:" + port);
    }
}
