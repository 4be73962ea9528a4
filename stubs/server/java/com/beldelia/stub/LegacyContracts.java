/*
 * Answers the legacy contract and contact actions by reading and changing the shared data lists in
 * place; the viewer is matched to a signer only by mobile number, and only contracts the viewer
 * sent or signs are found. The state a contract shows is worked out for each viewer: finished 2,
 * cancelled 4, rejected 5, then 3 once finishDate sorts before today's yyyy-MM-dd, then 0 while
 * the viewer's own signer entry is unsigned, else 1. Sending takes three calls that share one
 * draft uuid and must come in order. saveStep1 stores the upload and gives it one page per started
 * 20000 bytes, up to 5. saveStep2 marks the draft signed once the SMS code matches the last one
 * sent to the caller's mobile, or an eID signature is non-blank. saveStep3 then creates the
 * contract with the next free id and the sender already signed, and deletes the draft. saveStepRec
 * signs as a receiver, and the contract becomes finished once every signer has signed.
 */
package com.beldelia.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import static com.beldelia.stub.LegacyApi.FAIL;
import static com.beldelia.stub.LegacyApi.fail;
import static com.beldelia.stub.LegacyApi.ok;

/**
 * LegacyApi's contract and contact actions over the data's "contracts" ({id, title, sender (account id), status
 * signing/finished/cancelled/rejected, createTime, finishDate, message, pages, signers [{name, mobile, email, signed,
 * signTime, pdfno, x, y (where the signature sits)}]}), "drafts" (uploads by uuid until sent), "contacts" ({id, owner, groupId, email, contactName, mobile})
 * and "contactGroups". A signer is the account with the signer's mobile; the legacy ContractState is computed per viewer.
 */
class LegacyContracts {
    static final int PAGE_SIZE = 10;
    private final StubServer server;

    LegacyContracts(StubServer server) {
        this.server = server;
    }

    /** The action's reply, or null when the action is not one of these. */
    JSONObject answer(String action, JSONObject me, int page, JSONObject info, String form, String base) throws Exception {
        JSONObject c = action.startsWith("contract!") ? contract(me, info.getLongValue("id")) : null;
        switch (action) {
            case "contract.action": {
                int status = info.getIntValue("status");
                List<JSONObject> rows = contracts().stream().filter(x -> visible(x, me) && (status == -1 || state(x, me) == status))
                        .sorted(Comparator.comparingLong((JSONObject x) -> x.getLongValue("id")).reversed()).collect(Collectors.toList());
                JSONArray list = new JSONArray();
                for (JSONObject x : StubServer.page(rows, page, PAGE_SIZE))
                    list.add(obj("id", x.get("id"), "contractType", type(x, me), "topic", x.getString("title"), "parentAccount", server.legacy.account(x.getIntValue("sender")).getString("name"),
                            "createTime", x.getString("createTime"), "status", state(x, me)));
                return ok(obj("totalSize", rows.size(), "dataList", list));
            }
            case "contract!view.action": {
                if (c == null) return fail(FAIL, "合同不存在");
                JSONArray parties = new JSONArray(), imgs = new JSONArray();
                for (Object o : c.getJSONArray("signers")) {
                    JSONObject s = (JSONObject) o;
                    parties.add(obj("name", s.get("name"), "mobile", s.get("mobile"), "email", s.get("email"),
                            "signTime", s.get("signTime"), "status", s.getBooleanValue("signed") ? 2 : 0));
                }
                for (int i = 1; i <= c.getIntValue("pages"); i++) imgs.add(base + "page/" + c.get("id") + "/" + i + ".png");
                JSONObject mc = obj("id", c.get("id"), "contractType", type(c, me), "message", c.get("message"), "contractStatus", state(c, me), "finishDate", c.get("finishDate"));
                return ok(obj("mc", mc, "dataList", parties, "imgs", imgs));
            }
            case "contract!dealContract.action": {
                int state = c == null ? -1 : state(c, me), option = info.getIntValue("option");
                if (option == 1 && c != null && c.getIntValue("sender") == me.getIntValue("id") && (state == 0 || state == 1))
                    c.put("status", "cancelled");
                else if (option == 3 && state == 0) c.put("status", "rejected");
                else return fail(FAIL, "该合同不能" + (option == 1 ? "撤销" : "驳回"));
                return ok(new JSONObject());
            }
            case "contract!saveStep1.action": {
                String file = LegacyApi.param(form, "file"), name = LegacyApi.param(form, "fileName");
                byte[] bytes = file == null ? new byte[0] : Base64.getDecoder().decode(file);
                if (bytes.length == 0) return fail(FAIL, "文件不存在");
                String uuid = UUID.randomUUID().toString();
                JSONObject draft = obj("account", me.get("id"), "fileName", name, "pages", Math.min(5, 1 + bytes.length / 20000));
                drafts().put(uuid, draft);
                JSONArray imgs = new JSONArray();
                for (int i = 1; i <= draft.getIntValue("pages"); i++) imgs.add(base + "page/" + uuid + "/" + i + ".png");
                return ok(obj("uuid", uuid, "topic", name.replaceAll("\\.[^.]*$", ""), "imgs", imgs));
            }
            case "contract!saveStep2.action": {
                JSONObject draft = drafts().getJSONObject(info.getString("uuid"));
                if (draft == null || draft.getIntValue("account") != me.getIntValue("id")) return fail(FAIL, "合同不存在");
                if (!proofOk(me, info)) return fail(FAIL, "验证码错误");
                draft.put("signed", true);
                return ok(new JSONObject());
            }
            case "contract!saveStep3.action": {
                JSONObject draft = drafts().getJSONObject(info.getString("uuid"));
                JSONArray mcList = info.getJSONArray("mcList");
                if (draft == null || draft.getIntValue("account") != me.getIntValue("id") || !draft.getBooleanValue("signed"))
                    return fail(FAIL, "请先签署合同");
                if (info.getString("topic") == null || info.getString("topic").trim().isEmpty()) return fail(FAIL, "合同主题不能为空");
                if (mcList == null || mcList.isEmpty()) return fail(FAIL, "联系人列表不能为空");
                JSONArray signers = new JSONArray();
                signers.add(obj("name", me.get("name"), "mobile", me.get("mobile"), "email", me.get("email"), "signed", true, "signTime", now()));
                for (Object o : mcList) {
                    JSONObject m = (JSONObject) o;
                    signers.add(obj("name", m.get("contactName"), "mobile", m.get("mobile"), "email", m.get("email"), "signed", false));
                }
                long id = contracts().stream().mapToLong(x -> x.getLongValue("id")).max().orElse(0) + 1;
                server.data.getJSONArray("contracts").add(obj("id", id, "title", info.getString("topic"), "sender", me.get("id"),
                        "status", "signing", "createTime", now(), "finishDate", info.getString("finishDate"), "message", info.getString("message"),
                        "sendKind", info.get("sendKind"), "pages", draft.get("pages"), "signers", signers));
                drafts().remove(info.getString("uuid"));
                return ok(new JSONObject());
            }
            case "contract!saveStepRec.action": {
                JSONObject s = c == null ? null : signer(c, me);
                if (s == null || state(c, me) != 0) return fail(FAIL, "该合同无需您签署");
                if (!proofOk(me, info)) return fail(FAIL, "验证码错误");
                s.put("signed", true);
                s.put("signTime", now());
                for (String k : new String[]{"pdfno", "x", "y"}) s.put(k, info.get(k));
                if (c.getJSONArray("signers").stream().allMatch(o -> ((JSONObject) o).getBooleanValue("signed"))) c.put("status", "finished");
                return ok(new JSONObject());
            }
            case "contact.action": {
                JSONArray list = new JSONArray();
                contacts().stream().filter(x -> x.getIntValue("owner") == me.getIntValue("id"))
                        .sorted(Comparator.comparingLong((JSONObject x) -> x.getLongValue("groupId")).thenComparingLong(x -> x.getLongValue("id")))
                        .forEach(x -> list.add(withGroup(x)));
                return ok(obj("mcList", list));
            }
            case "contact!save.action": {
                if (blank(info.getString("email"))) return fail(FAIL, "邮箱不能为空");
                if (blank(info.getString("contactName"))) return fail(FAIL, "姓名不能为空");
                JSONObject x = contact(me, info.getLongValue("id"));
                if (info.getLongValue("id") > 0 && x == null) return fail(FAIL, "联系人不存在");
                if (x == null) {
                    x = obj("id", contacts().stream().mapToLong(o -> o.getLongValue("id")).max().orElse(0) + 1, "owner", me.get("id"));
                    server.data.getJSONArray("contacts").add(x);
                }
                for (String k : new String[]{"email", "contactName", "mobile", "groupId"}) x.put(k, info.get(k));
                return ok(withGroup(x));
            }
            case "contact!delete.action": {
                JSONObject x = contact(me, info.getLongValue("id"));
                if (x == null) return fail(FAIL, "联系人不存在");
                server.data.getJSONArray("contacts").remove(x);
                return ok(new JSONObject());
            }
            default:
                return null;
        }
    }

    /** contract!dealContract.action option 2: the contract's PDF. */
    StubServer.Reply pdf(JSONObject me, JSONObject info) {
        JSONObject c = contract(me, info.getLongValue("id"));
        if (c == null) return StubServer.Reply.json(fail(FAIL, "合同不存在"));
        String pdf = "%PDF-1.4\n% " + c.getString("title") + "\n%%EOF\n";
        return new StubServer.Reply(200, "application/pdf", pdf.getBytes(StandardCharsets.UTF_8));
    }

    /** The legacy ContractState value of a contract for the viewer. */
    static int state(JSONObject c, JSONObject me) {
        switch (c.getString("status")) {
            case "finished": return 2;
            case "cancelled": return 4;
            case "rejected": return 5;
        }
        String end = c.getString("finishDate");
        if (!blank(end) && end.compareTo(LocalDate.now().toString()) < 0) return 3;
        JSONObject s = signer(c, me);
        return s != null && !s.getBooleanValue("signed") ? 0 : 1;
    }

    private boolean proofOk(JSONObject me, JSONObject info) {
        if (info.getBooleanValue("isUserEid"))
            return info.getJSONObject("eidSignVerify") != null && !blank(info.getJSONObject("eidSignVerify").getString("eidSign"));
        return !blank(info.getString("sms")) && info.getString("sms").equals(server.lastCode(me.getString("mobile")));
    }

    private static JSONObject signer(JSONObject c, JSONObject me) {
        for (Object o : c.getJSONArray("signers"))
            if (me.getString("mobile").equals(((JSONObject) o).getString("mobile"))) return (JSONObject) o;
        return null;
    }

    private static boolean visible(JSONObject c, JSONObject me) {
        return c.getIntValue("sender") == me.getIntValue("id") || signer(c, me) != null;
    }

    private JSONObject contract(JSONObject me, long id) {
        return contracts().stream().filter(x -> x.getLongValue("id") == id && visible(x, me)).findFirst().orElse(null);
    }

    private JSONObject contact(JSONObject me, long id) {
        return contacts().stream().filter(x -> x.getLongValue("id") == id && x.getIntValue("owner") == me.getIntValue("id")).findFirst().orElse(null);
    }

    private JSONObject withGroup(JSONObject x) {
        JSONObject r = new JSONObject(x);
        r.put("groupName", "未分组");
        for (Object g : server.data.getJSONArray("contactGroups"))
            if (((JSONObject) g).getLongValue("id") == x.getLongValue("groupId")) r.put("groupName", ((JSONObject) g).getString("name"));
        return r;
    }

    private static JSONObject obj(Object... kv) {
        JSONObject r = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    /** 1 when the viewer sent the contract, else 0. */
    private static int type(JSONObject c, JSONObject me) {
        return c.getIntValue("sender") == me.getIntValue("id") ? 1 : 0;
    }

    private List<JSONObject> contracts() {
        return list("contracts");
    }

    private List<JSONObject> contacts() {
        return list("contacts");
    }

    private List<JSONObject> list(String key) {
        return server.data.getJSONArray(key).stream().map(o -> (JSONObject) o).collect(Collectors.toList());
    }

    private JSONObject drafts() {
        if (!server.data.containsKey("drafts")) server.data.put("drafts", new JSONObject());
        return server.data.getJSONObject("drafts");
    }

    private static String now() {
        return LocalDateTime.now().withNano(0).toString().replace('T', ' ');
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
