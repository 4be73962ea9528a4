package com.beldelia.base.util;

import android.util.Log;

/** Debug logging of the legacy screens. */
public class LogUtils {
	private static final String TAG = "beldelia";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
