package com.geetest.sdk;

/** Stand-in for the Geetest GT3 SDK's listener. */
public abstract class GT3Listener {
    public abstract void onReceiveCaptchaCode(int i);
    public abstract void onDialogResult(String result);
    public abstract void onStatistics(String result);
    public abstract void onClosed(int i);
    public abstract void onSuccess(String result);
    public abstract void onFailed(GT3ErrorBean error);
    public abstract void onButtonClick();
}
