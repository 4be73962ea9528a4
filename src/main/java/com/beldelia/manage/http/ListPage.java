/*
 * One page of a list reply: totalSize plus the raw dataList as a fastjson JSONArray. Callers parse
 * the rows into their own class, as OrderListActivity does with MTrans.
 */
package com.beldelia.manage.http;

import com.alibaba.fastjson.JSONArray;

public class ListPage {
    private int totalSize;
    private JSONArray dataList;
    public int getTotalSize() { return totalSize; }
    public void setTotalSize(int totalSize) { this.totalSize = totalSize; }
    public JSONArray getDataList() { return dataList; }
    public void setDataList(JSONArray dataList) { this.dataList = dataList; }
}
