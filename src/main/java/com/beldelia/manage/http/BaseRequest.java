/*
 * Wraps one POST whose only form field at construction is appRequest. putFile can add file fields
 * before sending, because getParams returns that same map. The reply body is decoded as UTF-8 and
 * parsed with fastjson into a JSONObject, and any failure there becomes a ParseError.
 * deliverResponse passes the object to the DefaultListener and then reports the request finished
 * to mRequestObserver, even if the listener throws. Errors go both to the error listener and,
 * wrapped, to the observer.
 */
package com.beldelia.manage.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.beldelia.base.http.Request;
import com.beldelia.base.http.VolleyError;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/** One legacy API call: posts the encrypted envelope as the form field appRequest and hands the reply to its DefaultListener. */
public class BaseRequest<T> extends Request<JSONObject> {
	private final Map<String, String> mParams;
	private final DefaultListener<T> mListener;

	public BaseRequest(String url, String appRequest, DefaultListener<T> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		mParams = new HashMap<>();
		mParams.put("appRequest", appRequest);
		mListener = listener;
		setTag(this);
	}

	/** Sends a file along: its name and its bytes (Base64) as the form fields fileName and file. */
	void putFile(File file) {
		putFile(file, "");
	}

	/** One of several files: the form fields fileName+suffix and file+suffix. */
	void putFile(File file, String suffix) {
		// The whole file is read into memory before encoding, so its size is limited by the heap.
		// A read failure reaches whoever is building the request as an IllegalArgumentException.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = new FileInputStream(file)) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
		mParams.put("fileName" + suffix, file.getName());
		// NO_WRAP keeps the encoded value free of line breaks.
		mParams.put("file" + suffix, Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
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
