/*
 * Data holder for a purchased package: packName, leftNum as an int count and finishTime as a
 * string. Nothing is validated, and a leftNum missing from a reply reads as 0.
 */
package com.beldelia.manage.http.model;

public class MAccountProduct {
    private String packName;
    private int leftNum;
    private String finishTime;
    public String getPackName() { return packName; }
    public void setPackName(String packName) { this.packName = packName; }
    public int getLeftNum() { return leftNum; }
    public void setLeftNum(int leftNum) { this.leftNum = leftNum; }
    public String getFinishTime() { return finishTime; }
    public void setFinishTime(String finishTime) { this.finishTime = finishTime; }
}
