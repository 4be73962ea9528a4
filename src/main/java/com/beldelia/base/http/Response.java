package com.beldelia.base.http;

/** The listener types of Volley's Response. */
public class Response {
	public interface Listener<T> extends com.android.volley.Response.Listener<T> {
	}

	public interface ErrorListener extends com.android.volley.Response.ErrorListener {
	}
}
