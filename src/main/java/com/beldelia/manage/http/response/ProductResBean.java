/*
 * Reply data carrying the list of MProduct entries, null until the reply sets it.
 */
package com.beldelia.manage.http.response;

import com.beldelia.manage.http.model.MProduct;

import java.util.List;

public class ProductResBean {
    private List<MProduct> mps;
    public List<MProduct> getMps() { return mps; }
    public void setMps(List<MProduct> mps) { this.mps = mps; }
}
