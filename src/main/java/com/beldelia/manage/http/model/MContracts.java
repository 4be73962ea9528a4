/*
 * Serializable contract list entry with id, topic, parentAccount, createTime, status and
 * contractType. Unlike MContract it is Serializable, so a row can be passed to another screen in a
 * Bundle.
 */
package com.beldelia.manage.http.model;

import java.io.Serializable;

public class MContracts implements Serializable {
    private long id;
    private String topic;
    private String parentAccount;
    private String createTime;
    /**
     * status is a boxed Integer, so a missing status stays null, and unboxing it to an int would
     * then throw.
     */
    private Integer status;
    private int contractType;
    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getTopic() { return topic; }
    public void setTopic(String topic) { this.topic = topic; }
    public String getParentAccount() { return parentAccount; }
    public void setParentAccount(String parentAccount) { this.parentAccount = parentAccount; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public Integer getStatus() { return status; }
    public void setStatus(Integer status) { this.status = status; }
    public int getContractType() { return contractType; }
    public void setContractType(int contractType) { this.contractType = contractType; }
}
