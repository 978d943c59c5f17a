// Stand-in for xUtils 2 (com.lidroid.xutils, not served): keeps entities as rows of SQLite, one table per class,
// one column per field (not static, transient or @Transient); the field "id" is the row id.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.ColumnDbType;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {
    private static DbUtils instance;
    private final SQLiteDatabase database;
    private final Set<Class<?>> tables = new HashSet<Class<?>>();

    private DbUtils(Context context) {
        database = context.getApplicationContext().openOrCreateDatabase("xUtils.db", 0, null);
    }

    public static synchronized DbUtils create(Context context) {
        if (instance == null) {
            instance = new DbUtils(context);
        }
        return instance;
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : type.getDeclaredFields()) {
            int mod = field.getModifiers();
            if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isAnnotationPresent(Transient.class)
                    && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String table(Class<?> type) {
        return type.getName().replace('.', '_').replace('$', '_');
    }

    private static ColumnDbType dbType(Class<?> type) {
        ColumnConverter converter = ColumnConverterFactory.getColumnConverter(type);
        if (converter != null) {
            return converter.getColumnDbType();
        }
        if (type == int.class || type == long.class || type == boolean.class || type == short.class
                || type == Integer.class || type == Long.class || type == Boolean.class) {
            return ColumnDbType.INTEGER;
        }
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return ColumnDbType.REAL;
        }
        return ColumnDbType.TEXT;
    }

    private synchronized void createTableIfNotExist(Class<?> type) {
        if (tables.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(type)).append(" (");
            boolean first = true;
            for (Field field : columns(type)) {
                sql.append(first ? "" : ", ").append('"').append(field.getName()).append("\" ");
                sql.append("id".equals(field.getName()) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : dbType(field.getType()).name());
                first = false;
            }
            database.execSQL(sql.append(')').toString());
        }
    }

    private static ContentValues values(Object entity) throws Exception {
        ContentValues values = new ContentValues();
        for (Field field : columns(entity.getClass())) {
            Object value = field.get(entity);
            if ("id".equals(field.getName()) || value == null) {
                continue;
            }
            ColumnConverter converter = ColumnConverterFactory.getColumnConverter(field.getType());
            if (converter != null) {
                value = converter.fieldValue2ColumnValue(value);
            }
            if (value instanceof Boolean) {
                values.put(field.getName(), (Boolean) value ? 1 : 0);
            } else if (value instanceof Float || value instanceof Double) {
                values.put(field.getName(), ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(field.getName(), ((Number) value).longValue());
            } else {
                values.put(field.getName(), value instanceof Enum ? ((Enum) value).name() : value.toString());
            }
        }
        return values;
    }

    private static long id(Object entity) throws Exception {
        Field field = entity.getClass().getDeclaredField("id");
        field.setAccessible(true);
        return ((Number) field.get(entity)).longValue();
    }

    /** Inserts the entity and writes the new row id into its id field. */
    public void saveBindingId(Object entity) throws DbException {
        try {
            createTableIfNotExist(entity.getClass());
            long rowId = database.insert(table(entity.getClass()), null, values(entity));
            Field field = entity.getClass().getDeclaredField("id");
            field.setAccessible(true);
            if (field.getType() == int.class || field.getType() == Integer.class) {
                field.set(entity, (int) rowId);
            } else {
                field.set(entity, rowId);
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void saveOrUpdate(Object entity) throws DbException {
        try {
            createTableIfNotExist(entity.getClass());
            long id = id(entity);
            if (id == 0 || database.update(table(entity.getClass()), values(entity), "id = ?",
                    new String[]{String.valueOf(id)}) == 0) {
                saveBindingId(entity);
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        for (Object entity : entities) {
            saveOrUpdate(entity);
        }
    }

    public void delete(Object entity) throws DbException {
        try {
            createTableIfNotExist(entity.getClass());
            database.delete(table(entity.getClass()), "id = ?", new String[]{String.valueOf(id(entity))});
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Class<T> type = (Class<T>) selector.getEntityType();
        List<T> list = new ArrayList<T>();
        try {
            createTableIfNotExist(type);
            Cursor cursor = database.query(table(type), null, null, null, null, null, "id");
            try {
                while (cursor.moveToNext()) {
                    T entity = type.newInstance();
                    for (Field field : columns(type)) {
                        int index = cursor.getColumnIndex(field.getName());
                        if (index >= 0 && !cursor.isNull(index)) {
                            field.set(entity, read(cursor, index, field.getType()));
                        }
                    }
                    list.add(entity);
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private static Object read(Cursor cursor, int index, Class<?> type) {
        ColumnConverter converter = ColumnConverterFactory.getColumnConverter(type);
        if (converter != null) {
            return converter.getFieldValue(cursor, index);
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        if (type.isEnum()) {
            return Enum.valueOf((Class<Enum>) type, cursor.getString(index));
        }
        return cursor.getString(index);
    }
}
