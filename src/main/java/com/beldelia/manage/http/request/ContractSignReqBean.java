/*
 * Serializable body of a signing request. It holds the contract id and type, pdfno, the x and y
 * placement as strings, the signature image as Base64 text, whether eID is used, the SMS code and
 * an eID verification block. Eid2SignVerifyBean is Serializable too, so the whole body can travel
 * in a Bundle between screens.
 */
package com.beldelia.manage.http.request;

import java.io.Serializable;

public class ContractSignReqBean implements Serializable {
    private long id;
    private int contractType;
    private String pdfno;
    private String x;
    private String y;
    private String signimgbase64;
    /**
     * fastjson takes the property name from the accessors getIsUserEid/setIsUserEid, so the JSON
     * key is isUserEid.
     */
    private boolean isUserEid;
    private String sms;
    private Eid2SignVerifyBean eidSignVerify;
    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public int getContractType() { return contractType; }
    public void setContractType(int contractType) { this.contractType = contractType; }
    public String getPdfno() { return pdfno; }
    public void setPdfno(String pdfno) { this.pdfno = pdfno; }
    public String getX() { return x; }
    public void setX(String x) { this.x = x; }
    public String getY() { return y; }
    public void setY(String y) { this.y = y; }
    public String getSignimgbase64() { return signimgbase64; }
    public void setSignimgbase64(String signimgbase64) { this.signimgbase64 = signimgbase64; }
    public boolean getIsUserEid() { return isUserEid; }
    public void setIsUserEid(boolean isUserEid) { this.isUserEid = isUserEid; }
    public String getSms() { return sms; }
    public void setSms(String sms) { this.sms = sms; }
    public Eid2SignVerifyBean getEidSignVerify() { return eidSignVerify; }
    public void setEidSignVerify(Eid2SignVerifyBean eidSignVerify) { this.eidSignVerify = eidSignVerify; }
}
