package com.geetest.sdk;

import org.json.JSONObject;

/** Stand-in for the Geetest GT3 SDK's config (the served SDK needs Geetest's own servers): the settings the app makes and the API1 data. */
public class GT3ConfigBean {
    private GT3Listener listener;
    private JSONObject api1Json;

    public void setPattern(int pattern) {}
    public void setUnCanceledOnTouchKeyCodeBack(boolean b) {}
    public void setCanceledOnTouchOutside(boolean b) {}
    public void setLang(String lang) {}
    public GT3Listener getListener() { return listener; }
    public void setListener(GT3Listener listener) { this.listener = listener; }
    public JSONObject getApi1Json() { return api1Json; }
    public void setApi1Json(JSONObject api1Json) { this.api1Json = api1Json; }
}
