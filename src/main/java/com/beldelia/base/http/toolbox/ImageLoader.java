/*
 * Volley's ImageLoader, taking this package's RequestQueue and ImageCache types; caching and
 * fetching stay Volley's.
 */
package com.beldelia.base.http.toolbox;

import com.beldelia.base.http.RequestQueue;

/** Volley's ImageLoader. */
public class ImageLoader extends com.android.volley.toolbox.ImageLoader {
	public interface ImageCache extends com.android.volley.toolbox.ImageLoader.ImageCache {
	}

	public ImageLoader(RequestQueue queue, ImageCache cache) {
		super(queue, cache);
	}
}
