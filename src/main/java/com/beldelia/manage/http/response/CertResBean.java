/*
 * Reply data describing a certificate: OU1_Name, OO and OU2 as text, with start and end dates kept
 * as unparsed strings. The getter and setter names follow the fields' capitals and underscore, so
 * renaming either changes the property names a bean mapper sees.
 */
package com.beldelia.manage.http.response;

public class CertResBean {
    private String OU1_Name;
    private String OO;
    private String OU2;
    private String startDate;
    private String endDate;
    public String getOU1_Name() { return OU1_Name; }
    public void setOU1_Name(String OU1_Name) { this.OU1_Name = OU1_Name; }
    public String getOO() { return OO; }
    public void setOO(String OO) { this.OO = OO; }
    public String getOU2() { return OU2; }
    public void setOU2(String OU2) { this.OU2 = OU2; }
    public String getStartDate() { return startDate; }
    public void setStartDate(String startDate) { this.startDate = startDate; }
    public String getEndDate() { return endDate; }
    public void setEndDate(String endDate) { this.endDate = endDate; }
}
