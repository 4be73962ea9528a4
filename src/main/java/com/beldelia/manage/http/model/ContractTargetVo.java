/*
 * Data holder for one signer of a contract: name, mobile, email, signTime as a string and an int
 * status, with plain accessors. Unlike several sibling models it is not Serializable, so it cannot
 * go into a Bundle as it stands.
 */
package com.beldelia.manage.http.model;

public class ContractTargetVo {
    private String name;
    private String mobile;
    private String email;
    private String signTime;
    private int status;
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getSignTime() { return signTime; }
    public void setSignTime(String signTime) { this.signTime = signTime; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
}
