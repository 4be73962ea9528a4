/*
 * Data holder for a saved signature: id, defaultFlag as an int, signName, createTime and imageUrl.
 * Each field has a plain getter and setter. Nothing checks the values, defaultFlag's values are
 * not interpreted here, and the class is not Serializable.
 */
package com.beldelia.manage.http.model;

public class MSignature {
    private long id;
    private int defaultFlag;
    private String signName;
    private String createTime;
    private String imageUrl;
    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public int getDefaultFlag() { return defaultFlag; }
    public void setDefaultFlag(int defaultFlag) { this.defaultFlag = defaultFlag; }
    public String getSignName() { return signName; }
    public void setSignName(String signName) { this.signName = signName; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
}
