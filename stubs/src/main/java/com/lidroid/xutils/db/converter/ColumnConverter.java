package com.lidroid.xutils.db.converter;

import android.database.Cursor;

import com.lidroid.xutils.db.sqlite.ColumnDbType;

/**
 * Stand-in for xUtils 2's mapping of a field type to a column.
 */
public interface ColumnConverter<T> {
    T getFieldValue(Cursor cursor, int index);

    T getFieldValue(String fieldStringValue);

    Object fieldValue2ColumnValue(T fieldValue);

    ColumnDbType getColumnDbType();
}
