/*
 * Serializable result of reading a contact code: uuid, op and the contact as an MContact.
 * ScanCodeActivity fills it with fastjson from the entered text and returns it in a Bundle.
 */
package com.beldelia.manage.http;

import com.beldelia.manage.http.model.MContact;
import java.io.Serializable;

public class ScanCode implements Serializable {
    private String uuid;
    private String op;
    private MContact user;
    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public String getOp() { return op; }
    public void setOp(String op) { this.op = op; }
    public MContact getUser() { return user; }
    public void setUser(MContact user) { this.user = user; }
}
