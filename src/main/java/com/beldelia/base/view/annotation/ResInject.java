package com.beldelia.base.view.annotation;

import com.beldelia.base.view.ResType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 类描述：资源文件注入
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ResInject {
	/**
	 * 功能描述：获取资源类型
	 */
	ResType type();

	/**
	 * 功能描述：获取资源ID
	 */
	int id();
}
