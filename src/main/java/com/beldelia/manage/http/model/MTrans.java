/*
 * Serializable order record with serialNo, payPrice, createTime, payStatus and remark.
 * OrderListActivity parses one from each element of a ListPage's dataList.
 */
package com.beldelia.manage.http.model;

import java.io.Serializable;

public class MTrans implements Serializable {
    private String serialNo;
    private double payPrice;
    private String createTime;
    /**
     * payStatus is a primitive int, so an element without it parses as 0.
     */
    private int payStatus;
    private String remark;
    public String getSerialNo() { return serialNo; }
    public void setSerialNo(String serialNo) { this.serialNo = serialNo; }
    public double getPayPrice() { return payPrice; }
    public void setPayPrice(double payPrice) { this.payPrice = payPrice; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public int getPayStatus() { return payStatus; }
    public void setPayStatus(int payStatus) { this.payStatus = payStatus; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
}
