/*
 * Reply data holding the list of MContact entries; it is null until set and is held by reference,
 * not copied.
 */
package com.beldelia.manage.http.response;

import com.beldelia.manage.http.model.MContact;
import java.util.List;

public class ContactResBean {
    private List<MContact> mcList;
    public List<MContact> getMcList() { return mcList; }
    public void setMcList(List<MContact> mcList) { this.mcList = mcList; }
}
