// Stand-in for xUtils 2 (com.lidroid.xutils, not served): the converters registered for field types.
package com.lidroid.xutils.db.converter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ColumnConverterFactory {
    private static final Map<Class<?>, ColumnConverter> CONVERTERS = new ConcurrentHashMap<Class<?>, ColumnConverter>();

    public static void registerColumnConverter(Class<?> columnType, ColumnConverter converter) {
        CONVERTERS.put(columnType, converter);
    }

    public static ColumnConverter getColumnConverter(Class<?> columnType) {
        return CONVERTERS.get(columnType);
    }
}
