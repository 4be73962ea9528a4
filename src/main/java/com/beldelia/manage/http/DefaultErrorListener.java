/*
 * Handles a failed request by logging the Volley error and showing a short, fixed toast in the
 * given context. Every request built by HttpRequestFactory gets one of these.
 */
package com.beldelia.manage.http;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.beldelia.base.http.Response;
import com.beldelia.base.util.LogUtils;

/** Shows a network error toast. */
public class DefaultErrorListener implements Response.ErrorListener {
	private final Context mContext;

	public DefaultErrorListener(Context context) {
		mContext = context;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		LogUtils.e("request failed: " + error);
		Toast.makeText(mContext, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
	}
}
