package com.beldelia.base.http;

import com.beldelia.manage.http.RequestObserver;

/** A Volley request that also reports to the TransAction that runs it. */
public abstract class Request<T> extends com.android.volley.Request<T> {
	protected RequestObserver mRequestObserver;

	public Request(int method, String url, com.android.volley.Response.ErrorListener listener) {
		super(method, url, listener);
	}

	public void setmRequestObserver(RequestObserver observer) {
		mRequestObserver = observer;
	}
}
