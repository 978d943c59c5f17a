// Stand-in for xUtils 2 (com.lidroid.xutils, not served): one condition "column op value" on a table's rows;
// the value goes to SQLite as a parameter.
package com.lidroid.xutils.db.sqlite;

public class WhereBuilder {
    private final String columnName;
    private final String op;
    private final Object value;

    private WhereBuilder(String columnName, String op, Object value) {
        this.columnName = columnName;
        this.op = op;
        this.value = value;
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder(columnName, op, value);
    }

    public String getSelection() {
        return '"' + columnName + "\" " + op + " ?";
    }

    public String[] getArgs() {
        return new String[]{value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value)};
    }
}
