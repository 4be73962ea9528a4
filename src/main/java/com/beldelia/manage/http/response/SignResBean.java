/*
 * Reply data carrying one image URL string, null until set.
 */
package com.beldelia.manage.http.response;

public class SignResBean {
    private String imageUrl;
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
}
