/*
 * Stores report records in a SQLite database through one shared helper, which is created on the
 * application context and closed by destoryInstance. Both tables share one schema: an
 * auto-increment id, type, uid and the JSON data. record appends a row and reports the table size,
 * queryLimit reads the oldest rows by id, and delete removes an id range once those rows are sent.
 * Every data method is synchronized on the helper, so calls from different threads run one at a
 * time.
 */
package com.weltetia.jdma.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weltetia.jdma.model.RecordModel;

import java.util.ArrayList;

/**
 * The report records waiting to be sent, in the tables "statistic" and "exception".
 */
public class DBCore extends SQLiteOpenHelper {
    private static DBCore instance;

    private DBCore(Context context) {
        // Database version 1. onUpgrade does nothing, so raising the version alone keeps the old
        // tables as they are.
        super(context, "jdma.db", null, 1);
    }

    public static synchronized DBCore getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton does not hold an activity.
            instance = new DBCore(context.getApplicationContext());
        }
        return instance;
    }

    public static synchronized void destoryInstance() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : new String[]{"statistic", "exception"}) {
            // The table names are fixed here, so the table argument of the other methods must be
            // one of them.
            db.execSQL("CREATE TABLE " + table
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, uid TEXT, data TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the record and gives the number of rows the table now holds. */
    public synchronized long record(String table, RecordModel record) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("type", record.getType());
        values.put("uid", record.getUid());
        values.put("data", record.getRecordJsonData());
        db.insert(table, null, values);
        // Counts all rows after the insert, so the first record into an empty table gives 1.
        return DatabaseUtils.queryNumEntries(db, table);
    }

    /** The oldest rows, at most {@code limit} of them. */
    public synchronized ArrayList<RecordModel> queryLimit(String table, Long limit) {
        ArrayList<RecordModel> list = new ArrayList<RecordModel>();
        // Orders by id ascending with the limit as SQL LIMIT, so a limit of 50 gives the 50 oldest
        // rows. Ids are read back as text.
        Cursor cursor = getReadableDatabase().query(table, new String[]{"id", "type", "uid", "data"}, null, null,
                null, null, "id", String.valueOf(limit));
        try {
            while (cursor.moveToNext()) {
                RecordModel record = new RecordModel();
                record.setId(cursor.getString(0));
                record.setType(cursor.getInt(1));
                record.setUid(cursor.getString(2));
                record.setRecordJsonData(cursor.getString(3));
                list.add(record);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Removes the sent rows, from minId to maxId. */
    public synchronized void delete(String table, ArrayList<RecordModel> records, long minId, long maxId) {
        // Deletes every id from minId to maxId, inclusive at both ends. AUTOINCREMENT ids only
        // grow, so rows stored after the query lie above maxId and stay.
        getWritableDatabase().delete(table, "id BETWEEN ? AND ?",
                new String[]{String.valueOf(minId), String.valueOf(maxId)});
    }
}
