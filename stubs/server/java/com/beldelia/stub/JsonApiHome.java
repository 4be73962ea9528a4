package com.beldelia.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;


/**
 * The JSON API of the home screen, the received invitations and the contract detail: sign-task counts and
 * pages, agreements, the cost-centre page, the invitation list, contract detail and refusal.
 * State: data "revokedTokens" [token] (sessions ended by a login elsewhere), "signTasks", "signReceives",
 * "signContracts", "agreementConfirms" {account id: [agreement ids]}, "costCenterTickets".
 */
public class JsonApiHome implements JsonApi.Section {
    private final StubServer server;

    JsonApiHome(StubServer server) {
        this.server = server;
    }

    private static StubServer.Reply ok(Object data) {
        return StubServer.Reply.json(JsonApi.ok(data));
    }

    private static StubServer.Reply fail(String code, String message) {
        return StubServer.Reply.json(JsonApi.fail(code, message));
    }

    private JSONObject data() {
        return server.data;
    }

    private JSONArray list(String key) {
        JSONArray a = data().getJSONArray(key);
        if (a == null) data().put(key, a = new JSONArray());
        return a;
    }

    private JSONObject map(String key) {
        JSONObject o = data().getJSONObject(key);
        if (o == null) data().put(key, o = new JSONObject());
        return o;
    }

    static String now(String pattern, long plusMillis) {
        return new SimpleDateFormat(pattern).format(new Date(System.currentTimeMillis() + plusMillis));
    }

    @Override
    public StubServer.Reply handle(String path, JSONObject req, String token) {
        if (path.equals("cost-center/page")) return costCenterPage(req);
        if (!path.startsWith("sign-task/") && !path.startsWith("agreement/") && !path.startsWith("cost-center/")
                && !path.startsWith("sign-receive/") && !path.startsWith("contract/")) return null;
        JSONObject account = server.json.accountOf(token);
        if (account == null) {
            return list("revokedTokens").contains(token) ? fail("113672", "您的账号已在其他设备登录，请重新登录")
                    : fail(JsonApi.SESSION_INVALID, "登录已过期，请重新登录");
        }
        String me = String.valueOf(account.get("id"));
        switch (path) {
            case "sign-task/count": return taskCount(me);
            case "sign-task/list": return taskList(me, req);
            case "agreement/check": return agreementCheck(me, req);
            case "agreement/confirm": return agreementConfirm(me, req);
            case "cost-center/url": return costCenterUrl(me);
            default: return null;
        }
    }

    private List<JSONObject> tasksOf(String me) {
        List<JSONObject> r = new ArrayList<>();
        for (Object o : list("signTasks")) {
            JSONObject t = (JSONObject) o;
            if (me.equals(String.valueOf(t.get("accountId")))) r.add(t);
        }
        return r;
    }

    private StubServer.Reply taskCount(String me) {
        int invites = 0, mine = 0, others = 0, willEnd = 0;
        for (Object o : list("signReceives")) {
            JSONObject r = (JSONObject) o;
            if (me.equals(String.valueOf(r.get("accountId"))) && r.getIntValue("receiveStatus") == 1) invites++;
        }
        String from = now("yyyyMMddHHmm", 0), to = now("yyyyMMddHHmm", 3L * 24 * 3600 * 1000);
        for (JSONObject t : tasksOf(me)) {
            if (t.getIntValue("signTaskStatus") != 2) continue;
            if (t.getBooleanValue("waitMe")) mine++; else others++;
            String exp = t.getString("expireTime");
            if (exp != null && exp.compareTo(from) >= 0 && exp.compareTo(to) <= 0) willEnd++;
        }
        JSONObject d = new JSONObject();
        d.put("signInviteCount", invites);
        d.put("waitingMeHandleCount", mine);
        d.put("waitingOtherHandleCount", others);
        d.put("willEndSignCount", willEnd);
        return ok(d);
    }

    private StubServer.Reply taskList(String me, JSONObject req) {
        List<JSONObject> tasks = tasksOf(me);
        tasks.sort(Comparator.comparing((JSONObject t) -> t.getString("initiateTime")).reversed());
        int page = Math.max(1, req.getIntValue("pageNo")), size = req.getIntValue("pageSize") > 0 ? req.getIntValue("pageSize") : 20;
        int from = Math.min(tasks.size(), (page - 1) * size), to = Math.min(tasks.size(), page * size);
        JSONObject d = new JSONObject();
        d.put("list", new ArrayList<>(tasks.subList(from, to)));
        d.put("hasNext", to < tasks.size());
        d.put("currentPageNo", page);
        return ok(d);
    }

    private StubServer.Reply agreementCheck(String me, JSONObject req) {
        JSONArray confirmed = map("agreementConfirms").getJSONArray(me);
        for (Object id : req.getJSONArray("agreementIds")) {
            if (confirmed == null || !confirmed.contains(id)) return ok(true);
        }
        return ok(false);
    }

    private StubServer.Reply agreementConfirm(String me, JSONObject req) {
        JSONArray confirmed = map("agreementConfirms").getJSONArray(me);
        if (confirmed == null) map("agreementConfirms").put(me, confirmed = new JSONArray());
        for (Object id : req.getJSONArray("agreementIds")) if (!confirmed.contains(id)) confirmed.add(id);
        server.log("agreement confirmed " + me + " " + req.getJSONArray("agreementIds") + " " + req.getString("clientUA"));
        return ok(null);
    }

    /** A one-time address of the stand-in's own cost-centre page, logged in as the caller. */
    private StubServer.Reply costCenterUrl(String me) {
        String ticket = UUID.randomUUID().toString();
        map("costCenterTickets").put(ticket, me);
        JSONObject d = new JSONObject();
        d.put("loginFreeUrl", "http://127.0.0.1:" + StubServer.DEFAULT_PORT + "/new-app/api/cost-center/page?ticket=" + ticket);
        return ok(d);
    }

    private StubServer.Reply costCenterPage(JSONObject req) {
        Object me = map("costCenterTickets").get(req.getString("ticket"));
        if (me == null) return new StubServer.Reply(403, "text/html; charset=utf-8", "<p>链接已失效</p>".getBytes(StandardCharsets.UTF_8));
        StringBuilder html = new StringBuilder("<html><body><h3>费用中心</h3><ul>");
        for (Object o : list("orders")) {
            JSONObject order = (JSONObject) o;
            if (String.valueOf(me).equals(String.valueOf(order.get("accountId"))))
                html.append("<li>").append(order.getString("remark")).append(" ￥").append(order.get("payPrice")).append("</li>");
        }
        html.append("</ul><p>微信支付：未支付</p></body></html>");
        return new StubServer.Reply(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

}
