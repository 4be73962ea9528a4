/*
 * Request body with a mobile, its sms code and an int verifyType whose values are not interpreted
 * here. verifyType is 0 unless it is set.
 */
package com.beldelia.manage.http.request;

public class BindMobileReqBean {
    private String mobile;
    private String sms;
    private int verifyType;
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getSms() { return sms; }
    public void setSms(String sms) { this.sms = sms; }
    public int getVerifyType() { return verifyType; }
    public void setVerifyType(int verifyType) { this.verifyType = verifyType; }
}
