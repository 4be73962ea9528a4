package com.beldelia.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * The legacy account and service actions (settings, profile, password, phone, signatures, real name, letters,
 * products and orders, web QR login), registered from LegacyApi. The session: the account that JsonApi's login issued
 * requestHead.token to. Records: accounts (shared; mobile, password, name, idCode, status change here)
 * and this class's own keys feedbacks, accountProducts, signatures, letters, products, orders, webQrCodes.
 * SMS codes are kept in memory and logged as "sms <phone> <code>".
 */
class LegacyServices {
    private static final int PAGE_SIZE = 10;
    private final StubServer server;
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<Integer, Boolean> mobileStep1 = new HashMap<>();
    private final Random random = new Random();

    LegacyServices(StubServer server) {
        this.server = server;
    }

    /** GET /app/sign/<id>.png: a signature's image. */
    StubServer.Reply image(String action) {
        JSONObject s = find(server.array("signatures"), "id", Long.parseLong(action.replaceAll("\\D", "")));
        return s == null ? new StubServer.Reply(404, "text/plain", new byte[0])
                : new StubServer.Reply(200, "image/png", Base64.getDecoder().decode(s.getString("image")));
    }

    /** The action's reply, or null when the action is not one of these. */
    JSONObject answer(HttpExchange ex, String action, JSONObject head, JSONObject info, String form) throws Exception {
        if (action.equals("forget.action")) {
            String name = info.getString("account");
            for (Object o : server.array("accounts")) {
                JSONObject a = (JSONObject) o;
                if (name != null && (name.equals(a.getString("account")) || name.equals(a.getString("mobile")) || name.equals(a.getString("email")))) {
                    server.log("mail " + name + " password reset");
                    return LegacyApi.ok(new JSONObject());
                }
            }
            return LegacyApi.fail(LegacyApi.FAIL, "账号不存在");
        }
        if (!isMine(action)) return null;
        String token = head.getString("token");
        JSONObject acc = server.json.accountOf(token);
        if (acc == null) return LegacyApi.fail(LegacyApi.SESSION_INVALID, "登录已失效，请重新登录");
        int id = acc.getIntValue("id");
        JSONObject d = new JSONObject();
        switch (action) {
            case "questionFeedBack!save.action": {
                JSONObject f = new JSONObject();
                f.put("accountId", id);
                f.put("qfType", info.getIntValue("qfType"));
                f.put("qfContent", info.getString("qfContent"));
                server.array("feedbacks").add(f);
                return LegacyApi.ok(d);
            }
            case "login!logout.action":
                server.data.getJSONObject("tokens").remove(token);
                return LegacyApi.ok(d);
            case "userInfo.action": {
                for (String k : new String[]{"account", "mobile", "name", "idCode", "status"}) d.put(k, acc.get(k));
                JSONArray aps = new JSONArray();
                for (Object o : server.array("accountProducts")) if (((JSONObject) o).getIntValue("accountId") == id) aps.add(o);
                d.put("aps", aps);
                return LegacyApi.ok(d);
            }
            case "userInfo!certInfo.action":
                d.put("OU1_Name", acc.getString("name"));
                d.put("OO", "Beldelia CA");
                d.put("OU2", acc.getString("account"));
                d.put("startDate", "2026-01-01");
                d.put("endDate", "2027-01-01");
                return LegacyApi.ok(d);
            case "userInfo!editPassword.action": {
                if (!checkPassword(acc, info.getString("oldPassword"))) return LegacyApi.fail(LegacyApi.FAIL, "旧密码错误");
                String p = info.getString("newPassword");
                if (p == null || !p.equals(info.getString("confirmPassword"))) return LegacyApi.fail(LegacyApi.FAIL, "两次输入密码不一致");
                acc.put("password", p.toUpperCase());
                return LegacyApi.ok(d);
            }
            case "sms.action": {
                String mobile = info.getIntValue("type") == 1 ? acc.getString("mobile") : info.getString("mobile");
                if (mobile == null || !mobile.matches("1\\d{10}")) return LegacyApi.fail(LegacyApi.FAIL, "手机号格式不正确");
                if (info.getIntValue("type") == 3 && !mobile.equals(acc.getString("mobile"))) return LegacyApi.fail(LegacyApi.FAIL, "手机号与账号绑定手机不一致");
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(mobile, code);
                server.log("sms " + mobile + " " + code);
                return LegacyApi.ok(d);
            }
            case "userInfo!saveMobileBindingStep1.action":
                if (!acc.getString("mobile").equals(info.getString("mobile"))) return LegacyApi.fail(LegacyApi.FAIL, "手机号与账号绑定手机不一致");
                if (!codeMatches(info.getString("mobile"), info.getString("sms"))) return LegacyApi.fail(LegacyApi.FAIL, "验证码错误");
                mobileStep1.put(id, true);
                return LegacyApi.ok(d);
            case "userInfo!saveMobileBindingStep2.action": {
                String mobile = info.getString("mobile");
                if (mobileStep1.get(id) == null) return LegacyApi.fail(LegacyApi.FAIL, "请先验证原手机号");
                if (!codeMatches(mobile, info.getString("sms"))) return LegacyApi.fail(LegacyApi.FAIL, "验证码错误");
                if (find(server.array("accounts"), "mobile", mobile) != null) return LegacyApi.fail(LegacyApi.FAIL, "该手机号已被绑定");
                acc.put("mobile", mobile);
                mobileStep1.remove(id);
                return LegacyApi.ok(d);
            }
            case "signature.action": {
                JSONArray list = new JSONArray();
                for (Object o : server.array("signatures"))
                    if (((JSONObject) o).getIntValue("accountId") == id) list.add(signature(ex, (JSONObject) o));
                d.put("list", list);
                return LegacyApi.ok(d);
            }
            case "signature!getDefault.action":
                for (Object o : server.array("signatures")) {
                    JSONObject s = (JSONObject) o;
                    if (s.getIntValue("accountId") == id && s.getIntValue("defaultFlag") == 1) return LegacyApi.ok(signature(ex, s));
                }
                return LegacyApi.fail(LegacyApi.FAIL, "暂无默认签名");
            case "signature!modifySignature.action": {
                JSONObject s = find(server.array("signatures"), "id", info.getLongValue("id"));
                if (s == null || s.getIntValue("accountId") != id) return LegacyApi.fail(LegacyApi.FAIL, "签名不存在");
                for (Object o : server.array("signatures"))
                    if (((JSONObject) o).getIntValue("accountId") == id) ((JSONObject) o).put("defaultFlag", 0);
                s.put("defaultFlag", 1);
                return LegacyApi.ok(d);
            }
            case "signature!saveSign.action": {
                String file = formField(form, "file");
                if (file == null) return LegacyApi.fail(LegacyApi.FAIL, "签名图片为空");
                JSONObject s = new JSONObject();
                s.put("id", nextId(server.array("signatures")));
                s.put("accountId", id);
                s.put("signName", info.getString("signName"));
                s.put("createTime", now());
                s.put("defaultFlag", 0);
                s.put("image", file);
                server.array("signatures").add(s);
                return LegacyApi.ok(d);
            }
            case "personInfo!saveBaseInfo.action": {
                if (acc.getIntValue("status") == 2) return LegacyApi.fail(LegacyApi.FAIL, "已进行过实名认证，无需再认证");
                if (blank(info.getString("name")) || blank(info.getString("idCard"))) return LegacyApi.fail(LegacyApi.FAIL, "姓名和身份证号不能为空");
                if ("0".equals(info.getString("verifyType")) && blank(info.getString("bankNo"))) return LegacyApi.fail(LegacyApi.FAIL, "银行卡号不能为空");
                if (!codeMatches(info.getString("phoneNumber"), info.getString("verifyCode"))) return LegacyApi.fail(LegacyApi.FAIL, "验证码错误");
                acc.put("realName", info);
                return LegacyApi.ok(d);
            }
            case "personInfo!saveWebCamStep2.action":
            case "personInfo!saveEidStep2.action": {
                JSONObject rn = acc.getJSONObject("realName");
                if (rn == null) return LegacyApi.fail(LegacyApi.FAIL, "请先填写实名信息");
                if (action.contains("WebCam") ? formField(form, "file0") == null || formField(form, "file1") == null || formField(form, "file2") != null
                        : blank(info.getString("eidSign")) || blank(info.getString("eidSn"))) return LegacyApi.fail(LegacyApi.FAIL, "认证资料不完整");
                acc.put("name", rn.getString("name"));
                acc.put("idCode", rn.getString("idCard"));
                acc.put("status", 2);
                acc.remove("realName");
                return LegacyApi.ok(d);
            }
            case "letter.action":
            case "product!orderList.action": {
                JSONArray mine = new JSONArray();
                for (Object o : server.array(action.startsWith("letter") ? "letters" : "orders"))
                    if (((JSONObject) o).getIntValue("accountId") == id) mine.add(o);
                int page = Math.max(1, head.getIntValue("currentPageNo"));
                d.put("totalSize", mine.size());
                d.put("dataList", action.startsWith("letter")
                        ? new JSONArray(StubServer.page(mine, page, PAGE_SIZE)) : mine);
                return LegacyApi.ok(d);
            }
            case "letter!readLetter.action": {
                JSONObject l = find(server.array("letters"), "id", info.getLongValue("id"));
                if (l == null || l.getIntValue("accountId") != id) return LegacyApi.fail(LegacyApi.FAIL, "站内信不存在");
                l.put("isRead", 1);
                return LegacyApi.ok(d);
            }
            case "product!productList.action":
                d.put("mps", server.array("products"));
                return LegacyApi.ok(d);
            case "product!doOrder.action": {
                JSONObject order;
                if (info.getString("serialNo") != null) {
                    order = find(server.array("orders"), "serialNo", info.getString("serialNo"));
                    if (order == null || order.getIntValue("accountId") != id) return LegacyApi.fail(LegacyApi.FAIL, "订单不存在");
                } else {
                    JSONObject p = find(server.array("products"), "id", info.getLongValue("productId"));
                    if (p == null) return LegacyApi.fail(LegacyApi.FAIL, "套餐不存在");
                    order = new JSONObject();
                    order.put("accountId", id);
                    order.put("serialNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", server.array("orders").size() + 1));
                    order.put("payPrice", p.get("price"));
                    order.put("createTime", now());
                    order.put("payStatus", 0);
                    order.put("remark", p.getString("name"));
                    server.array("orders").add(order);
                }
                JSONObject pay = new JSONObject();
                pay.put("prepayId", "wx" + order.getString("serialNo"));
                d.put("mt", order);
                d.put("wxAppPay", pay);
                return LegacyApi.ok(d);
            }
            case "webQrCode.action": {
                JSONObject q = find(server.array("webQrCodes"), "uuid", info.getString("uuid"));
                if (q == null || q.getIntValue("accountId") != 0) return LegacyApi.fail(LegacyApi.FAIL, "二维码已失效");
                q.put("accountId", id);
                q.put("option", info.getIntValue("option"));
                return LegacyApi.ok(d);
            }
        }
        return null;
    }

    /** True when password is the MD5 hex of the account's password (stored as upper-case MD5 hex). */
    static boolean checkPassword(JSONObject account, String password) {
        return password != null && password.equalsIgnoreCase(account.getString("password"));
    }

    private static boolean isMine(String action) {
        return action.matches("(questionFeedBack|login!logout|userInfo|sms|signature|personInfo|letter|product|webQrCode)\\b.*");
    }

    private boolean codeMatches(String mobile, String code) {
        return code != null && code.equals(smsCodes.get(mobile)) && smsCodes.remove(mobile) != null;
    }

    private JSONObject signature(HttpExchange ex, JSONObject s) {
        JSONObject r = (JSONObject) s.clone();
        r.remove("image");
        r.put("imageUrl", "http://" + ex.getRequestHeaders().getFirst("Host") + "/app/sign/" + s.getLongValue("id") + ".png");
        return r;
    }

    private static JSONObject find(JSONArray a, String key, Object value) {
        for (Object o : a)
            if (String.valueOf(value).equals(((JSONObject) o).getString(key))) return (JSONObject) o;
        return null;
    }

    private static long nextId(JSONArray a) {
        long max = 0;
        for (Object o : a) max = Math.max(max, ((JSONObject) o).getLongValue("id"));
        return max + 1;
    }

    private static String formField(String form, String name) throws Exception {
        for (String kv : form.split("&"))
            if (kv.startsWith(name + "=")) return URLDecoder.decode(kv.substring(name.length() + 1), "UTF-8");
        return null;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
