/*
 * Flattens an object's public no-argument getters into a map from property name to value by
 * reflection.
 */
package com.dalvotia.common.util;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class BeanToMap {
    /** The bean's getter values (getX / isX) under their property names; null values are left out; null when a getter fails. */
    public static Map<String, Object> transBean2Map(Object bean) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (bean == null) {
            return map;
        }
        for (Method method : bean.getClass().getMethods()) {
            String name = method.getName();
            int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
            // Inherited public methods count too; getClass is skipped because Object declares it,
            // and a bare get or is has no property name.
            if (prefix == 0 || name.length() == prefix || method.getParameterTypes().length != 0
                    || method.getDeclaringClass() == Object.class) {
                continue;
            }
            try {
                Object value = method.invoke(bean);
                if (value != null) {
                    // The letter after the prefix is lower-cased: getUserName gives userName,
                    // isVip gives vip.
                    map.put(Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1), value);
                }
            } catch (Exception e) {
                Log.e("BeanToMap", e.getMessage());
                // One failing getter discards the whole map, whereas a null bean yields an empty
                // one.
                return null;
            }
        }
        return map;
    }
}
