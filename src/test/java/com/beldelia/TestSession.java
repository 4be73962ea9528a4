package com.beldelia;

import com.alibaba.fastjson.JSONObject;
import com.beldelia.account.DataManager;
import com.beldelia.account.UserInfo;
import com.beldelia.stub.StubServer;

/** A signed-in session for the first account: the server holds the token, DataManager the token and user, as LoginActivity's success leaves them. */
public final class TestSession {
    public static void login(StubServer server) {
        JSONObject tokens = server.data.getJSONObject("tokens");
        if (tokens == null) server.data.put("tokens", tokens = new JSONObject());
        tokens.put("test-token", 1);
        DataManager.INSTANCE.setToken("test-token");
        DataManager.INSTANCE.setUserInfo(new UserInfo("13800000001", "1", "13800000001", 2, "张三", ""));
    }
}
