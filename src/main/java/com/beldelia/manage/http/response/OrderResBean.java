/*
 * WXPayEntryActivity reads this object back in two ways: from bundle key PRODUCT as a
 * Serializable, and parsed from JSON in a pay response's extData. It and its nested WxAppPay
 * therefore both implement Serializable and keep bean-style accessors.
 */
package com.beldelia.manage.http.response;

import com.beldelia.manage.http.model.MTrans;

import java.io.Serializable;

/** An order (mt) and the WeChat prepay data the server made for it. */
public class OrderResBean implements Serializable {
    private MTrans mt;
    private WxAppPay wxAppPay;
    public MTrans getMt() { return mt; }
    public void setMt(MTrans mt) { this.mt = mt; }
    public WxAppPay getWxAppPay() { return wxAppPay; }
    public void setWxAppPay(WxAppPay wxAppPay) { this.wxAppPay = wxAppPay; }

    /**
     * Only the prepay id is kept; the class is static, so it can be built and deserialized without
     * an outer OrderResBean.
     */
    public static class WxAppPay implements Serializable {
        private String prepayId;
        public String getPrepayId() { return prepayId; }
        public void setPrepayId(String prepayId) { this.prepayId = prepayId; }
    }
}
