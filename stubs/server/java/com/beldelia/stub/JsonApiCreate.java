/*
 * Serves the creator calls from the shared in-memory data: template/apply or draft/create adds a
 * creatorDrafts record, the draft calls keyed by draftId add files and signers to it, and
 * creator/create moves it into signContracts. Draft, file and contract ids all come from the
 * single creatorSeq counter.
 */
package com.beldelia.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The contract creator's calls (paths creator/...): the initiator's companies (the account's companies and
 * companyMembers, as My companies shows them), checks, types, templates, the draft (files, signers) and the create
 * step. Records: contractTypes, templates, creatorProducts (ownerId: a company id, or the account id for the person;
 * remainNum), whiteList; drafts live in the state (creatorDrafts: the legacy upload keeps its own "drafts"), a
 * created contract joins signContracts (see JsonApiHome).
 */
public class JsonApiCreate implements JsonApi.Section {
    private final JsonApi api;
    private final StubServer server;

    JsonApiCreate(JsonApi api, StubServer server) {
        this.api = api;
        this.server = server;
    }

    private JSONArray filter(String key, String field, Object value) {
        JSONArray out = new JSONArray();
        for (Object o : server.array(key)) if (String.valueOf(((JSONObject) o).get(field)).equals(String.valueOf(value))) out.add(o);
        return out;
    }

    /** The account's companies, each with the account's isCoreManager there. */
    private JSONArray companies(Object accountId) {
        JSONArray out = new JSONArray();
        for (Object o : filter("companyMembers", "accountId", accountId)) {
            JSONObject c = (JSONObject) find(server.array("companies"), "companyId", ((JSONObject) o).get("companyId")).clone();
            out.add(c.fluentPut("isCoreManager", ((JSONObject) o).get("isCoreManager")));
        }
        return out;
    }

    private String next(String prefix) {
        int n = server.data.getIntValue("creatorSeq") + 1;
        server.data.put("creatorSeq", n);
        return prefix + n;
    }

    @Override
    public StubServer.Reply handle(String path, JSONObject req, String token) {
        if (!path.startsWith("creator/")) return null;
        JSONObject acc = api.accountOf(token);
        if (acc == null) return fail(JsonApi.SESSION_INVALID, "登录已失效，请重新登录");
        Object accountId = acc.get("id");
        String companyId = req.getString("companyId");
        switch (path) {
            case "creator/companies":
                return ok(companies(accountId));
            case "creator/whitelist":
                return ok(new JSONObject().fluentPut("corpV5_1WhiteListFlag", server.array("whiteList").contains(companyId)));
            case "creator/product/check": {
                String corp = req.getString("corpId");
                JSONObject p = find(server.array("creatorProducts"), "ownerId", corp == null || corp.isEmpty() ? accountId : corp);
                boolean has = p != null && p.getIntValue("remainNum") > 0;
                return StubServer.Reply.json(new JSONObject().fluentPut("success", true).fluentPut("code", has ? "1" : "0").fluentPut("message", ""));
            }
            case "creator/permission":
                // Upload permission is a fixed 1 for every account and company in this stub,
                // whatever the request holds.
                return ok(new JSONObject().fluentPut("canUploadFile", 1));
            case "creator/types":
                return ok(new JSONObject().fluentPut("list", filter("contractTypes", "companyId", companyId)));
            case "creator/company/detail": {
                JSONObject c = find(companies(accountId), "companyId", companyId);
                return c == null ? fail("0", "企业不存在") : ok(c);
            }
            case "creator/user/info":
                return ok(new JSONObject().fluentPut("account", acc.get("account")).fluentPut("accountId", String.valueOf(accountId))
                        .fluentPut("mobile", acc.get("mobile")).fluentPut("status", acc.get("status")).fluentPut("realName", acc.get("name")));
            case "creator/templates":
                return ok(filter("templates", "ownerId", req.getString("ownerId")));
            case "creator/template/apply": {
                JSONObject t = find(filter("templates", "ownerId", companyId), "signTemplateId", req.getString("signTemplateId"));
                if (t == null) return fail("0", "模板不存在");
                JSONObject d = newDraft(accountId, companyId);
                d.put("templateId", t.get("signTemplateId"));
                d.put("actors", t.getJSONArray("actors"));
                for (Object o : t.getJSONArray("documents")) addDoc(d, ((JSONObject) o).getString("name"), 1, 0);
                JSONObject task = new JSONObject().fluentPut("draftId", d.get("draftId")).fluentPut("topic", t.get("signTemplateName"))
                        .fluentPut("signSort", t.getIntValue("signSort")).fluentPut("typeId", t.get("typeId"));
                return ok(new JSONObject().fluentPut("draftTask", task).fluentPut("actors", d.get("actors"))
                        .fluentPut("docs", d.get("docs")).fluentPut("attachs", d.get("attachs")));
            }
            case "creator/draft/create":
                return ok(new JSONObject().fluentPut("draftId", newDraft(accountId, companyId).get("draftId")));
        }
        JSONObject draft = find(filter("creatorDrafts", "accountId", accountId), "draftId", req.getString("draftId"));
        switch (path) {
            case "creator/draft/detail":
                return draft == null ? fail("0", "草稿不存在") : ok(new JSONObject().fluentPut("docs", draft.get("docs"))
                        .fluentPut("attachs", draft.get("attachs")).fluentPut("actors", draft.get("actors")));
            case "creator/draft/upload": {
                JSONObject file = req.getJSONObject("files");
                if (draft == null) return fail("0", "草稿不存在");
                // Only the reported size and filename are kept on the doc record; no file content
                // is stored by this stub.
                if (file == null || file.getIntValue("size") == 0) return fail("0", "文件为空");
                JSONObject doc = addDoc(draft, file.getString("filename"), req.getIntValue("fileType"), req.getIntValue("fileIndex"));
                doc.put("size", file.getIntValue("size"));
                return ok(new JSONArray().fluentAdd(doc));
            }
            case "creator/draft/remove": {
                if (draft == null) return fail("0", "草稿不存在");
                JSONArray docs = draft.getJSONArray(req.getIntValue("type") == 1 ? "docs" : "attachs");
                JSONObject doc = find(docs, "docId", req.getString("docId"));
                if (doc == null) return fail("0", "文件不存在");
                docs.remove(doc);
                return ok(null);
            }
            case "creator/draft/actors": {
                if (draft == null || draft.getJSONArray("docs").isEmpty()) return fail("0", "请先添加合同文件");
                if (req.getString("topic") == null || req.getString("topic").isEmpty()) return fail("0", "请填写签署主题");
                JSONArray signers = req.getJSONArray("signActors");
                if (signers == null || signers.isEmpty()) return fail("0", "请添加签署方");
                for (String k : new String[]{"topic", "signEndDate", "typeId", "signSort", "signActors", "ccActors", "fillActors"}) draft.put(k, req.get(k));
                return ok(new JSONObject());
            }
            // Creating here does not check or lower remainNum in creatorProducts, so product/check
            // answers the same before and after a contract is created.
            case "creator/create": {
                if (draft == null || draft.get("signActors") == null) return fail("0", "草稿未完成");
                server.array("creatorDrafts").remove(draft);
                JSONObject c = new JSONObject();
                c.put("id", next("ct"));
                c.put("initiatorId", accountId);
                c.put("initiatorCompanyId", draft.get("companyId") == null ? companyId : draft.get("companyId"));
                for (String k : new String[]{"topic", "typeId", "signSort"}) c.put(k, draft.get(k));
                c.fluentPut("status", 1).fluentPut("signEndTime", draft.get("signEndDate")).fluentPut("createTime", JsonApiHome.now("yyyy-MM-dd HH:mm", 0));
                JSONArray files = new JSONArray(), targets = new JSONArray();
                for (Object o : draft.getJSONArray("docs")) // a page of A4 each
                    files.add(new JSONObject().fluentPut("id", ((JSONObject) o).get("docId")).fluentPut("name", ((JSONObject) o).get("name"))
                            .fluentPut("pages", new JSONArray().fluentAdd(new JSONObject().fluentPut("w", 595).fluentPut("h", 842).fluentPut("p", 0))));
                for (String k : new String[]{"signActors", "ccActors"})
                    for (Object o : StubServer.list(draft, k)) {
                        JSONObject x = (JSONObject) o, signer = api.find(x.getString("accountNo"));
                        targets.add(new JSONObject().fluentPut("id", c.get("id") + "t" + targets.size()).fluentPut("accountId", signer == null ? null : signer.get("id"))
                                .fluentPut("account", x.get("accountNo")).fluentPut("name", x.get("name")).fluentPut("role", k.equals("signActors") ? 1 : 2)
                                .fluentPut("companyId", x.getIntValue("sourceType") == 2 ? x.get("companyId") : null)
                                .fluentPut("companyName", x.getIntValue("sourceType") == 2 ? x.get("companyName") : null).fluentPut("signStatus", 0));
                    }
                c.fluentPut("files", files).fluentPut("targets", targets);
                server.array("signContracts").add(c);
                server.log("contract created " + c.get("id") + " " + c.get("topic"));
                return ok(new JSONObject().fluentPut("senderStatus", 1).fluentPut("signtaskId", c.get("id")));
            }
        }
        return null;
    }

    private JSONObject newDraft(Object accountId, String companyId) {
        JSONObject d = new JSONObject().fluentPut("draftId", next("d")).fluentPut("accountId", accountId).fluentPut("companyId", companyId)
                .fluentPut("docs", new JSONArray()).fluentPut("attachs", new JSONArray()).fluentPut("actors", new JSONArray());
        server.array("creatorDrafts").add(d);
        return d;
    }

    private JSONObject addDoc(JSONObject draft, String name, int type, int index) {
        JSONObject doc = new JSONObject().fluentPut("docId", next("f")).fluentPut("draftId", draft.get("draftId"))
                .fluentPut("name", name).fluentPut("type", type).fluentPut("savePosition", index);
        draft.getJSONArray(type == 1 ? "docs" : "attachs").add(doc);
        return doc;
    }

    private static StubServer.Reply ok(Object data) {
        return StubServer.Reply.json(JsonApi.ok(data));
    }

    private static StubServer.Reply fail(String code, String message) {
        return StubServer.Reply.json(JsonApi.fail(code, message));
    }

    static JSONObject find(JSONArray list, String key, Object value) {
        if (list != null) for (int i = 0; i < list.size(); i++) {
            JSONObject o = list.getJSONObject(i);
            if (String.valueOf(o.get(key)).equals(String.valueOf(value))) return o;
        }
        return null;
    }
}
