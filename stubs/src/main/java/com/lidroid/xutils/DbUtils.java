package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for xUtils 2's object database (xUtils is not served): one table per entity class in
 * xUtils.db, a column per stored field (strings, numbers, booleans, and types with a registered
 * converter; @Transient, static and transient fields are left out), keyed by a long "id" field.
 */
public class DbUtils {
    private static DbUtils instance;
    private final SQLiteDatabase db;
    private final Set<Class<?>> tables = new HashSet<>();

    private DbUtils(Context context) {
        db = context.getApplicationContext().openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null);
    }

    public static synchronized DbUtils create(Context context) {
        if (instance == null) {
            instance = new DbUtils(context);
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Class<T> type = (Class<T>) selector.getEntityType();
        List<T> result = new ArrayList<>();
        try {
            createTable(type);
            try (Cursor cursor = db.query(table(type), null, null, null, null, null, "id")) {
                while (cursor.moveToNext()) {
                    T entity = type.newInstance();
                    for (Field field : columns(type)) {
                        int index = cursor.getColumnIndex(field.getName());
                        if (index >= 0 && !cursor.isNull(index)) {
                            field.set(entity, read(field.getType(), cursor, index));
                        }
                    }
                    result.add(entity);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        }
        return result;
    }

    /**
     * Inserts the entity and sets its id from the new row.
     */
    public void saveBindingId(Object entity) throws DbException {
        try {
            createTable(entity.getClass());
            ContentValues values = values(entity);
            values.remove("id");
            idField(entity.getClass()).setLong(entity, db.insert(table(entity.getClass()), null, values));
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    public void saveOrUpdate(Object entity) throws DbException {
        try {
            createTable(entity.getClass());
            if (idField(entity.getClass()).getLong(entity) == 0) {
                saveBindingId(entity);
            } else {
                db.replace(table(entity.getClass()), null, values(entity));
            }
        } catch (ReflectiveOperationException e) {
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
            createTable(entity.getClass());
            db.delete(table(entity.getClass()), "id = ?",
                    new String[]{String.valueOf(idField(entity.getClass()).getLong(entity))});
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    private void createTable(Class<?> type) {
        if (tables.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table(type)
                    + "\" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(type)) {
                if (!field.getName().equals("id")) {
                    sql.append(", \"").append(field.getName()).append('"');
                }
            }
            db.execSQL(sql.append(')').toString());
        }
    }

    private static String table(Class<?> type) {
        return type.getName().replace('.', '_');
    }

    private static Field idField(Class<?> type) throws NoSuchFieldException {
        Field field = type.getDeclaredField("id");
        field.setAccessible(true);
        return field;
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                    || field.getAnnotation(Transient.class) != null || !stored(field.getType())) {
                continue;
            }
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }

    private static boolean stored(Class<?> type) {
        return type == String.class || type == long.class || type == Long.class || type == int.class
                || type == Integer.class || type == boolean.class || type == Boolean.class
                || ColumnConverterFactory.getColumnConverter(type) != null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static ContentValues values(Object entity) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columns(entity.getClass())) {
            Object value = field.get(entity);
            ColumnConverter converter = ColumnConverterFactory.getColumnConverter(field.getType());
            if (converter != null && value != null) {
                value = converter.fieldValue2ColumnValue(value);
            }
            if (value == null) {
                values.putNull(field.getName());
            } else if (value instanceof Boolean) {
                values.put(field.getName(), (Boolean) value ? 1 : 0);
            } else if (value instanceof Number) {
                values.put(field.getName(), ((Number) value).longValue());
            } else {
                values.put(field.getName(), value.toString());
            }
        }
        return values;
    }

    private static Object read(Class<?> type, Cursor cursor, int index) {
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        return ColumnConverterFactory.getColumnConverter(type).getFieldValue(cursor, index);
    }
}
