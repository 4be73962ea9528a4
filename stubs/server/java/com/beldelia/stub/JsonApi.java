package com.beldelia.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;

/**
 * The current JSON API (under new-app/api/) of the server stand-in (see StubServer), as the app's
 * Retrofit interface behind ApiClient calls it: POST JSON body, session token in header "token".
 * Each call is answered from the server's state.
 */
public class JsonApi implements StubServer.Api {
    private final StubServer server;
    private final JsonApiHome home;

    JsonApi(StubServer server) {
        this.server = server;
        home = new JsonApiHome(server);
    }

    @Override
    public StubServer.Reply handle(HttpExchange ex, byte[] body) throws Exception {
        String path = ex.getRequestURI().getPath().substring("/new-app/api/".length());
        JSONObject req = body.length == 0 ? new JSONObject() : JSON.parseObject(new String(body, StandardCharsets.UTF_8));
        if (req == null) req = new JSONObject();
        String query = ex.getRequestURI().getQuery();
        if (query != null) for (String kv : query.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) req.putIfAbsent(kv.substring(0, i), java.net.URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        String token = ex.getRequestHeaders().getFirst("token");
        server.log("json " + path);
        switch (path) {
            default:
                StubServer.Reply r = home.handle(path, req, token);
                if (r != null) return r;
        }
        return new StubServer.Reply(404, "text/plain", new byte[0]);
    }

    /** The answer envelope: {success, code, message, data}. */
    static StubServer.Reply reply(boolean success, String code, String message, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("success", success);
        o.put("code", code);
        o.put("message", message);
        o.put("data", data);
        return StubServer.Reply.json(o);
    }

    static StubServer.Reply ok(Object data) {
        return reply(true, "0", "", data);
    }

    static StubServer.Reply fail(String code, String message) {
        return reply(false, code, message, null);
    }
}
