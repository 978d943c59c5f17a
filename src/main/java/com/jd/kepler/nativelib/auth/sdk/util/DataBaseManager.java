package com.jd.kepler.nativelib.auth.sdk.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Only the first instance constructed opens the database and is stored in instance. Later
 * constructions leave their fields null.
 */
public class DataBaseManager {
	public static DataBaseManager instance = null;
	private DBHelper dbHelper;
	private SQLiteDatabase database;

	public DataBaseManager(Context context) {
		if(instance == null){
			instance = this;
			this.dbHelper = new DBHelper(context);
			this.database = this.dbHelper.getReadableDatabase();
		}
	}
  
	/**
	 * This is null until a constructor runs, and null again after close.
	 */
	public static final DataBaseManager getInstance(){
		return instance;
	}
	
	public void close(){
		if(database != null && database.isOpen()){
			database.close();
		}
		if(dbHelper != null){
			dbHelper.close();
		}
		if(instance != null){
			// Clearing instance lets the next constructor open a fresh database.
			instance =null; 
		}
	}


	public int delete(String table , String whereClause , String[] whereArgs ){
		if(database.isOpen()){
			return database.delete(table, whereClause, whereArgs);
		}
		// A closed database gives 0 instead of throwing.
		return 0;
	}
	
	/**
	 * 用于执行查询操作
	 * @param sql String 语句
	 * @param params String[] 参数
	 * @param columns String[] 字段
	 * @return  ArrayList<Map<String, Object>>
	 * @throws Exception
	 */
	public ArrayList<Map<String , Object >> query(String sql , String [] params , String[] columns) throws Exception{
		// params bind the ? placeholders in sql. Every name in columns must be a result column, and
		// each row maps those names to string values.
		ArrayList<Map<String , Object >> lists = new ArrayList<Map<String, Object>>();
		if(database.isOpen()){
			Cursor c = database.rawQuery(sql, params);
			if(c != null && c.getCount() > 0){
				while(c.moveToNext()){
					Map<String , Object > map = new HashMap<String, Object>();
					for(int i = 0 ; i < columns.length; i ++){
						map.put(columns[i], c.getString(c.getColumnIndex(columns[i])));
					}
					lists.add(map);
				}
			}
			c.close();
		}
		return lists;
	}
}
