/*
 * Holds the values of one contract-send request as plain properties on top of JsonBean, with no
 * checks or conversions; callers set fields and read them back unchanged.
 */
package com.beldelia.manage.http.request;

import com.beldelia.manage.http.JsonBean;
import com.beldelia.manage.http.model.MContact;

import java.util.List;

public class ContractSendReqBean extends JsonBean {

    private String pdfno;
    private String finishDate;
    private String sms;
    private String topic;
    private String message;
    /**
     * Boxed Integer, so sendKind stays null until set rather than defaulting to zero.
     */
    private Integer sendKind;
    private String uuid;
    /**
     * setMcList stores the caller's list itself, not a copy, so later edits to that list show up
     * here.
     */
    private List<MContact> mcList;
    private Eid2SignVerifyBean eidSignVerify;
    /**
     * Kept as a String, like x and y below, so any conversion happens before the setter is called.
     */
    private String signimgbase64;
    private String x;
    private String y;
    /**
     * Starts as false, but as a boxed Boolean it becomes null if setIsUserEid(null) is called.
     */
    private Boolean isUserEid = false;

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getPdfno() {
        return pdfno;
    }

    public void setPdfno(String pdfno) {
        this.pdfno = pdfno;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getFinishDate() {
        return finishDate;
    }

    public void setFinishDate(String finishDate) {
        this.finishDate = finishDate;
    }

    public String getSms() {
        return sms;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Integer getSendKind() {
        return sendKind;
    }

    public void setSendKind(Integer sendKind) {
        this.sendKind = sendKind;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The getter is named getIsUserEid rather than isIsUserEid, so serializers that follow
     * JavaBeans getter names see a property called isUserEid.
     */
    public Boolean getIsUserEid() {
        return isUserEid;
    }

    public void setIsUserEid(Boolean userEid) {
        isUserEid = userEid;
    }

    public List<MContact> getMcList() {
        return mcList;
    }

    public void setMcList(List<MContact> mcList) {
        this.mcList = mcList;
    }

    public Eid2SignVerifyBean getEidSignVerify() {
        return eidSignVerify;
    }

    public void setEidSignVerify(Eid2SignVerifyBean eidSignVerify) {
        this.eidSignVerify = eidSignVerify;
    }

    public String getSignimgbase64() {
        return signimgbase64;
    }

    public void setSignimgbase64(String signimgbase64) {
        this.signimgbase64 = signimgbase64;
    }
}
