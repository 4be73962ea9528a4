package com.beldelia.base.app;

import com.beldelia.account.DataManager;
import com.beldelia.manage.http.response.TokenBean;
import com.beldelia.manage.http.response.UserInfoResBean;

/** The legacy screens' view of the one login session (made by the Kotlin LoginActivity). */
public class LoginUser {
	private UserInfoResBean mAccount = new UserInfoResBean();

	/** The session's token, read from the Kotlin session (com.beldelia.account.DataManager) in sessionToken(). */
	public TokenBean getToken() {
		TokenBean token = new TokenBean();
		token.setToken(sessionToken());
		token.setStatus(mAccount.getStatus());
		return token;
	}

	/** The account's real-name state (RealNameState value) as the server's user info gives it. */
	public void setStatus(int status) {
		mAccount.setStatus(status);
	}

	/** The one place that reads the Kotlin session. */
	private String sessionToken() {
		String token = DataManager.INSTANCE.getToken();
		return token.isEmpty() ? null : token;
	}

	/** The account last loaded from userInfo.action (CenterFragment); empty until then. */
	public UserInfoResBean getAccount() {
		return mAccount;
	}

	public void setAccount(UserInfoResBean account) {
		mAccount = account;
	}
}
