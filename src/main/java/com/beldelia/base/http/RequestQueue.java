package com.beldelia.base.http;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

/** Volley's request queue over HttpURLConnection, started when made. */
public class RequestQueue extends com.android.volley.RequestQueue {
	public RequestQueue() {
		super(new NoCache(), new BasicNetwork(new HurlStack()));
		start();
	}
}
