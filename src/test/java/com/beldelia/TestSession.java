package com.beldelia;

import com.alibaba.fastjson.JSONObject;
import com.beldelia.account.DataManager;
import com.beldelia.android.vo.LoginReq;
import com.beldelia.android.vo.LoginRes;
import com.beldelia.base.network.BaseResponse;
import com.beldelia.base.network.EmptyBody;
import com.beldelia.manage.util.CryptTool;
import com.beldelia.stub.StubServer;

import java.util.Locale;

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

    /** Logs in through the JSON API as LoginActivity does (captcha, password as upper-case MD5 hex), keeps the session as its LoginObserver does; throws with the server's message when refused. */
    public static void login(String account, String password) throws Exception {
        ApiService api = ApiClient.INSTANCE.getService();
        String challenge = body(api.captchaInit(new EmptyBody()).execute().body()).getChallenge();
        String md5 = CryptTool.md5Digest(password).toUpperCase(Locale.getDefault());
        LoginRes res = body(api.login(new LoginReq(account, challenge, null, 1, md5, "ok:" + challenge + "|jordan", null,
                "ok:" + challenge, new LoginReq().getAgreementIds())).execute().body());
        DataManager.INSTANCE.setToken(res.getAccessToken());
        DataManager.INSTANCE.setUserInfo(body(api.accountInfo(new EmptyBody()).execute().body()));
    }

    private static <T> T body(BaseResponse<T> r) {
        if (!r.getSuccess()) throw new AssertionError(r.getMessage());
        return r.getData();
    }
}
