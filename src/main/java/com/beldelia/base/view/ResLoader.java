package com.beldelia.base.view;

import android.content.Context;
import android.view.animation.AnimationUtils;

/**
 * 类描述：从资源文件中获取资源
 */
public class ResLoader {
	/**
	 * Returns null if context is null, resId is below 1, or the type has no case below; otherwise
	 * the loaded value, with primitives boxed.
	 */
	public static Object loadRes(ResType type, Context context, int resId) {
		Object obj = null;
		// IDs below 1, including the default 0, count as no resource and are never looked up.
		if (context != null && resId >= 1) {
			switch (type) {
			case Animation:
				obj = AnimationUtils.loadAnimation(context, resId);
				break;
			case Boolean:
				obj = context.getResources().getBoolean(resId);
				break;
			case Color:
				obj = context.getResources().getColor(resId);
				break;
			case ColorStateList:
				obj = context.getResources().getColorStateList(resId);
				break;
			case Dimension:
				obj = context.getResources().getDimension(resId);
				break;
			case DimensionPixelOffset:
				obj = context.getResources().getDimensionPixelOffset(resId);
				break;
			case DimensionPixelSize:
				obj = context.getResources().getDimensionPixelSize(resId);
				break;
			case Drawable:
				obj = context.getResources().getDrawable(resId);
				break;
			case Integer:
				obj = context.getResources().getInteger(resId);
				break;
			case IntArray:
				obj = context.getResources().getIntArray(resId);
				break;
			case Movie:
				obj = context.getResources().getMovie(resId);
				break;
			case String:
				obj = context.getResources().getString(resId);
				break;
			case StringArray:
				obj = context.getResources().getStringArray(resId);
				break;
			case Text:
				obj = context.getResources().getText(resId);
				break;
			case TextArray:
				obj = context.getResources().getTextArray(resId);
				break;
			case Xml:
				obj = context.getResources().getXml(resId);
				break;
			}
		}
		return obj;
	}
}
