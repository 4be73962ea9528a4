/*
 * Serializable contact record with id, email, contactName, mobile, and the groupId and groupName
 * of its group. ScanCode and LinkGroup embed it, and being Serializable lets it travel in a Bundle
 * with them.
 */
package com.beldelia.manage.http.model;

import java.io.Serializable;

/** A contact (a contract recipient) in the user's address book. */
public class MContact implements Serializable {
	/**
	 * id and groupId are primitive longs, so a reply without them gives 0 rather than null.
	 */
	private long id;
	private String email;
	private String contactName;
	private String mobile;
	private long groupId;
	private String groupName;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
