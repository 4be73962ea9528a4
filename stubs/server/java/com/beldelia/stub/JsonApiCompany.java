package com.beldelia.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import javax.imageio.ImageIO;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import static com.beldelia.stub.JsonApi.fail;
import static com.beldelia.stub.JsonApi.ok;

/**
 * JSON API calls of the companies and seals. State in server.data: companies (companyId, companyName,
 * companyCode, authenticateStatus 4 = certified, 1/2/3/6 in review, 0 not certified, 5 rejected with remark;
 * hasCert = the company holds a valid certificate), companyMembers (accountId, companyId, isCoreManager),
 * seals (sealId, companyId, sealName, accountId).
 */
public class JsonApiCompany implements JsonApi.Section {
    private final StubServer server;

    JsonApiCompany(StubServer server) {
        this.server = server;
    }

    /** The answer to one call, or null for a path this class does not serve. */
    public StubServer.Reply handle(String path, JSONObject req, String token) throws Exception {
        if (!path.startsWith("company/") && !path.startsWith("seal/") && !path.equals("cert/check")) return null;
        JSONObject a = server.json.accountOf(token);
        if (a == null) return StubServer.Reply.json(fail("113652", "登录已失效，请重新登录"));
        int me = a.getIntValue("id");
        if (path.startsWith("company/info/")) {
            JSONObject c = member(me, path.substring("company/info/".length()));
            if (c == null) return reply(fail("1", "企业不存在"));
            JSONObject d = new JSONObject();
            for (String k : new String[]{"companyId", "companyName", "companyCode", "authenticateStatus", "remark"}) d.put(k, c.get(k));
            return reply(ok(d));
        }
        switch (path) {
            case "company/list": {
                JSONArray list = new JSONArray();
                for (Object o : server.array("companyMembers")) {
                    JSONObject m = (JSONObject) o;
                    if (m.getIntValue("accountId") != me) continue;
                    JSONObject d = account(company(m.getString("companyId")));
                    d.put("isCoreManager", m.getIntValue("isCoreManager"));
                    list.add(d);
                }
                return reply(ok(list));
            }
            case "company/add": {
                String name = req.getString("companyName");
                if (name == null || name.trim().isEmpty()) return reply(fail("1", "请输入企业名称"));
                for (Object o : server.array("companies"))
                    if (name.trim().equals(((JSONObject) o).getString("companyName"))) return reply(fail("1", "该企业已存在，请申请加入"));
                JSONObject c = new JSONObject();
                c.put("companyId", "c" + (server.array("companies").size() + 1));
                c.put("companyName", name.trim());
                c.put("companyCode", String.format("91000000%010d", server.array("companies").size() + 1));
                c.put("companyEmail", req.getString("companyEmail"));
                c.put("authenticateStatus", 0);
                server.array("companies").add(c);
                addMember(me, c.getString("companyId"), 1);
                JSONObject d = new JSONObject();
                d.put("companyId", c.getString("companyId"));
                d.put("companyCode", c.getString("companyCode"));
                d.put("name", c.getString("companyName"));
                return reply(ok(d));
            }
            case "company/search": {
                String q = req.getString("param");
                JSONArray list = new JSONArray();
                if (q != null && !q.trim().isEmpty())
                    for (Object o : server.array("companies"))
                        if (((JSONObject) o).getString("companyName").contains(q.trim())) list.add(account((JSONObject) o));
                return reply(ok(list));
            }
            case "company/join": {
                String id = req.getString("applyCompanyId");
                if (company(id) == null) return reply(fail("1", "企业不存在"));
                if (member(me, id) != null) return reply(fail("1", "您已是该企业成员"));
                addMember(me, id, 0);
                return reply(ok(null));
            }
            case "seal/preview": {
                String name = req.getString("corporationName");
                if (name == null || name.isEmpty()) return reply(fail("1", "请输入印章名称"));
                return reply(ok(sealImage(name)));
            }
            case "cert/check": {
                JSONObject c = member(me, req.getString("companyId"));
                JSONObject d = new JSONObject();
                d.put("hasValidCertificate", c != null && c.getIntValue("authenticateStatus") == 4 && c.getBooleanValue("hasCert"));
                return reply(ok(d));
            }
            case "seal/add": {
                JSONObject c = member(me, req.getString("companyId"));
                String name = req.getString("sealName");
                if (c == null || c.getIntValue("authenticateStatus") != 4) return reply(fail("1", "企业未认证"));
                if (!c.getBooleanValue("hasCert")) return reply(fail("1", "企业没有有效证书"));
                if (name == null || name.trim().isEmpty()) return reply(fail("1", "请输入印章名称"));
                JSONObject s = new JSONObject();
                s.put("sealId", "s" + (server.array("seals").size() + 1));
                s.put("companyId", c.getString("companyId"));
                s.put("sealName", name.trim());
                s.put("accountId", me);
                s.fluentPut("ownerType", 1).fluentPut("ownerId", c.getString("companyId")).fluentPut("ownerName", c.getString("companyName")).fluentPut("w", 150).fluentPut("h", 150);
                server.array("seals").add(s);
                return reply(ok(null));
            }
            default: return null;
        }
    }

    private JSONObject company(String id) {
        for (Object o : server.array("companies")) if (((JSONObject) o).getString("companyId").equals(id)) return (JSONObject) o;
        return null;
    }

    /** The company, if the account is one of its members. */
    private JSONObject member(int account, String companyId) {
        for (Object o : server.array("companyMembers")) {
            JSONObject m = (JSONObject) o;
            if (m.getIntValue("accountId") == account && m.getString("companyId").equals(companyId)) return company(companyId);
        }
        return null;
    }

    private void addMember(int account, String companyId, int coreManager) {
        JSONObject m = new JSONObject();
        m.put("accountId", account);
        m.put("companyId", companyId);
        m.put("isCoreManager", coreManager);
        server.array("companyMembers").add(m);
    }

    /** A company as the app's vo.Account. */
    private static JSONObject account(JSONObject c) {
        JSONObject d = new JSONObject();
        for (String k : new String[]{"companyId", "companyName", "companyCode", "authenticateStatus"}) d.put(k, c.get(k));
        d.put("id", c.get("companyId"));
        return d;
    }

    /** A round red company seal with the name inside, as a base64 PNG. */
    static String sealImage(String name) throws Exception {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xD0, 0x10, 0x10));
        g.setStroke(new BasicStroke(8));
        g.drawOval(8, 8, 224, 224);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(12, Math.min(40, 200 / Math.max(1, name.length())))));
        int w = g.getFontMetrics().stringWidth(name);
        g.drawString(name, 120 - w / 2, 128);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static StubServer.Reply reply(JSONObject r) {
        return StubServer.Reply.json(r);
    }
}
