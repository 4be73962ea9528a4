package com.beldelia.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * The legacy `*.action` API of the server stand-in (see StubServer), in the protocol that the app's
 * HttpRequestFactory speaks. Each action is answered from the server's state.
 *
 * Request: POST /app/<action> with the form field appRequest (or GET with the query ?appRequest=), the 3DES
 * (LegacyCrypt) of the JSON {requestHead:{token, currentPageNo}, requestInfo:{...}}.
 * Reply: plain JSON {code, msg, data}: code 0 = OK (data = the action's reply bean), 1 = refused (msg says why),
 * 2 = the session is not valid (the app goes back to login): every action but clientVersion and forget needs the head's
 * token among the data's "tokens" (token → account id, issued by JsonApi's login). GET /app/download/<file> serves the
 * app's apk, /app/page/... placeholder PNGs (contract pages), /app/sign/<id>.png a signature's image. Account and
 * service actions: LegacyServices; contract and contact actions: LegacyContracts.
 */
public class LegacyApi implements StubServer.Api {
    static final int OK = 0, FAIL = 1, SESSION_INVALID = 2;
    private final StubServer server;
    private final LegacyServices services;
    private final LegacyContracts contracts;

    LegacyApi(StubServer server) {
        this.server = server;
        services = new LegacyServices(server);
        contracts = new LegacyContracts(server);
    }

    @Override
    public StubServer.Reply handle(HttpExchange ex, byte[] body) throws Exception {
        String action = ex.getRequestURI().getPath().substring("/app/".length());
        if (action.startsWith("download/"))
            return new StubServer.Reply(200, "application/vnd.android.package-archive", ("apk " + action).getBytes(StandardCharsets.UTF_8));
        if (action.startsWith("sign/")) return services.image(action);
        if (action.startsWith("page/")) return new StubServer.Reply(200, "image/png", png(120, 170, Color.WHITE));
        String form = new String(body, StandardCharsets.UTF_8), appRequest = param(ex.getRequestURI().getRawQuery(), "appRequest");
        if (appRequest == null) appRequest = param(form, "appRequest");
        if (appRequest == null) return StubServer.Reply.json(fail(FAIL, "缺少请求参数"));
        JSONObject req = JSON.parseObject(LegacyCrypt.tripleDES(Cipher.DECRYPT_MODE, appRequest));
        JSONObject head = req.getJSONObject("requestHead"), info = req.getJSONObject("requestInfo");
        server.log("legacy " + action);
        head = head == null ? new JSONObject() : head;
        info = info == null ? new JSONObject() : info;
        JSONObject r = services.answer(ex, action, head, info, form);
        if (r != null) return StubServer.Reply.json(r);
        if (action.equals("clientVersion.action")) return StubServer.Reply.json(answer(action, info));
        JSONObject account = server.json.accountOf(head.getString("token"));
        if (account == null) return StubServer.Reply.json(fail(SESSION_INVALID, "登录已失效，请重新登录"));
        if (action.equals("contract!dealContract.action") && info.getIntValue("option") == 2) return contracts.pdf(account, info);
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/app/";
        r = contracts.answer(action, account, head.getIntValue("currentPageNo"), info, form, base);
        return StubServer.Reply.json(r != null ? r : fail(FAIL, "未知的请求：" + action));
    }

    private JSONObject answer(String action, JSONObject info) {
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

    JSONObject account(int id) {
        for (Object o : server.data.getJSONArray("accounts"))
            if (((JSONObject) o).getIntValue("id") == id) return (JSONObject) o;
        return null;
    }

    static byte[] png(int w, int h, Color color) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) img.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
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

    static String param(String query, String name) throws Exception {
        if (query == null) return null;
        for (String kv : query.split("&"))
            if (kv.startsWith(name + "=")) return URLDecoder.decode(kv.substring(name.length() + 1), "UTF-8");
        return null;
    }
}
