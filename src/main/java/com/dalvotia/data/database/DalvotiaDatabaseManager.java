package com.dalvotia.data.database;

import android.content.Context;

/**
 * Holds the one greenDAO session of the app database. getDaoSession(null) answers the session that
 * getInstance opened.
 */
public class DalvotiaDatabaseManager {
    private static final String DB_NAME = "dalvotia.db";
    private static DalvotiaDatabaseManager instance;
    private final Context context;
    private final DaoSession daoSession;

    private DalvotiaDatabaseManager(Context context) {
        this.context = context;
        daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(context, DB_NAME).getWritableDb()).newSession();
    }

    /**
     * The manager of the running application; a new application (process) opens its own.
     */
    public static synchronized DalvotiaDatabaseManager getInstance(Context context) {
        if (instance == null || context != null && instance.context != context.getApplicationContext()) {
            instance = new DalvotiaDatabaseManager(context.getApplicationContext());
        }
        return instance;
    }

    public static DaoSession getDaoSession(Context context) {
        return getInstance(context).daoSession;
    }
}
