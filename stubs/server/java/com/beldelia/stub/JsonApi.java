package com.beldelia.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;

/**
 * The current JSON API (under new-app/api/) of the server stand-in (see StubServer), as the app's
 * Retrofit interface behind ApiClient calls it. Each call is answered from the server's state.
 */
public class JsonApi implements StubServer.Api {
    private final StubServer server;

    JsonApi(StubServer server) {
        this.server = server;
    }

    @Override
    public StubServer.Reply handle(HttpExchange ex, byte[] body) throws Exception {
        String path = ex.getRequestURI().getPath().substring("/new-app/api/".length());
        JSONObject req = body.length == 0 ? new JSONObject() : JSON.parseObject(new String(body, StandardCharsets.UTF_8));
        String token = ex.getRequestHeaders().getFirst("token");
        server.log("json " + path);
        switch (path) {
            default: {
                StubServer.Reply r = new JsonApiCompany(server).handle(path, req, token);
                return r != null ? r : new StubServer.Reply(404, "text/plain", new byte[0]);
            }
        }
    }

    /** The account that a session token belongs to, or null. */
    public JSONObject accountOf(String token) {
        Integer id = token == null || server.data.getJSONObject("tokens") == null ? null : server.data.getJSONObject("tokens").getInteger(token);
        if (id == null) return null;
        for (Object o : server.data.getJSONArray("accounts"))
            if (((JSONObject) o).getIntValue("id") == id) return (JSONObject) o;
        return null;
    }
}
