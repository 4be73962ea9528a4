package com.beldelia.manage.http;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.beldelia.base.app.BaseActivity;

/**
 * Reads the reply envelope {code, msg, data}: code 0 hands data (as T) to onResponseSuccess; any other code shows
 * the server's msg, and CODE_SESSION_INVALID also goes back to the login screen.
 */
public abstract class DefaultListener<T> {
	public static final int CODE_OK = 0;
	public static final int CODE_SESSION_INVALID = 2;
	protected Context mContext;
	Class<T> mResClass;

	public DefaultListener(Context context) {
		mContext = context;
	}

	void onResponse(JSONObject reply) {
		int code = reply.getIntValue("code");
		if (code == CODE_OK) {
			onResponseSuccess(reply.getObject("data", mResClass));
			return;
		}
		Toast.makeText(mContext, reply.getString("msg"), Toast.LENGTH_SHORT).show();
		if (code == CODE_SESSION_INVALID && mContext instanceof BaseActivity) ((BaseActivity) mContext).backLoginActivity();
	}

	public abstract void onResponseSuccess(T response);
}
