package com.beldelia.base.app;

import com.beldelia.account.DataManager;
import com.beldelia.manage.http.response.TokenBean;

/** The legacy screens' view of the one login session (made by the Kotlin LoginActivity). */
public class LoginUser {
	private int status;

	/** The session's token, read from the Kotlin session (com.beldelia.account.DataManager) in sessionToken(). */
	public TokenBean getToken() {
		TokenBean token = new TokenBean();
		token.setToken(sessionToken());
		token.setStatus(status);
		return token;
	}

	/** The account's real-name state (RealNameState value) as the server's user info gives it. */
	public void setStatus(int status) {
		this.status = status;
	}

	/** The one place that reads the Kotlin session. */
	private String sessionToken() {
		String token = DataManager.INSTANCE.getToken();
		return token.isEmpty() ? null : token;
	}
}
