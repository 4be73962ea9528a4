/*
 * Serializable message with id, header, content and a read flag.
 */
package com.beldelia.manage.http.model;

import java.io.Serializable;

public class MLetter implements Serializable {
    private long id;
    private String header;
    private String content;
    /**
     * isRead is boxed, so a reply without it gives null rather than 0, and comparisons must allow
     * for that.
     */
    private Integer isRead;
    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getHeader() { return header; }
    public void setHeader(String header) { this.header = header; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public Integer getIsRead() { return isRead; }
    public void setIsRead(Integer isRead) { this.isRead = isRead; }
}
