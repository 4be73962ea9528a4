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
 * State: data "revokedTokens" [token] (sessions ended by a login elsewhere), "signContracts" (the one record of each
 * contract, which the signing (JsonApiSign) and the creator (JsonApiCreate) use too), "agreementConfirms" {account id:
 * [agreement ids]}, "costCenterTickets".
 *
 * A contract: {id, topic, status (0 filling, 1 signing, 2 done, 3 refused), signSort, initiatorId (account),
 * initiatorCompanyId, createTime, signEndTime "yyyy-MM-dd HH:mm", files [{id, name, pages [{w, h, p}]}], targets [{id,
 * accountId, companyId, role (1 signer, the default; 2 CC), signStatus (0, 1 signed, 2 refused), fillStatus, signatureStyle,
 * widgets [...] (JsonApiSign), and name, companyName, account for those without an account or company record}], related
 * [contract ids]}. The sign tasks (one per contract the account started or takes part in) and the invitations (one per
 * contract that someone else sent the account) are computed from it.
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

    static String now(String pattern, long plusMillis) {
        return new SimpleDateFormat(pattern).format(new Date(System.currentTimeMillis() + plusMillis));
    }

    @Override
    public StubServer.Reply handle(String path, JSONObject req, String token) {
        if (path.startsWith("cost-center/page/")) return costCenterPage(path.substring("cost-center/page/".length()));
        if (!path.startsWith("sign-task/") && !path.startsWith("agreement/") && !path.startsWith("cost-center/")
                && !path.startsWith("sign-receive/") && !path.startsWith("contract/")) return null;
        JSONObject account = server.json.accountOf(token);
        if (account == null) {
            return server.array("revokedTokens").contains(token) ? fail("113672", "您的账号已在其他设备登录，请重新登录")
                    : fail(JsonApi.SESSION_INVALID, "登录已过期，请重新登录");
        }
        String me = String.valueOf(account.get("id"));
        switch (path) {
            case "sign-task/count": return taskCount(me);
            case "sign-task/list": return taskList(me, req);
            case "agreement/check": return agreementCheck(me, req);
            case "agreement/confirm": return agreementConfirm(me, req);
            case "cost-center/url": return costCenterUrl(me);
            case "sign-receive/list": return receiveList(me, req);
            case "contract/detail": return detail(me, req);
            case "contract/accounts": return accounts(me, req);
            case "contract/refuse":
            case "contract/refuse-fill": return refuse(me, req);
            default: return null;
        }
    }

    /** The task status of each contract status: filling 3, signing 2, done 10, refused 0 (nothing to do). */
    private static final int[] TASK_STATUS = {3, 2, 10, 0};

    /** The caller's sign tasks: one per contract the caller started or takes part in. */
    private List<JSONObject> tasksOf(String me) {
        List<JSONObject> r = new ArrayList<>();
        for (Object o : server.array("signContracts")) {
            JSONObject c = (JSONObject) o, t = targetOf(c, me);
            if (!sees(c, me)) continue;
            JSONObject task = new JSONObject();
            task.put("signTaskId", c.get("id"));
            task.put("signTaskSubject", c.get("topic"));
            task.put("initiatorName", name(c.get("initiatorId")));
            task.put("initiateTime", c.get("createTime"));
            task.put("expireTime", String.valueOf(c.get("signEndTime")).replaceAll("\\D", ""));
            task.put("signTaskStatus", TASK_STATUS[c.getIntValue("status")]);
            task.put("waitMe", t != null && party(server, t).getIntValue("role") == 1 && t.getIntValue("signStatus") == 0);
            r.add(task);
        }
        return r;
    }

    /** The caller's invitations: one per contract someone else sent with a target of the caller's; 1 waiting, 2 done, 3 void. */
    private List<JSONObject> receivesOf(String me) {
        List<JSONObject> r = new ArrayList<>();
        for (Object o : server.array("signContracts")) {
            JSONObject c = (JSONObject) o, t = targetOf(c, me);
            if (t == null || me.equals(String.valueOf(c.get("initiatorId")))) continue;
            JSONObject company = JsonApiCreate.find(server.array("companies"), "companyId", c.get("initiatorCompanyId"));
            JSONObject v = new JSONObject();
            v.put("id", t.get("id"));
            v.put("actorId", t.get("id"));
            v.put("signTaskId", c.get("id"));
            v.put("signTaskSubject", c.get("topic"));
            v.put("receiveStatus", c.getIntValue("status") == 3 ? 3 : c.getIntValue("status") < 2 && t.getIntValue("signStatus") == 0 ? 1 : 2);
            v.put("senderCorpName", company == null ? null : company.get("companyName"));
            v.put("senderUserName", name(c.get("initiatorId")));
            v.put("initiateTime", c.get("createTime"));
            v.put("deadline", c.get("signEndTime"));
            r.add(v);
        }
        return r;
    }

    private String name(Object accountId) {
        JSONObject a = server.legacy.account(accountId == null ? 0 : Integer.parseInt(String.valueOf(accountId)));
        return a == null ? "" : a.getString("name");
    }

    /** A target as the app sees it: name and company name from the account and company records (its own for others), role 1 unless given. */
    static JSONObject party(StubServer server, JSONObject t) {
        JSONObject v = (JSONObject) t.clone(), a = server.legacy.account(t.getIntValue("accountId"));
        JSONObject company = JsonApiCreate.find(server.array("companies"), "companyId", t.get("companyId"));
        if (a != null) v.put("name", a.get("name"));
        if (company != null) v.put("companyName", company.get("companyName"));
        v.putIfAbsent("role", 1);
        return v;
    }

    private StubServer.Reply taskCount(String me) {
        int invites = 0, mine = 0, others = 0, willEnd = 0;
        for (JSONObject r : receivesOf(me)) if (r.getIntValue("receiveStatus") == 1) invites++;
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
        if (!me.equals(req.getString("userId"))) return fail("403", "无权查看其他用户的签署任务");
        List<JSONObject> tasks = tasksOf(me);
        tasks.sort(Comparator.comparing((JSONObject t) -> t.getString("initiateTime")).reversed());
        int page = Math.max(1, req.getIntValue("pageNo")), size = req.getIntValue("pageSize") > 0 ? req.getIntValue("pageSize") : 20;
        JSONObject d = new JSONObject();
        d.put("list", StubServer.page(tasks, page, size));
        d.put("hasNext", page * size < tasks.size());
        d.put("currentPageNo", page);
        return ok(d);
    }

    private StubServer.Reply agreementCheck(String me, JSONObject req) {
        JSONArray confirmed = server.map("agreementConfirms").getJSONArray(me);
        for (Object id : req.getJSONArray("agreementIds")) {
            if (confirmed == null || !confirmed.contains(id)) return ok(true);
        }
        return ok(false);
    }

    private StubServer.Reply agreementConfirm(String me, JSONObject req) {
        JSONArray confirmed = server.map("agreementConfirms").getJSONArray(me);
        if (confirmed == null) server.map("agreementConfirms").put(me, confirmed = new JSONArray());
        for (Object id : req.getJSONArray("agreementIds")) if (!confirmed.contains(id)) confirmed.add(id);
        server.log("agreement confirmed " + me + " " + req.getJSONArray("agreementIds") + " " + req.getString("clientUA"));
        return ok(null);
    }

    /** A one-time address of the stand-in's own cost-centre page, logged in as the caller. */
    private StubServer.Reply costCenterUrl(String me) {
        String ticket = UUID.randomUUID().toString();
        server.map("costCenterTickets").put(ticket, me);
        JSONObject d = new JSONObject();
        d.put("loginFreeUrl", "http://127.0.0.1:" + StubServer.DEFAULT_PORT + "/new-app/api/cost-center/page/" + ticket);
        return ok(d);
    }

    private StubServer.Reply costCenterPage(String ticket) {
        Object me = server.map("costCenterTickets").get(ticket);
        if (me == null) return new StubServer.Reply(403, "text/html; charset=utf-8", "<p>链接已失效</p>".getBytes(StandardCharsets.UTF_8));
        StringBuilder html = new StringBuilder("<html><body><h3>费用中心</h3><ul>");
        for (Object o : server.array("orders")) {
            JSONObject order = (JSONObject) o;
            if (String.valueOf(me).equals(String.valueOf(order.get("accountId"))))
                html.append("<li>").append(order.getString("remark")).append(" ￥").append(order.get("payPrice")).append("</li>");
        }
        html.append("</ul><p>微信支付：未支付</p></body></html>");
        return new StubServer.Reply(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static boolean between(String v, String from, String to) {
        String d = v == null ? "" : v.substring(0, Math.min(10, v.length()));
        return (from == null || d.compareTo(from) >= 0) && (to == null || d.compareTo(to) <= 0);
    }

    /** The caller's invitations filtered by status (0 all), subject or sender, initiation and deadline dates; paged. */
    private StubServer.Reply receiveList(String me, JSONObject req) {
        JSONArray statuses = req.getJSONArray("receiveStatusList");
        String subject = req.getString("signTaskSubject"), sender = req.getString("senderKeyword");
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject r : receivesOf(me)) {
            if (statuses != null && !statuses.contains(0) && !statuses.contains(r.getIntValue("receiveStatus"))) continue;
            if (subject != null && !String.valueOf(r.getString("signTaskSubject")).contains(subject)) continue;
            if (sender != null && !(String.valueOf(r.getString("senderCorpName")) + r.getString("senderUserName")).contains(sender)) continue;
            if (!between(r.getString("initiateTime"), req.getString("startInitiateTime"), req.getString("endInitiateTime"))) continue;
            if (!between(r.getString("deadline"), req.getString("startDeadline"), req.getString("endDeadline"))) continue;
            hits.add(r);
        }
        hits.sort(Comparator.comparing((JSONObject r) -> String.valueOf(r.getString("initiateTime"))).reversed());
        int size = req.getIntValue("pageSize") > 0 ? req.getIntValue("pageSize") : 20, page = Math.max(1, req.getIntValue("currentPageNo"));
        JSONObject d = new JSONObject();
        d.put("records", StubServer.page(hits, page, size));
        d.put("current", page);
        d.put("size", size);
        d.put("total", hits.size());
        d.put("pages", (hits.size() + size - 1) / size);
        return ok(d);
    }

    /** The contract with that id, or the one with a target of that id (the detail reloads with the signer's target id after signing). */
    private JSONObject contract(String id) {
        for (Object o : server.array("signContracts")) {
            JSONObject c = (JSONObject) o;
            if (c.getString("id").equals(id) || JsonApiCreate.find(c.getJSONArray("targets"), "id", id) != null) return c;
        }
        return null;
    }

    /** The caller's own target in a contract, or null (the caller has no part in it). */
    private static JSONObject targetOf(JSONObject c, String me) {
        for (Object o : c.getJSONArray("targets")) if (me.equals(String.valueOf(((JSONObject) o).get("accountId")))) return (JSONObject) o;
        return null;
    }

    /** The caller started the contract or takes part in it. */
    private static boolean sees(JSONObject c, String me) {
        return targetOf(c, me) != null || me.equals(String.valueOf(c.get("initiatorId")));
    }

    private StubServer.Reply detail(String me, JSONObject req) {
        JSONObject c = contract(req.getString("id"));
        if (c == null || !sees(c, me)) return fail("404", "合同不存在或无权查看");
        JSONObject d = new JSONObject();
        JSONObject head = new JSONObject();
        for (String k : new String[]{"id", "topic", "status", "createTime", "signEndTime", "signSort"}) head.put(k, c.get(k));
        head.put("expireTime", c.get("signEndTime"));
        JSONArray files = new JSONArray(), targets = new JSONArray(), related = new JSONArray();
        for (Object o : c.getJSONArray("files")) {
            JSONObject f = (JSONObject) ((JSONObject) o).clone();
            f.put("pageCount", ((JSONArray) f.remove("pages")).size());
            files.add(f);
        }
        for (Object o : c.getJSONArray("targets")) targets.add(party(server, (JSONObject) o));
        for (Object o : StubServer.list(c, "related")) {
            JSONObject r = contract(String.valueOf(o));
            if (r != null) related.add(new JSONObject().fluentPut("id", r.get("id")).fluentPut("topic", r.get("topic")));
        }
        d.put("contract", head);
        d.put("contractFiles", files);
        d.put("contractTargets", targets);
        d.put("addSignContracts", related);
        d.put("accountId", me);
        return ok(d);
    }

    /** The companies the caller takes part in a contract as (one per own company target). */
    private StubServer.Reply accounts(String me, JSONObject req) {
        JSONObject c = contract(req.getString("id"));
        if (c == null || !sees(c, me)) return fail("404", "合同不存在或无权查看");
        JSONArray r = new JSONArray();
        for (Object o : c.getJSONArray("targets")) {
            JSONObject t = (JSONObject) o;
            if (!me.equals(String.valueOf(t.get("accountId"))) || t.getString("companyId") == null || t.getString("companyId").isEmpty()) continue;
            r.add(new JSONObject().fluentPut("id", t.get("id")).fluentPut("companyId", t.get("companyId")).fluentPut("companyName", party(server, t).get("companyName")));
        }
        return ok(r);
    }

    /** Refusal (of the fill or the signing): the caller's target becomes refused (2), the contract refused (3), so its task and invitation close. */
    private StubServer.Reply refuse(String me, JSONObject req) {
        JSONObject c = contract(req.getString("id"));
        JSONObject t = c == null ? null : targetOf(c, me);
        if (t == null) return fail("404", "合同不存在或无权操作");
        if (t.getIntValue("signStatus") != 0 || c.getIntValue("status") > 1) return fail("409", "当前状态不可拒签");
        if (req.getString("remark") == null || req.getString("remark").trim().isEmpty()) return fail("400", "请填写拒签原因");
        t.put("signStatus", 2);
        t.put("remark", req.getString("remark"));
        c.put("status", 3);
        server.log("contract refused " + c.get("id") + " by " + me);
        return ok(null);
    }
}
