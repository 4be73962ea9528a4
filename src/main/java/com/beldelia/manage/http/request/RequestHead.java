package com.beldelia.manage.http.request;

/** Head of every legacy request: the session token (null before login) and the page asked for (0 when not paged). */
public class RequestHead {
	private String token;
	private int currentPageNo;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getCurrentPageNo() {
		return currentPageNo;
	}

	public void setCurrentPageNo(int currentPageNo) {
		this.currentPageNo = currentPageNo;
	}
}
