/*
 * Volley's ImageRequest, built with this package's Listener type; decoding within maxWidth and
 * maxHeight in the given Bitmap.Config stays Volley's.
 */
package com.beldelia.base.http.toolbox;

import android.graphics.Bitmap;

import com.beldelia.base.http.Response;

/** Volley's ImageRequest. */
public class ImageRequest extends com.android.volley.toolbox.ImageRequest {
	public ImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
			Bitmap.Config config, com.android.volley.Response.ErrorListener errorListener) {
		super(url, listener, maxWidth, maxHeight, config, errorListener);
	}
}
