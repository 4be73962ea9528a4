package com.beldelia.manage.http;

import com.beldelia.base.http.Request;
import com.beldelia.base.http.VolleyError;

/** Told by a request when it starts, finishes or fails (TransAction). */
public interface RequestObserver {
	void startRequest();

	void finishRequest(Request request);

	void errorResponse(Request request, VolleyError error);
}
