/*
 * Reflection helper that gathers static field values of a given type.
 */
package com.sf.tdop.ascs.framework.support.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 反射工具
 *
 */
public final class ReflectUtils {

	/**
	 * 获取类中该类型的所有静态字段的值
	 */
	public static <T> List<T> findStaticFields(Class<T> clazz) {
		List<T> values = new ArrayList<>();
		for (Field field : clazz.getDeclaredFields()) {
			// isAssignableFrom also accepts fields declared as subtypes. Restricting to static
			// fields lets get(null) work without an instance.
			if (Modifier.isStatic(field.getModifiers()) && clazz.isAssignableFrom(field.getType())) {
				try {
					// This allows private fields to be read; a field holding null adds null to the
					// list.
					field.setAccessible(true);
					values.add(clazz.cast(field.get(null)));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return values;
	}

}
