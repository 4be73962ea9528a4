/*
 * Request body naming a contract by id and contractType, with option, status and a free-text
 * reason. The int fields are sent as 0 when not set, and fastjson leaves reason out of its output
 * while it is null.
 */
package com.beldelia.manage.http.request;

public class ContractReqBean {
    private long id;
    private int contractType;
    private int option;
    private int status;
    private String reason;
    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public int getContractType() { return contractType; }
    public void setContractType(int contractType) { this.contractType = contractType; }
    public int getOption() { return option; }
    public void setOption(int option) { this.option = option; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getReason() { return reason; }
    public void setReason(String reason) { this.reason = reason; }
}
