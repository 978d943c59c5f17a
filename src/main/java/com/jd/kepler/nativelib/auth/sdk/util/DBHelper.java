/*
 * Opens the SQLite database "message.db" at schema version 1 and, on first creation, makes the
 * errormessage table keyed by a text id with message, status and insert-time columns.
 */
package com.jd.kepler.nativelib.auth.sdk.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

@SuppressWarnings("unused")
public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context) {
		super(context, "message.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(" create table if not exists errormessage (id text primary key , message text, "
				+ " status integer, "
				+ " insertime text) ");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
