package com.beldelia.manage.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.beldelia.base.http.Request;
import com.beldelia.base.http.VolleyError;

import java.util.Collections;
import java.util.Map;

/** One legacy API call: posts the encrypted envelope as the form field appRequest and hands the reply to its DefaultListener. */
public class BaseRequest<T> extends Request<JSONObject> {
	private final Map<String, String> mParams;
	private final DefaultListener<T> mListener;

	public BaseRequest(String url, String appRequest, DefaultListener<T> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		mParams = Collections.singletonMap("appRequest", appRequest);
		mListener = listener;
		setTag(this);
	}

	@Override
	protected Map<String, String> getParams() {
		return mParams;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			return Response.success(JSON.parseObject(new String(response.data, "UTF-8")),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		try {
			mListener.onResponse(response);
		} finally {
			if (mRequestObserver != null) mRequestObserver.finishRequest(this);
		}
	}

	@Override
	public void deliverError(com.android.volley.VolleyError error) {
		super.deliverError(error);
		if (mRequestObserver != null) mRequestObserver.errorResponse(this, new VolleyError(error));
	}
}
