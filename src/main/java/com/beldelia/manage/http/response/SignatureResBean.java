package com.beldelia.manage.http.response;

public class SignatureResBean {
    private java.util.List<com.beldelia.manage.http.model.MSignature> list;
    public java.util.List<com.beldelia.manage.http.model.MSignature> getList() { return list; }
    public void setList(java.util.List<com.beldelia.manage.http.model.MSignature> list) { this.list = list; }
}
