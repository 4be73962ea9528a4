/*
 * Request body carrying a single account string.
 */
package com.beldelia.manage.http.request;

public class AccountReqBean {
    private String account;
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
}
