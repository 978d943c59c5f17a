/*
 * Reads a property by calling, without arguments, the first method whose name equals "get" plus
 * the property or the property itself, ignoring case, so "name" matches getName; invocation errors
 * are rethrown wrapped in RuntimeException, and no match gives null.
 */
package com.jd.kepler.nativelib.helper;

import java.lang.reflect.Method;

public class ReflectGetter {
	public static Object getPropertyValue(Object obj, String property) {

		Method[] methods = null;
		Class cls = obj.getClass();

		if (cls.getClassLoader() != null) {
			methods = cls.getMethods();
		} else {
			methods = cls.getDeclaredMethods();
		}

		for (int i = 0; i < methods.length; ++i) {
			Method method = methods[i];
			String methodName = method.getName();

			if (("get" + property).equalsIgnoreCase(methodName)
					|| property.equalsIgnoreCase(methodName)) {
				try {
					return method.invoke(obj, (Object[]) null);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}

		return null;
	}
}
