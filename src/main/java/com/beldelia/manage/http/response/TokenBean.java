package com.beldelia.manage.http.response;

/** The session token the legacy requests carry, and the account's real-name status (RealNameState key). */
public class TokenBean {
	private String token;
	private int status;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
