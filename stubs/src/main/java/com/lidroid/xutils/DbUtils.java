// Stand-in for xUtils 2 (com.lidroid.xutils, not served): keeps entities as rows of SQLite, one table per class
// (named by @Table or the class), one column per field of the class and its supers (not static, transient or
// @Transient; named by @Column or the field); the field "id" is the row id.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.ColumnDbType;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {
    private static DbUtils instance;
    private final Context context;
    private final SQLiteDatabase database;
    private final Set<Class<?>> tables = new HashSet<Class<?>>();
    private boolean allowTransaction;

    private DbUtils(Context context) {
        this.context = context.getApplicationContext();
        database = this.context.openOrCreateDatabase("xUtils.db", 0, null);
    }

    /** The application's database (one open connection per application). */
    public static synchronized DbUtils create(Context context) {
        // One instance is kept and replaced when a different application context arrives; xUtils 2
        // keeps one instance per database name, and here the name is always "xUtils.db".
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DbUtils(context);
        }
        return instance;
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isAnnotationPresent(Transient.class)
                        && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Field idField(Class<?> type) throws NoSuchFieldException {
        for (Field field : columns(type)) {
            // Only a field named "id" becomes the key here; xUtils 2 also takes a field marked @Id
            // or one named "_id".
            if ("id".equals(field.getName())) {
                return field;
            }
        }
        throw new NoSuchFieldException(type.getName() + ".id");
    }

    private static String column(Field field) {
        Column column = field.getAnnotation(Column.class);
        return column != null ? column.column() : field.getName();
    }

    private static String table(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getName().replace('.', '_').replace('$', '_');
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
                sql.append(first ? "" : ", ").append('"').append(column(field)).append("\" ");
                sql.append("id".equals(field.getName()) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : dbType(field.getType()).name());
                first = false;
            }
            database.execSQL(sql.append(')').toString());
        }
    }

    /** The entity's columns; its id only when keepId and the id is set (not 0). */
    private static ContentValues values(Object entity, boolean keepId) throws Exception {
        ContentValues values = new ContentValues();
        for (Field field : columns(entity.getClass())) {
            Object value = field.get(entity);
            if (value == null || "id".equals(field.getName()) && !(keepId && ((Number) value).longValue() != 0)) {
                continue;
            }
            ColumnConverter converter = ColumnConverterFactory.getColumnConverter(field.getType());
            if (converter != null) {
                value = converter.fieldValue2ColumnValue(value);
            }
            if (value instanceof Boolean) {
                values.put(column(field), (Boolean) value ? 1 : 0);
            } else if (value instanceof Float || value instanceof Double) {
                values.put(column(field), ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(column(field), ((Number) value).longValue());
            } else {
                values.put(column(field), value instanceof Enum ? ((Enum) value).name() : value.toString());
            }
        }
        return values;
    }

    private static long id(Object entity) throws Exception {
        return ((Number) idField(entity.getClass()).get(entity)).longValue();
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    /** The stand-in logs no SQL. */
    public DbUtils configDebug(boolean debug) {
        return this;
    }

    public synchronized void close() {
        database.close();
        if (instance == this) {
            instance = null;
        }
    }

    /** Inserts the entity, under the id it holds if set, else a new one, and writes the row id into its id field. */
    public void saveBindingId(Object entity) throws DbException {
        try {
            createTableIfNotExist(entity.getClass());
            long rowId = database.insertOrThrow(table(entity.getClass()), null, values(entity, true));
            Field field = idField(entity.getClass());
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
            if (id == 0 || database.update(table(entity.getClass()), values(entity, false), "id = ?",
                    new String[]{String.valueOf(id)}) == 0) {
                saveBindingId(entity);
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /**
     * Null throws here, and each entity is saved on its own; xUtils 2 returns at once on a null or
     * empty list and saves the whole list in one transaction when transactions are allowed.
     */
    public void saveOrUpdateAll(List<?> entities) throws DbException {
        for (Object entity : entities) {
            saveOrUpdate(entity);
        }
    }

    /** Inserts each entity as a new row (the ids they hold are not kept), in one transaction if allowed. */
    public void saveAll(List<?> entities) throws DbException {
        if (allowTransaction) {
            database.beginTransaction();
        }
        try {
            for (Object entity : entities) {
                createTableIfNotExist(entity.getClass());
                database.insertOrThrow(table(entity.getClass()), null, values(entity, false));
            }
            if (allowTransaction) {
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (allowTransaction) {
                database.endTransaction();
            }
        }
    }

    public void delete(Object entity) throws DbException {
        try {
            deleteById(entity.getClass(), id(entity));
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void deleteById(Class<?> type, Object id) throws DbException {
        delete(type, WhereBuilder.b("id", "=", id));
    }

    public void delete(Class<?> type, WhereBuilder where) throws DbException {
        try {
            createTableIfNotExist(type);
            database.delete(table(type), where.getSelection(), where.getArgs());
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** The row of that id, or null. */
    public <T> T findById(Class<T> type, Object id) throws DbException {
        List<T> list = findAll(Selector.from(type).where("id", "=", id));
        return list.isEmpty() ? null : list.get(0);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Class<T> type = (Class<T>) selector.getEntityType();
        WhereBuilder where = selector.getWhere();
        List<T> list = new ArrayList<T>();
        try {
            createTableIfNotExist(type);
            // Rows always come back sorted by id here; xUtils 2 sorts only when the Selector asks
            // for an order, and this Selector has no way to ask.
            Cursor cursor = database.query(table(type), null, where == null ? null : where.getSelection(),
                    where == null ? null : where.getArgs(), null, null, "id");
            try {
                while (cursor.moveToNext()) {
                    T entity = type.newInstance();
                    for (Field field : columns(type)) {
                        int index = cursor.getColumnIndex(column(field));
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
