package com.beldelia;

import com.alibaba.fastjson.JSONObject;
import com.beldelia.account.DataManager;
import com.beldelia.account.UserInfo;
import com.beldelia.stub.StubServer;

/**
 * A session as LoginActivity's success path leaves it (token and user info in DataManager), for tests that
 * start behind the login's certificate check. The stand-in has no JSON login yet, so the token is entered
 * into its state ("tokens") as its login would.
 */
public final class TestSession {
    public static String login(StubServer server) {
        return login(server, 1);
    }

    public static String login(StubServer server, int accountId) {
        JSONObject a = null;
        for (Object o : server.data.getJSONArray("accounts")) {
            if (((JSONObject) o).getIntValue("id") == accountId) a = (JSONObject) o;
        }
        String token = "test-token-" + accountId;
        server.data.getJSONObject("tokens").put(token, accountId);
        DataManager.INSTANCE.setToken(token);
        DataManager.INSTANCE.setUserInfo(new UserInfo(a.getString("account"), String.valueOf(accountId), a.getString("mobile"),
                a.getIntValue("status"), a.getString("name"), ""));
        return token;
    }
}
