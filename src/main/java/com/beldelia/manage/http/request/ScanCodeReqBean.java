/*
 * Request body of a code scan: a uuid string and an int option, which is 0 until set.
 */
package com.beldelia.manage.http.request;

public class ScanCodeReqBean {
    private String uuid;
    private int option;
    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public int getOption() { return option; }
    public void setOption(int option) { this.option = option; }
}
