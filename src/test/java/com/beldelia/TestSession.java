package com.beldelia;

import com.alibaba.fastjson.JSONObject;
import com.beldelia.account.DataManager;
import com.beldelia.android.vo.GeetestInitRes;
import com.beldelia.android.vo.LoginReq;
import com.beldelia.android.vo.LoginRes;
import com.beldelia.base.network.BaseResponse;
import com.beldelia.base.network.EmptyBody;
import com.beldelia.stub.StubServer;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;

import api.ApiClient;
import api.ApiService;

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

    /** Logs in through the app's own login call (captcha passed as the captcha stand-in does, password as upper-case MD5 hex) and keeps the session as LoginObserver does: token, then account info. */
    public static void login(String account, String password) throws Exception {
        ApiService api = ApiClient.INSTANCE.getService();
        GeetestInitRes c = api.captchaInit(new EmptyBody()).execute().body().getData();
        String md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8))));
        BaseResponse<LoginRes> r = api.login(new LoginReq(account, c.getChallenge(), null, 1, md5, "ok:" + c.getChallenge() + "|jordan", null,
                "ok:" + c.getChallenge(), new ArrayList<>())).execute().body();
        if (!r.getSuccess()) throw new AssertionError(r.getMessage());
        DataManager.INSTANCE.setToken(r.getData().getAccessToken());
        DataManager.INSTANCE.setUserInfo(api.accountInfo(new EmptyBody()).execute().body().getData());
    }
}
