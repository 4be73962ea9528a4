package com.beldelia.manage.util;

/** Helpers of the legacy screens. */
public class FddUtil {
	/** Screen size in pixels, set by BaseApplication at start. */
	public static int SCREEN_WIDTH, SCREEN_HEIGHT;
}
