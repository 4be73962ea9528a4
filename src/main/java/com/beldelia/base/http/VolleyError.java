package com.beldelia.base.http;

/** A failed request, as TransAction receives it. */
public class VolleyError extends com.android.volley.VolleyError {
	public VolleyError(Throwable cause) {
		super(cause);
	}
}
