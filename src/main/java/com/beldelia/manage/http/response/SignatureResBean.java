/*
 * Reply data carrying a list of MSignature entries; the getter returns the held list itself.
 */
package com.beldelia.manage.http.response;

import com.beldelia.manage.http.model.MSignature;

import java.util.List;

public class SignatureResBean {
    private List<MSignature> list;
    public List<MSignature> getList() { return list; }
    public void setList(List<MSignature> list) { this.list = list; }
}
