/*
 * Holds a Context for database work, with the database reference still null and a class-wide
 * version number of 1.
 */
package com.jd.kepler.nativelib.common.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DBHelperUtil {
    
    private Context context;
    
    private SQLiteDatabase database = null;
    
    private static int dbVersion = 1;
    
    public DBHelperUtil(Context context) {
        this.context = context;
    }
}
