/*
 * Each field is filled one at a time through its setter and read back through a plain getter. No
 * step here validates the values or links one field to another.
 */
package com.beldelia.manage.http.response;

import com.beldelia.manage.http.model.MAccountProduct;

import java.util.List;

/** The logged-in account: login name, mobile, name, ID code, real-name status (RealNameState key) and packages. */
public class UserInfoResBean {
    /**
     * aps holds the account's MAccountProduct entries; it is null until set, and getAps returns
     * the stored list itself, not a copy.
     */
    private List<MAccountProduct> aps;
    private String account;
    private String mobile;
    private String name;
    private String idCode;
    /**
     * status is 0 until set, so an unset status cannot be told apart from a status that is really
     * 0.
     */
    private int status;
    public List<MAccountProduct> getAps() { return aps; }
    public void setAps(List<MAccountProduct> aps) { this.aps = aps; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIdCode() { return idCode; }
    public void setIdCode(String idCode) { this.idCode = idCode; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
}
