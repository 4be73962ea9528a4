package com.beldelia;

import com.alibaba.fastjson.JSONObject;
import com.beldelia.account.DataManager;
import com.beldelia.stub.StubServer;

/** Logs an account in for the legacy screens: a server token in DataManager. For now the token is put into the server's "tokens" directly (until the JSON API's login call exists). */
public final class TestSession {
    public static void login(StubServer server, String account) {
        int id = 0;
        for (Object o : server.data.getJSONArray("accounts"))
            if (account.equals(((JSONObject) o).getString("account"))) id = ((JSONObject) o).getIntValue("id");
        if (!server.data.containsKey("tokens")) server.data.put("tokens", new JSONObject());
        String token = "t-" + account;
        server.data.getJSONObject("tokens").put(token, id);
        DataManager.INSTANCE.setToken(token);
    }
}
