package com.beldelia.base.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 类描述：控件注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
	/**
	 * 功能描述：获取View装载的id
	 */
	int value();

	/**
	 * 功能描述：获取parent的id
	 */
	int parentId() default 0;
}
