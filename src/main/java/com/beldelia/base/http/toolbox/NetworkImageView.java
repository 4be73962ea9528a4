/*
 * Volley's NetworkImageView, with the code and layout-inflation constructors; loading images by
 * URL stays Volley's.
 */
package com.beldelia.base.http.toolbox;

import android.content.Context;
import android.util.AttributeSet;

/** Volley's NetworkImageView. */
public class NetworkImageView extends com.android.volley.toolbox.NetworkImageView {
	public NetworkImageView(Context context) {
		super(context);
	}

	public NetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
