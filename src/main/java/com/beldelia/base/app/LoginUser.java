package com.beldelia.base.app;

import com.beldelia.account.DataManager;
import com.beldelia.account.UserInfo;
import com.beldelia.manage.http.response.TokenBean;
import com.beldelia.manage.http.response.UserInfoResBean;

import org.apache.commons.lang.StringUtils;

/** The legacy screens' view of the one login session (made by the Kotlin LoginActivity). */
public class LoginUser {
	private UserInfoResBean mAccount = new UserInfoResBean();

	/** The session's token, read from the Kotlin session (com.beldelia.account.DataManager) in sessionToken(). */
	public TokenBean getToken() {
		TokenBean token = new TokenBean();
		token.setToken(sessionToken());
		token.setStatus(getAccount().getStatus());
		return token;
	}

	/** The one place that reads the Kotlin session. */
	private String sessionToken() {
		String token = DataManager.INSTANCE.getToken();
		return token.isEmpty() ? null : token;
	}

	/** The account last loaded from userInfo.action; until then (or for another login) the Kotlin session's. */
	public UserInfoResBean getAccount() {
		UserInfo user = DataManager.INSTANCE.getUserInfo();
		if (!user.getAccount().equals(mAccount.getAccount())) {
			mAccount = new UserInfoResBean();
			mAccount.setAccount(user.getAccount());
			mAccount.setMobile(user.getMobile());
			mAccount.setName(user.getRealName());
			mAccount.setStatus(user.getStatus());
		}
		return mAccount;
	}

	/** Keeps the loaded account and gives its name and real-name state to the Kotlin session. */
	public void setAccount(UserInfoResBean account) {
		mAccount = account;
		UserInfo user = DataManager.INSTANCE.getUserInfo();
		DataManager.INSTANCE.setUserInfo(new UserInfo(user.getAccount(), user.getAccountId(), user.getMobile(), account.getStatus(),
				StringUtils.defaultString(account.getName()), user.getLogo()));
	}
}
