/*
 * Request body of a signature operation: a record id (0 when unset), a text option, an image
 * source string and a signature name. It is a plain bean with no checks, and its strings stay null
 * until set.
 */
package com.beldelia.manage.http.request;

public class SignatureReqBean {
    private long id;
    private String option;
    private String imgSrc;
    private String signName;
    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getOption() { return option; }
    public void setOption(String option) { this.option = option; }
    public String getImgSrc() { return imgSrc; }
    public void setImgSrc(String imgSrc) { this.imgSrc = imgSrc; }
    public String getSignName() { return signName; }
    public void setSignName(String signName) { this.signName = signName; }
}
