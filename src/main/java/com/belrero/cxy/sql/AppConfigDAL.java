package com.belrero.cxy.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own settings as key and value rows in SQLite (the device UID the server gave).
 */
public class AppConfigDAL extends SQLiteOpenHelper {

	public AppConfigDAL(Context context) {
		super(context, "appconfig.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE appconfig (key TEXT PRIMARY KEY, value TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Stores value under key, replacing an earlier one. */
	public void insert(String key, String value) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("INSERT OR REPLACE INTO appconfig (key, value) VALUES (?, ?)", new Object[] { key, value });
		db.close();
	}

	/** The value under key; "" when there is none. */
	public String select(String key) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery("SELECT value FROM appconfig WHERE key = ?", new String[] { key });
		String value = c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
		c.close();
		db.close();
		return value;
	}
}
