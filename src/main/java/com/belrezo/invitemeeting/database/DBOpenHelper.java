/*
 * Opens the invite_meeting.db SQLite file through SQLiteOpenHelper; each DAO builds one in its
 * constructor before asking for a writable database.
 */
package com.belrezo.invitemeeting.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * @description 数据库连接
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	private final static String name = "invite_meeting.db";
	/**
	 * SQLiteOpenHelper calls onUpgrade only when the stored database version is lower than this
	 * one, so raising it triggers the drops below.
	 */
	private final static int version = 1;

	public DBOpenHelper(Context context) {
		super(context, name, null, version);
		Log.i("DBOpenHelper", "创建数据库成功");
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("DBOpenHelper", "创建表成功");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.e("arg1", String.valueOf(oldVersion));
		Log.e("arg2", String.valueOf(newVersion));
		// IF EXISTS lets each drop succeed even when the table was never created.
		db.execSQL("DROP TABLE IF EXISTS industry");
		db.execSQL("DROP TABLE IF EXISTS area");
		db.execSQL("DROP TABLE IF EXISTS message");
		db.execSQL("DROP TABLE IF EXISTS session");
		db.execSQL("DROP TABLE IF EXISTS contact");
		db.execSQL("DROP TABLE IF EXISTS myexhibition");
		db.execSQL("DROP TABLE IF EXISTS invitemeet");
		db.execSQL("DROP TABLE IF EXISTS userinfo");
		Log.i("DBOpenHelper", "删除表成功");
	}
}
