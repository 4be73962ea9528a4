/*
 * Serializable holder for a contact group: group, groupId, groupName and the MContact entries in
 * it. MContact is Serializable too, so the group can go into a Bundle as long as the List
 * implementation it holds is Serializable.
 */
package com.beldelia.manage.http;

import com.beldelia.manage.http.model.MContact;
import java.io.Serializable;
import java.util.List;

public class LinkGroup implements Serializable {
    private int group;
    private long groupId;
    private String groupName;
    private List<MContact> list;
    public int getGroup() { return group; }
    public void setGroup(int group) { this.group = group; }
    public long getGroupId() { return groupId; }
    public void setGroupId(long groupId) { this.groupId = groupId; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public List<MContact> getList() { return list; }
    public void setList(List<MContact> list) { this.list = list; }
}
