package com.beldelia.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * The current JSON API (under new-app/api/) of the server stand-in (see StubServer), as the app's
 * Retrofit interface behind ApiClient (api.ApiService) calls it. Each call is answered from the server's state.
 *
 * Request: POST with a JSON body; the session token in the header "token" (or the query ?token=).
 * Reply: {success, code, message, data}. State in server.data: accounts (password = upper-case MD5 hex of the
 * password; resetPwd true makes login answer operate "resetPwd"), appVersion (the newest app version), tokens
 * (token → account id, also for the legacy API), and what the calls leave: captchas (issued challenges),
 * codes (phone → last code sent), tempTokens (find-back-password token → account id).
 */
public class JsonApi implements StubServer.Api {
    static final String SESSION_INVALID = "113652";
    private final StubServer server;
    private final Random random = new Random();
    private int sent;
    /** The parts of the API kept in classes of their own (one per area), asked in turn for paths not answered here. */
    final List<Section> sections = new ArrayList<>();

    /** A part of the JSON API: answers its own paths, null for the others. */
    public interface Section {
        StubServer.Reply handle(String path, JSONObject req, String token) throws Exception;
    }

    JsonApi(StubServer server) {
        this.server = server;
        sections.add(new JsonApiCreate(this, server));
        sections.add(new JsonApiCompany(server));
        sections.add(new JsonApiHome(server));
        sections.add(new JsonApiSign(server));
    }

    @Override
    public StubServer.Reply handle(HttpExchange ex, byte[] body) throws Exception {
        String path = ex.getRequestURI().getPath().substring("/new-app/api/".length());
        String query = ex.getRequestURI().getRawQuery();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        JSONObject req = type != null && type.startsWith("multipart/") ? Multipart.parse(type, body)
                : body.length == 0 ? new JSONObject() : JSON.parseObject(new String(body, StandardCharsets.UTF_8));
        if (type != null && type.startsWith("multipart/")) req.put("multipart", new String(body, StandardCharsets.ISO_8859_1));
        if (query != null) for (String kv : query.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) req.putIfAbsent(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        String token = ex.getRequestHeaders().getFirst("token");
        if (token == null) token = param(query, "token");
        server.log("json " + path);
        switch (path) {
            case "app/version": return reply(version(req.getString("currentVersionName")));
            case "captcha/init": return reply(ok(captcha()));
            case "sms/send": return reply(sendCode(req));
            case "login": return reply(login(req));
            case "register": return reply(register(req));
            case "account/info": return reply(accountInfo(token));
            case "findpwd/captcha": {
                JSONObject a = find(req.getString("account"));
                return reply(a == null ? fail("账号不存在") : ok(captcha()));
            }
            case "findpwd/send": return reply(findPwdSend(param(query, "account"), req));
            case "findpwd/check": return reply(findPwdCheck(param(query, "account"), req.getString("code")));
            case "findpwd/reset": return reply(findPwdReset(param(query, "tempToken"), req.getString("pwd")));
            default:
                for (Section section : sections) {
                    StubServer.Reply r = section.handle(path, req, token);
                    if (r != null) return r;
                }
                return new StubServer.Reply(404, "text/plain", new byte[0]);
        }
    }

    /** The account whose account name or mobile is the given one, or null. */
    public JSONObject find(String account) {
        if (account == null || account.isEmpty()) return null;
        for (Object o : server.data.getJSONArray("accounts")) {
            JSONObject a = (JSONObject) o;
            if (account.equals(a.getString("account")) || account.equals(a.getString("mobile"))) return a;
        }
        return null;
    }

    /** The account that a session token belongs to, or null. */
    public JSONObject accountOf(String token) {
        Integer id = token == null ? null : server.map("tokens").getInteger(token);
        if (id == null) return null;
        for (Object o : server.data.getJSONArray("accounts"))
            if (((JSONObject) o).getIntValue("id") == id) return (JSONObject) o;
        return null;
    }

    private JSONObject version(String current) {
        JSONObject v = server.data.getJSONObject("appVersion");
        if (v == null || compare(v.getString("versionName"), current) <= 0) return ok(null);
        JSONObject d = new JSONObject();
        d.put("forceUpgrade", v.getIntValue("forceUpgrade"));
        d.put("updateContent", v.getString("updateContent"));
        d.put("newVersionName", v.getString("versionName"));
        d.put("newVersionCode", v.getIntValue("versionCode"));
        d.put("androidPackageUrl", v.getString("androidPackageUrl"));
        return ok(d);
    }

    private JSONObject captcha() {
        String challenge = UUID.randomUUID().toString().replace("-", "");
        server.array("captchas").add(challenge);
        JSONObject d = new JSONObject();
        d.put("success", 1);
        d.put("challenge", challenge);
        d.put("gt", "stub-gt");
        d.put("newCaptcha", true);
        return d;
    }

    /** A captcha passes once: its challenge was issued here and validate is what the captcha stand-in gives for it. */
    private boolean captchaPassed(JSONObject req) {
        String c = req.getString("challenge");
        return c != null && ("ok:" + c).equals(req.getString("validate")) && server.array("captchas").remove(c);
    }

    private JSONObject sendCode(JSONObject req) {
        String mobile = req.getString("mobile");
        if (!captchaPassed(req)) return fail("验证失败，请重试");
        if (mobile == null || !mobile.matches("1[3-9]\\d{9}")) return fail("手机号格式不正确");
        boolean login = req.getIntValue("islogin") == 2;
        if (login && find(mobile) == null) return fail("该手机号未注册");
        if (!login && find(mobile) != null) return fail("该手机号已注册");
        JSONObject d = new JSONObject();
        d.put("codeNo", code(mobile));
        return ok(d);
    }

    /**
     * No SMS goes out: the code is only stored under the mobile in codes and written to the server
     * log. codeNo is a running count of the codes this instance has issued.
     */
    private String code(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        server.map("codes").put(mobile, code);
        server.log("sms " + mobile + " " + code);
        return String.valueOf(++sent);
    }

    private boolean codeMatches(String mobile, String code) {
        return code != null && mobile != null && code.equals(server.map("codes").getString(mobile)) && server.map("codes").remove(mobile) != null;
    }

    private JSONObject login(JSONObject req) {
        JSONObject a = find(req.getString("account"));
        if (req.getIntValue("loginWay") == 2) {
            if (a == null || !codeMatches(a.getString("mobile"), req.getString("code"))) return fail("验证码错误");
        } else {
            if (!captchaPassed(req)) return fail("验证失败，请重试");
            if (a == null || !a.getString("password").equals(req.getString("password"))) return fail("账号或密码错误");
        }
        return ok(session(a, a.getBooleanValue("resetPwd") ? "resetPwd" : ""));
    }

    private JSONObject session(JSONObject a, String operate) {
        String token = "tok-" + UUID.randomUUID();
        server.map("tokens").put(token, a.getIntValue("id"));
        JSONObject d = new JSONObject();
        d.put("key", String.valueOf(a.getIntValue("id")));
        d.put("accessToken", token);
        d.put("operate", operate);
        return d;
    }

    private JSONObject register(JSONObject req) {
        String account = req.getString("account"), pwd = req.getString("password");
        if (account == null || !account.matches("1[3-9]\\d{9}")) return fail("手机号格式不正确");
        if (find(account) != null) return fail("该手机号已注册");
        if (!codeMatches(account, req.getString("code"))) return fail("验证码错误");
        if (pwd == null || pwd.isEmpty()) return fail("请输入密码");
        JSONArray accounts = server.data.getJSONArray("accounts");
        int id = 0;
        for (Object o : accounts) id = Math.max(id, ((JSONObject) o).getIntValue("id"));
        JSONObject a = new JSONObject();
        a.put("id", id + 1);
        a.put("account", account);
        a.put("mobile", account);
        a.put("password", pwd);
        a.put("name", "");
        a.put("status", 0);
        accounts.add(a);
        return ok(session(a, ""));
    }

    private JSONObject accountInfo(String token) {
        JSONObject a = accountOf(token);
        if (a == null) return fail(SESSION_INVALID, "登录已失效，请重新登录");
        JSONObject d = new JSONObject();
        d.put("account", a.getString("account"));
        d.put("accountId", String.valueOf(a.getIntValue("id")));
        d.put("mobile", a.getString("mobile"));
        d.put("status", a.getIntValue("status"));
        d.put("realName", a.getString("name"));
        d.put("logo", a.getString("logo"));
        return ok(d);
    }

    private JSONObject findPwdSend(String account, JSONObject req) {
        JSONObject a = find(account);
        if (!captchaPassed(req)) return fail("验证失败，请重试");
        if (a == null) return fail("账号不存在");
        JSONObject d = new JSONObject();
        d.put("codeNo", code(a.getString("mobile")));
        return ok(d);
    }

    private JSONObject findPwdCheck(String account, String code) {
        JSONObject a = find(account);
        if (a == null || !codeMatches(a.getString("mobile"), code)) return fail("验证码错误");
        String tempToken = "tmp-" + UUID.randomUUID();
        server.map("tempTokens").put(tempToken, a.getIntValue("id"));
        JSONObject d = new JSONObject();
        d.put("tempToken", tempToken);
        return ok(d);
    }

    private JSONObject findPwdReset(String tempToken, String pwd) {
        Integer id = tempToken == null ? null : server.map("tempTokens").getInteger(tempToken);
        if (id == null) return fail("请重新验证");
        if (pwd == null || pwd.isEmpty()) return fail("请输入密码");
        server.map("tempTokens").remove(tempToken);
        for (Object o : server.data.getJSONArray("accounts")) {
            JSONObject a = (JSONObject) o;
            if (a.getIntValue("id") == id) {
                a.put("password", pwd);
                a.remove("resetPwd");
            }
        }
        return ok(null);
    }

    /** Compares dotted version names by their numbers. */
    static int compare(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\."), y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0, q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    static JSONObject ok(Object data) {
        JSONObject r = new JSONObject();
        r.put("success", true);
        r.put("code", "0");
        r.put("message", "成功");
        r.put("data", data);
        return r;
    }

    static JSONObject fail(String message) {
        return fail("1", message);
    }

    static JSONObject fail(String code, String message) {
        JSONObject r = new JSONObject();
        r.put("success", false);
        r.put("code", code);
        r.put("message", message);
        return r;
    }

    private static StubServer.Reply reply(JSONObject r) {
        return StubServer.Reply.json(r);
    }

    private static String param(String query, String name) throws Exception {
        if (query == null) return null;
        for (String kv : query.split("&"))
            if (kv.startsWith(name + "=")) return URLDecoder.decode(kv.substring(name.length() + 1), "UTF-8");
        return null;
    }
}
