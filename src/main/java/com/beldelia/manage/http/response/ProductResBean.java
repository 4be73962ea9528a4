package com.beldelia.manage.http.response;

public class ProductResBean {
    private java.util.List<com.beldelia.manage.http.model.MProduct> mps;
    public java.util.List<com.beldelia.manage.http.model.MProduct> getMps() { return mps; }
    public void setMps(java.util.List<com.beldelia.manage.http.model.MProduct> mps) { this.mps = mps; }
}
