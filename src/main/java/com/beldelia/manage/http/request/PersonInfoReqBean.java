/*
 * Request body of a personal identity check: a verify type, the person's name, ID card number,
 * bank card number, phone number and a verification code. It is a plain mutable bean; every field
 * starts null, and nothing here checks, trims or validates the values before they are sent.
 */
package com.beldelia.manage.http.request;

public class PersonInfoReqBean {
    private String verifyType;
    private String name;
    private String idCard;
    private String bankNo;
    private String phoneNumber;
    private String verifyCode;
    public String getVerifyType() { return verifyType; }
    public void setVerifyType(String verifyType) { this.verifyType = verifyType; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIdCard() { return idCard; }
    public void setIdCard(String idCard) { this.idCard = idCard; }
    public String getBankNo() { return bankNo; }
    public void setBankNo(String bankNo) { this.bankNo = bankNo; }
    public String getPhoneNumber() { return phoneNumber; }
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
    public String getVerifyCode() { return verifyCode; }
    public void setVerifyCode(String verifyCode) { this.verifyCode = verifyCode; }
}
