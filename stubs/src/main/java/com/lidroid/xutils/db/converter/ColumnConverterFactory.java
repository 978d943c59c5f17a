package com.lidroid.xutils.db.converter;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for xUtils 2's converter registry; strings, numbers and booleans need none.
 */
public class ColumnConverterFactory {
    private static final ConcurrentHashMap<Class<?>, ColumnConverter<?>> CONVERTERS = new ConcurrentHashMap<>();

    public static void registerColumnConverter(Class<?> columnType, ColumnConverter<?> converter) {
        CONVERTERS.put(columnType, converter);
    }

    public static ColumnConverter<?> getColumnConverter(Class<?> columnType) {
        return CONVERTERS.get(columnType);
    }
}
