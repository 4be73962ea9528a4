/*
 * Data holder for a contract's id, contractType, message, contractStatus and finishDate, with
 * plain accessors. The int type and status values are not interpreted here, and a field absent
 * from a reply stays 0 or null.
 */
package com.beldelia.manage.http.model;

public class MContract {
    private long id;
    private int contractType;
    private String message;
    private int contractStatus;
    private String finishDate;
    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public int getContractType() { return contractType; }
    public void setContractType(int contractType) { this.contractType = contractType; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public int getContractStatus() { return contractStatus; }
    public void setContractStatus(int contractStatus) { this.contractStatus = contractStatus; }
    public String getFinishDate() { return finishDate; }
    public void setFinishDate(String finishDate) { this.finishDate = finishDate; }
}
