/*
 * Holds a feedback entry's type code as a boxed Integer, null until set, and its text content as a
 * String.
 */
package com.beldelia.manage.http.request;

public class QuestionFeedBackReqBean {

    private Integer qfType;
    private String qfContent;

    public Integer getQfType() {
        return qfType;
    }

    public void setQfType(Integer qfType) {
        this.qfType = qfType;
    }

    public String getQfContent() {
        return qfContent;
    }

    public void setQfContent(String qfContent) {
        this.qfContent = qfContent;
    }
}
