/*
 * Request body naming a product by its numeric id and a serial number; productId reads 0 until it
 * is set.
 */
package com.beldelia.manage.http.request;

public class ProductReqBean {
    private long productId;
    private String serialNo;
    public long getProductId() { return productId; }
    public void setProductId(long productId) { this.productId = productId; }
    public String getSerialNo() { return serialNo; }
    public void setSerialNo(String serialNo) { this.serialNo = serialNo; }
}
