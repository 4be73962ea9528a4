/*
 * Declares float versions of common math functions as static native methods, so their bodies are
 * supplied by native code at runtime; the private constructor keeps the class from being
 * instantiated.
 */
package com.beldelia.base.util;

/**
 * 类描述：提供float数学运算
 */
@Deprecated
public class FloatMath {
	private FloatMath() {
	}

	/**
	 * 功能描述：角度的余弦值
	 */
	public static native float cos(float angle);

	/**
	 * 功能描述：角度的正弦值
	 */
	public static native float sin(float angle);

	/**
	 * 功能描述：e的float次幂
	 */
	public static native float exp(float value);

	/**
	 * 功能描述：值的平方根
	 */
	public static native float sqrt(float value);

	/**
	 * 功能描述：x、y平方和的平方根
	 */
	public static native float hypot(float x, float y);

	/**
	 * 功能描述：向下取整
	 */
	public static native float floor(float value);

	/**
	 * 功能描述：次幂值
	 */
	public static native float pow(float base, float exponent);

	/**
	 * 功能描述：天花板(向上取整)
	 */
	public static native float ceil(float value);
}
