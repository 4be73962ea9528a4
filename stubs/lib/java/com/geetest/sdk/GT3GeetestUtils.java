package com.geetest.sdk;

import android.content.Context;
import org.json.JSONObject;

/**
 * Stand-in for the Geetest GT3 SDK (the served com.geetest.sensebot SDK loads its captcha from Geetest's
 * servers, which can't be reached here). The flow is the SDK's: startCustomFlow asks the app for API1
 * (onButtonClick), the app hands the server's answer to the config and calls getGeetest; the captcha then
 * counts as solved and onDialogResult gets geetest_challenge/validate/seccode, the validate being
 * "ok:" + challenge, which the server stand-in checks against the challenges it issued.
 */
public class GT3GeetestUtils {
    private GT3ConfigBean config;

    public GT3GeetestUtils(Context context) {}

    public void init(GT3ConfigBean config) { this.config = config; }

    public void startCustomFlow() { config.getListener().onButtonClick(); }

    public void getGeetest() {
        JSONObject api1 = config.getApi1Json();
        String challenge = api1 == null ? "" : api1.optString("challenge");
        if (api1 == null || api1.optInt("success") != 1 || challenge.isEmpty()) {
            config.getListener().onFailed(new GT3ErrorBean("-1", "api1 failed"));
            return;
        }
        try {
            JSONObject r = new JSONObject().put("geetest_challenge", challenge)
                    .put("geetest_validate", "ok:" + challenge).put("geetest_seccode", "ok:" + challenge + "|jordan");
            config.getListener().onDialogResult(r.toString());
        } catch (Exception e) {
            config.getListener().onFailed(new GT3ErrorBean("-2", String.valueOf(e)));
        }
    }

    public void showSuccessDialog() {}
    public void showFailedDialog() {}
    public void dismissGeetestDialog() {}
    public void destory() {}
}
