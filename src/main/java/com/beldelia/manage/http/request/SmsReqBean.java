/*
 * Request body for an SMS: the target mobile number and an int type, which is 0 until set.
 */
package com.beldelia.manage.http.request;

public class SmsReqBean {
    private String mobile;
    private int type;
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
