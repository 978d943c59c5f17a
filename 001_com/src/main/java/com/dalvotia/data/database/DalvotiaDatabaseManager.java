package com.dalvotia.data.database;

import android.content.Context;

/**
 * Holds the one greenDAO session of the app database. getDaoSession(null) answers the session that
 * getInstance opened.
 */
public class DalvotiaDatabaseManager {
    private static final String DB_NAME = "dalvotia.db";
    private static DalvotiaDatabaseManager instance;
    private final DaoSession daoSession;

    private DalvotiaDatabaseManager(Context context) {
        daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME)
                .getWritableDb()).newSession();
    }

    public static synchronized DalvotiaDatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DalvotiaDatabaseManager(context);
        }
        return instance;
    }

    public static DaoSession getDaoSession(Context context) {
        return getInstance(context).daoSession;
    }
}
