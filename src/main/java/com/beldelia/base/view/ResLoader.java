/*
 * Loads one resource value by kind through Android's Resources or AnimationUtils and returns it as
 * a plain Object. The caller casts the result to the type that matches the requested ResType.
 */
package com.beldelia.base.view;

import android.content.Context;
import android.view.animation.AnimationUtils;

/**
 * 类描述：从资源文件中获取资源
 */
public class ResLoader {
	/**
	 * Primitive results such as boolean, int or float are autoboxed, so a Dimension request comes
	 * back as a Float. The result is null when context is null, when resId is below 1, or when the
	 * type matches no case.
	 */
	public static Object loadRes(ResType type, Context context, int resId) {
		Object value = null;
		// The guard runs before the switch. Only when it passes does a null type reach the enum
		// switch and throw NullPointerException.
		if (context != null && resId >= 1) {
			switch (type) {
			case Animation:
				value = AnimationUtils.loadAnimation(context, resId);
				break;
			case Boolean:
				value = context.getResources().getBoolean(resId);
				break;
			case Color:
				value = context.getResources().getColor(resId);
				break;
			case ColorStateList:
				value = context.getResources().getColorStateList(resId);
				break;
			case Dimension:
				value = context.getResources().getDimension(resId);
				break;
			case DimensionPixelOffset:
				value = context.getResources().getDimensionPixelOffset(resId);
				break;
			case DimensionPixelSize:
				value = context.getResources().getDimensionPixelSize(resId);
				break;
			case Drawable:
				value = context.getResources().getDrawable(resId);
				break;
			case Integer:
				value = context.getResources().getInteger(resId);
				break;
			case IntArray:
				value = context.getResources().getIntArray(resId);
				break;
			case Movie:
				value = context.getResources().getMovie(resId);
				break;
			case String:
				value = context.getResources().getString(resId);
				break;
			case StringArray:
				value = context.getResources().getStringArray(resId);
				break;
			case Text:
				value = context.getResources().getText(resId);
				break;
			case TextArray:
				value = context.getResources().getTextArray(resId);
				break;
			case Xml:
				value = context.getResources().getXml(resId);
				break;
			}
		}
		return value;
	}
}
