/*
 * Answers the signing calls against the shared signContracts, seals, signCodes and widgetFiles
 * data. sign-sms must come before rec-sign, because rec-sign compares the sent code with the one
 * kept for the account's mobile. Pictures are drawn on demand rather than read from stored files.
 */
package com.beldelia.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.beldelia.stub.JsonApi.fail;
import static com.beldelia.stub.JsonApi.ok;

/**
 * The signing part of the JSON API. Records: signContracts (the contracts of JsonApiHome: files and their
 * pages {w,h,p}, targets with the account, company, fill/sign state, their widgets by file and, once signed, the
 * placed signatures), seals (person seals: ownerType 0, ownerId = account id; company seals: ownerType 1,
 * ownerId = company id; a handwritten one keeps its SVG), and what the calls leave: signCodes (phone → code
 * sent for signing), widgetFiles (uploaded attachments). Page, seal and date pictures are drawn here.
 */
public class JsonApiSign implements JsonApi.Section {
    private final StubServer server;
    private final Random random = new Random();

    JsonApiSign(StubServer server) {
        this.server = server;
    }

    @Override
    public StubServer.Reply handle(String path, JSONObject req, String token) throws Exception {
        JSONObject a = server.json.accountOf(token);
        boolean known = path.startsWith("v2/contract/") || path.startsWith("seal/") || path.startsWith("signature/");
        if (!known) return null;
        if (a == null) return StubServer.Reply.json(fail(JsonApi.SESSION_INVALID, "登录已失效，请重新登录"));
        if (path.startsWith("v2/contract/get-pic/")) return page(path.substring(20));
        if (path.startsWith("seal/pic/")) return sealPic(a, path.substring(9));
        JSONObject r;
        switch (path) {
            case "v2/contract/sign-info": r = signInfo(a, req.getString("id")); break;
            case "seal/list": r = ok(seals(a, req.getString("companyId"))); break;
            case "v2/contract/sign-sms": r = signSms(a, req.getString("contractId")); break;
            case "v2/contract/rec-sign": r = recSign(a, req); break;
            case "v2/contract/fill": r = fill(a, req); break;
            case "v2/contract/widget-file": r = widgetFile(a, req.getString("multipart")); break;
            // Any signature/template request gets a success reply with null data; nothing is read
            // or stored.
            case "signature/template": r = ok(null); break;
            case "signature/upload-svg": r = uploadSvg(a, req.getString("picBase64")); break;
            default: return null;
        }
        return StubServer.Reply.json(r);
    }

    private static JSONObject byKey(JSONArray list, String key, String value) {
        if (list != null && value != null)
            for (Object o : list) if (value.equals(((JSONObject) o).getString(key))) return (JSONObject) o;
        return null;
    }

    /** The target with the given id that belongs to the account, with its contract as "_contract" (not stored). */
    private JSONObject[] target(JSONObject a, String targetId, String contractId) {
        for (Object o : server.array("signContracts")) {
            JSONObject c = (JSONObject) o;
            if (contractId != null && !contractId.equals(c.getString("id"))) continue;
            for (Object t : c.getJSONArray("targets")) {
                JSONObject tg = (JSONObject) t;
                if (tg.getIntValue("accountId") == a.getIntValue("id") && (targetId == null || targetId.equals(tg.getString("id"))))
                    return new JSONObject[]{c, tg};
            }
        }
        return null;
    }

    private JSONObject signInfo(JSONObject a, String id) throws Exception {
        JSONObject[] ct = target(a, id, null);
        if (ct == null) return fail("合同不存在");
        JSONObject c = ct[0], t = ct[1];
        JSONArray files = new JSONArray();
        for (Object o : c.getJSONArray("files")) {
            JSONObject f = (JSONObject) o, v = new JSONObject();
            v.put("id", f.getString("id"));
            v.put("uuid", f.getString("id"));
            v.put("name", f.getString("name"));
            v.put("pageCount", f.getJSONArray("pages").size());
            v.put("imgInfos", f.getJSONArray("pages").toJSONString());
            files.add(v);
        }
        JSONArray widgets = new JSONArray();
        for (Object o : StubServer.list(t, "widgets")) {
            JSONObject w = (JSONObject) ((JSONObject) o).clone(), v = new JSONObject(), f = new JSONObject();
            f.put("id", w.remove("fileId"));
            v.put("id", w.getString("widgetName"));
            v.put("widgets", w.toJSONString());
            v.put("contractFile", f);
            widgets.add(v);
        }
        JSONObject target = new JSONObject(), party = JsonApiHome.party(server, t);
        for (String k : new String[]{"id", "companyId", "companyName", "name", "signatureStyle", "signStatus", "fillStatus"}) target.put(k, party.get(k));
        target.put("accountId", String.valueOf(a.getIntValue("id")));
        target.put("contractTargetWidgets", widgets);
        JSONObject contract = new JSONObject();
        contract.put("id", c.getString("id"));
        contract.put("topic", c.getString("topic"));
        contract.put("status", c.getIntValue("status"));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JSONObject date = new JSONObject();
        // The date seal is drawn each time as today's date in red on a white 120×30 picture.
        date.put("base64", Base64.getEncoder().encodeToString(png(120, 30, today, Color.WHITE)));
        date.put("picWidth", 120);
        date.put("picHeight", 30);
        date.put("ownerId", String.valueOf(a.getIntValue("id")));
        JSONObject d = new JSONObject();
        d.put("contractFileVos", files);
        d.put("contractTargetVo", target);
        d.put("contractVo", contract);
        d.put("dateSealVo", date);
        positions(a, t, d);
        return ok(d);
    }

    /** The account's person seals and, with a company id, that company's seals. */
    private JSONArray seals(JSONObject a, String companyId) {
        JSONArray list = new JSONArray();
        for (Object o : server.array("seals")) {
            JSONObject s = (JSONObject) o;
            if (s.getIntValue("ownerType") == 0 ? s.getString("ownerId").equals(String.valueOf(a.getIntValue("id")))
                    : companyId != null && !companyId.isEmpty() && companyId.equals(s.getString("ownerId"))) {
                JSONObject v = new JSONObject();
                for (String k : new String[]{"sealId", "sealName", "ownerType", "ownerId", "ownerName"}) v.put(k, s.get(k));
                v.put("picFileId", s.getString("sealId"));
                v.put("specificationsWidthInPx", s.getFloatValue("w"));
                v.put("specificationsHeightInPx", s.getFloatValue("h"));
                list.add(v);
            }
        }
        return list;
    }

    private JSONObject signSms(JSONObject a, String contractId) {
        if (target(a, null, contractId) == null) return fail("合同不存在");
        // The code is written to the log and to signCodes but never sent to the phone, even though
        // the reply says it was.
        String phone = a.getString("mobile"), code = String.format("%06d", random.nextInt(1000000));
        server.data.put("signCodes", server.data.getJSONObject("signCodes") == null ? new JSONObject() : server.data.getJSONObject("signCodes"));
        server.data.getJSONObject("signCodes").put(phone, code);
        server.log("sms " + phone + " " + code);
        JSONObject r = ok(null);
        r.put("message", "验证码已发送至" + phone.substring(0, 3) + "****" + phone.substring(7));
        return r;
    }

    /** Signs: the code sent for signing, the contract in state 1 and unsigned by this account, positions on its files with seals the signer may use. */
    private JSONObject recSign(JSONObject a, JSONObject req) {
        JSONObject[] ct = target(a, null, req.getString("contractId"));
        if (ct == null) return fail("合同不存在");
        JSONObject c = ct[0], t = ct[1];
        if (c.getIntValue("status") != 1 || t.getIntValue("signStatus") != 0) return fail("合同当前状态不可签署");
        JSONObject v = req.getJSONObject("signValidation");
        String code = v == null ? null : v.getString(req.getIntValue("recSignMode") == 5 ? "signValue" : "authValue");
        JSONObject codes = server.data.getJSONObject("signCodes");
        if (code == null || codes == null || !code.equals(codes.getString(a.getString("mobile")))) return fail("验证码错误");
        JSONArray recSigns = req.getJSONArray("recSigns");
        if (recSigns == null || recSigns.isEmpty()) return fail("请先添加签章");
        for (Object o : recSigns) {
            JSONObject rs = (JSONObject) o, f = byKey(c.getJSONArray("files"), "id", rs.getString("contractFileId"));
            if (f == null) return fail("文件不存在");
            for (String k : new String[]{"standardPositions", "acrossPositions"})
                for (Object p : StubServer.list(rs, k)) {
                    JSONObject pos = (JSONObject) p;
                    if (k.equals("standardPositions") && (pos.getIntValue("p") < 0 || pos.getIntValue("p") >= f.getJSONArray("pages").size())) return fail("签章位置错误");
                    String sealId = pos.getString("sealId");
                    if (sealId != null && byKey(seals(a, t.getString("companyId")), "sealId", sealId) == null) return fail("印章不可用");
                }
        }
        codes.remove(a.getString("mobile"));
        t.put("signs", recSigns);
        positionsSigned(t, recSigns);
        t.put("signStatus", 1);
        t.put("signTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        boolean all = true;
        for (Object o : c.getJSONArray("targets")) all &= ((JSONObject) o).getIntValue("signStatus") == 1;
        if (all) c.put("status", 2);
        return ok(null);
    }

    /** Fills: each sent widget's value is kept on the target's widget of that file and name; required ones must be filled, attachments uploaded. */
    private JSONObject fill(JSONObject a, JSONObject req) {
        JSONObject[] ct = target(a, req.getString("id"), null);
        if (ct == null) return fail("合同不存在");
        JSONObject c = ct[0], t = ct[1];
        if (c.getIntValue("status") != 0 || t.getIntValue("fillStatus") != 0) return fail("合同当前状态不可填写");
        JSONArray fills = StubServer.list(req, "fills");
        JSONArray widgets = t.getJSONArray("widgets"), values = new JSONArray();
        for (Object o : widgets) {
            JSONObject w = (JSONObject) o, sent = null;
            for (Object f : fills)
                if (w.getString("fileId").equals(((JSONObject) f).getString("contractFileId")))
                    for (Object s : ((JSONObject) f).getJSONArray("widgets")) {
                        JSONObject sw = JSON.parseObject((String) s);
                        if (w.getString("widgetName").equals(sw.getString("widgetName"))) sent = sw;
                    }
            Object value = sent == null ? null : sent.get("widgetValue");
            JSONArray children = sent == null ? null : sent.getJSONArray("childWidgetList");
            boolean filled = value instanceof String ? !((String) value).isEmpty() : Boolean.TRUE.equals(value);
            if (children != null) for (Object ch : children) filled |= Boolean.TRUE.equals(((JSONObject) ch).get("widgetValue"));
            if (!filled && !Boolean.FALSE.equals(w.getBoolean("isRequired"))) return fail("请填写" + w.getString("label"));
            // For an attachment widget, only the fileId is checked against widgetFiles; the file's
            // contents are not checked, because the stub never stores them.
            if (filled && w.getIntValue("signStyle") == 6 && byKey(server.array("widgetFiles"), "fileId", (String) value) == null) return fail("附件不存在");
            values.add(new Object[]{w, value, children});
        }
        for (Object o : values) {
            Object[] v = (Object[]) o;
            JSONObject w = (JSONObject) v[0];
            if (v[1] != null) w.put("widgetValue", v[1]);
            if (v[2] != null) w.put("childWidgetList", v[2]);
        }
        t.put("fillStatus", 1);
        boolean all = true;
        for (Object o : c.getJSONArray("targets")) {
            JSONObject other = (JSONObject) o;
            all &= other.getJSONArray("widgets") == null || other.getIntValue("fillStatus") == 1;
        }
        if (all) c.put("status", 1);
        return ok(null);
    }

    /** An attachment in a multipart body (kept as ISO-8859-1 text by JsonApi): its part "file", ≤ 20 MB, not empty. */
    private JSONObject widgetFile(JSONObject a, String body) {
        // Only the first file part is read. Its size is the number of ISO-8859-1 characters
        // between the part's blank header line and the next boundary. The record keeps only the
        // name, the size and a suffix, not the bytes.
        Matcher m = body == null ? null : Pattern.compile("filename=\"([^\"]*)\"\r\n(?:[^\r\n]+\r\n)*\r\n").matcher(body);
        if (m == null || !m.find()) return fail("请选择文件");
        String name = new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        int end = body.indexOf("\r\n--", m.end());
        long size = (end < 0 ? body.length() : end) - m.end();
        if (size == 0) return fail("文件为空");
        if (size > 20L * 1024 * 1024) return fail("文件不能超过20MB");
        JSONObject f = new JSONObject();
        f.put("fileId", "wf" + (server.array("widgetFiles").size() + 1));
        f.put("fileName", name);
        f.put("fileSize", String.valueOf(size));
        f.put("suffix", name.substring(name.lastIndexOf('.') + 1));
        f.put("accountId", a.getIntValue("id"));
        server.array("widgetFiles").add(f);
        return ok(f);
    }

    /** A handwritten signature (an SVG data URI) becomes the account's newest person seal. */
    private JSONObject uploadSvg(JSONObject a, String uri) {
        String prefix = "data:image/svg+xml;base64,";
        if (uri == null || !uri.startsWith(prefix) || uri.length() == prefix.length()) return fail("签名不能为空");
        JSONObject s = new JSONObject();
        s.put("sealId", "s" + (server.array("seals").size() + 1));
        s.put("sealName", "手写签名");
        s.put("ownerType", 0);
        s.put("ownerId", String.valueOf(a.getIntValue("id")));
        s.put("ownerName", a.getString("name"));
        s.put("w", 171);
        s.put("h", 92);
        s.put("svg", uri.substring(prefix.length()));
        server.array("seals").add(0, s);
        return ok(null);
    }

    // Fixed sign positions: a target's "signPositions" {fileId, p, x, y, signStyle, signType}.

    /** The target's positions go out as contractTargetSignPositions, with the seals made for them (the signer's seals) as signNeedSealVos. */
    private void positions(JSONObject a, JSONObject t, JSONObject d) {
        JSONArray list = new JSONArray();
        for (Object o : StubServer.list(t, "signPositions")) {
            JSONObject v = (JSONObject) ((JSONObject) o).clone();
            v.put("contractFile", new JSONObject().fluentPut("id", v.remove("fileId")));
            list.add(v);
        }
        if (list.isEmpty()) return;
        d.getJSONObject("contractTargetVo").put("contractTargetSignPositions", list);
        d.put("signNeedSealVos", seals(a, t.getString("companyId")));
    }

    /** Each position keeps, as "sign", the standard position signed at its file, page, place and style. */
    private static void positionsSigned(JSONObject t, JSONArray recSigns) {
        for (Object o : StubServer.list(t, "signPositions"))
            for (Object r : recSigns)
                for (Object s : StubServer.list((JSONObject) r, "standardPositions")) {
                    JSONObject pos = (JSONObject) o, sp = (JSONObject) s;
                    if (pos.getString("fileId").equals(((JSONObject) r).getString("contractFileId")) && pos.getIntValue("p") == sp.getIntValue("p")
                            && pos.getFloatValue("x") == sp.getFloatValue("x") && pos.getFloatValue("y") == sp.getFloatValue("y") && pos.getIntValue("signStyle") == sp.getIntValue("signStyle"))
                        pos.put("sign", sp);
                }
    }

    /** Page p of the file with id (the app's uuid) u ("{u}_{p}"), drawn white with its number. */
    private StubServer.Reply page(String id) throws Exception {
        int i = id.lastIndexOf('_');
        for (Object o : server.array("signContracts"))
            for (Object f : ((JSONObject) o).getJSONArray("files")) {
                JSONObject file = (JSONObject) f;
                if (i > 0 && file.getString("id").equals(id.substring(0, i))) {
                    int p = Integer.parseInt(id.substring(i + 1));
                    JSONArray pages = file.getJSONArray("pages");
                    if (p < 0 || p >= pages.size()) break;
                    JSONObject pg = pages.getJSONObject(p);
                    // The page picture is a blank white image at half the stored width and height,
                    // showing only the page number, not the document's content.
                    return new StubServer.Reply(200, "image/png", png(pg.getIntValue("w") / 2, pg.getIntValue("h") / 2, String.valueOf(p + 1), Color.WHITE));
                }
            }
        return new StubServer.Reply(404, "text/plain", new byte[0]);
    }

    private StubServer.Reply sealPic(JSONObject a, String id) throws Exception {
        JSONObject s = byKey(server.array("seals"), "sealId", id);
        if (s == null) return new StubServer.Reply(404, "text/plain", new byte[0]);
        if (s.containsKey("svg")) return new StubServer.Reply(200, "image/svg+xml", Base64.getDecoder().decode(s.getString("svg")));
        // A seal without SVG is drawn as a pink box outlined in red, with its seal id as the only
        // text, not as a real seal image.
        return new StubServer.Reply(200, "image/png", png(s.getIntValue("w"), s.getIntValue("h"), s.getString("sealId"), new Color(255, 235, 235)));
    }

    static byte[] png(int w, int h, String text, Color background) throws Exception {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(background);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.RED);
        g.drawRect(0, 0, w - 1, h - 1);
        g.drawString(text, 4, h / 2 + 5);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
