/*
 * Holds an injected view's key, its value plus its parent id, with equals and hashCode built from
 * both fields so two entries with the same pair match.
 */
package com.beldelia.base.view;

/**
 * 类描述：控件注入
 */
public class ViewInjectInfo {
	public Object value;
	public int parentId;

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof ViewInjectInfo))
			return false;

		ViewInjectInfo that = (ViewInjectInfo) o;

		if (parentId != that.parentId)
			return false;
		if (value == null) {
			return that.value == null;
		} else {
			return value.equals(that.value);
		}
	}

	@Override
	public int hashCode() {
		// A null value hashes as 0. Taking Integer 5 with parentId 2 gives 31*5+2 = 157.
		int result = value == null ? 0 : value.hashCode();
		result = 31 * result + parentId;
		return result;
	}
}
