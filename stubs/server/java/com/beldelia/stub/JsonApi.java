package com.beldelia.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The current JSON API (under new-app/api/) of the server stand-in (see StubServer), as the app's
 * Retrofit interface behind ApiClient calls it. Each call is answered from the server's state: the request
 * is the JSON body (or the multipart form's parts) plus the query, the session is the "token" header.
 */
public class JsonApi implements StubServer.Api {
    private final StubServer server;
    private final Map<String, Section> sections = new HashMap<>();

    /** One area's calls: a reply, or null for a path it does not know. */
    public interface Section {
        StubServer.Reply handle(String path, JSONObject req, String token) throws Exception;
    }

    JsonApi(StubServer server) {
        this.server = server;
        sections.put("creator", new JsonApiCreate(this, server));
    }

    /** The account record whose session the token is (server.data "tokens": token → account id), or null. */
    public JSONObject accountOf(String token) {
        JSONObject tokens = server.data.getJSONObject("tokens");
        Object id = token == null || tokens == null ? null : tokens.get(token);
        return id == null ? null : find(server.data.getJSONArray("accounts"), "id", id);
    }

    public static JSONObject find(JSONArray list, String key, Object value) {
        if (list != null) for (int i = 0; i < list.size(); i++) {
            JSONObject o = list.getJSONObject(i);
            if (String.valueOf(o.get(key)).equals(String.valueOf(value))) return o;
        }
        return null;
    }

    public static StubServer.Reply ok(Object data) {
        JSONObject r = new JSONObject();
        r.put("success", true);
        r.put("code", "1");
        r.put("message", "");
        r.put("data", data);
        return StubServer.Reply.json(r);
    }

    public static StubServer.Reply fail(String code, String message) {
        JSONObject r = new JSONObject();
        r.put("success", false);
        r.put("code", code);
        r.put("message", message);
        return StubServer.Reply.json(r);
    }

    @Override
    public StubServer.Reply handle(HttpExchange ex, byte[] body) throws Exception {
        String path = ex.getRequestURI().getPath().substring("/new-app/api/".length());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        JSONObject req = type != null && type.startsWith("multipart/") ? Multipart.parse(type, body)
                : body.length == 0 ? new JSONObject() : JSON.parseObject(new String(body, StandardCharsets.UTF_8));
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) for (String kv : query.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) req.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        String token = ex.getRequestHeaders().getFirst("token");
        Section s = sections.get(path.split("/")[0]);
        StubServer.Reply r = s == null ? null : s.handle(path, req, token);
        switch (path) {
            default:
                return r != null ? r : new StubServer.Reply(404, "text/plain", new byte[0]);
        }
    }
}
