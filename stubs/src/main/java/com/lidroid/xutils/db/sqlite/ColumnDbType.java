package com.lidroid.xutils.db.sqlite;

/**
 * Stand-in for xUtils 2's column types.
 */
public enum ColumnDbType {
    INTEGER, REAL, TEXT, BLOB
}
