package com.beldelia.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import javax.crypto.Cipher;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * The legacy `*.action` API of the server stand-in (see StubServer), in the protocol that the app's
 * HttpRequestFactory speaks. Each action is answered from the server's state.
 *
 * Request: POST /app/<action> with the form field appRequest (or GET with the query ?appRequest=), the 3DES
 * (LegacyCrypt) of the JSON {requestHead:{token, currentPageNo}, requestInfo:{...}}.
 * Reply: plain JSON {code, msg, data}: code 0 = OK (data = the action's reply bean), 1 = refused (msg says why),
 * 2 = the session is not valid (the app goes back to login). GET /app/download/<file> serves the app's apk.
 */
public class LegacyApi implements StubServer.Api {
    static final int OK = 0, FAIL = 1, SESSION_INVALID = 2;
    private final StubServer server;
    private final LegacyServices services;

    LegacyApi(StubServer server) {
        this.server = server;
        services = new LegacyServices(server);
    }

    @Override
    public StubServer.Reply handle(HttpExchange ex, byte[] body) throws Exception {
        String action = ex.getRequestURI().getPath().substring("/app/".length());
        if (action.startsWith("download/"))
            return new StubServer.Reply(200, "application/vnd.android.package-archive", ("apk " + action).getBytes(StandardCharsets.UTF_8));
        if (action.startsWith("sign/")) return services.image(action);
        String appRequest = param(ex.getRequestURI().getRawQuery());
        if (appRequest == null) appRequest = param(new String(body, StandardCharsets.UTF_8));
        if (appRequest == null) return StubServer.Reply.json(fail(FAIL, "缺少请求参数"));
        JSONObject req = JSON.parseObject(LegacyCrypt.tripleDES(Cipher.DECRYPT_MODE, appRequest));
        JSONObject head = req.getJSONObject("requestHead"), info = req.getJSONObject("requestInfo");
        server.log("legacy " + action);
        if (head == null) head = new JSONObject();
        if (info == null) info = new JSONObject();
        JSONObject r = services.answer(ex, action, head, info, new String(body, StandardCharsets.UTF_8));
        return StubServer.Reply.json(r != null ? r : answer(action, head, info));
    }

    private JSONObject answer(String action, JSONObject head, JSONObject info) {
        switch (action) {
            case "clientVersion.action": {
                JSONObject v = server.data.getJSONObject("clientVersion"), d = new JSONObject();
                d.put("version", String.valueOf(v.getIntValue("versionCode")));
                d.put("versionName", v.getString("versionName"));
                d.put("isUpdate", v.getIntValue("isUpdate"));
                d.put("newFeatures", v.getString("features"));
                d.put("filePath", v.getString("filePath"));
                return ok(d);
            }
            default:
                return fail(FAIL, "未知的请求：" + action);
        }
    }

    static JSONObject ok(Object data) {
        JSONObject r = new JSONObject();
        r.put("code", OK);
        r.put("msg", "成功");
        r.put("data", data);
        return r;
    }

    static JSONObject fail(int code, String msg) {
        JSONObject r = new JSONObject();
        r.put("code", code);
        r.put("msg", msg);
        return r;
    }

    private static String param(String query) throws Exception {
        if (query == null) return null;
        for (String kv : query.split("&"))
            if (kv.startsWith("appRequest=")) return URLDecoder.decode(kv.substring(11), "UTF-8");
        return null;
    }
}
