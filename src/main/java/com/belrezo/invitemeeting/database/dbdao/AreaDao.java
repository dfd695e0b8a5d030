/*
 * Reads and writes the area table, whose rows carry id, name and parent_id, so areas form a tree
 * walked by parent id. The constructor opens a writable database through DBOpenHelper. Every
 * method is synchronized because all queries share the one cursor field of this instance.
 */
package com.belrezo.invitemeeting.database.dbdao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belrezo.invitemeeting.database.DBOpenHelper;
import com.belrezo.invitemeeting.model.Area;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市表Dao
 */
public class AreaDao {

	private SQLiteDatabase db = null;
	/**
	 * Reused by every query; the synchronized methods keep one query from replacing it while
	 * another still reads it.
	 */
	private Cursor cursor = null;
	private String table = "area";

	public AreaDao(Context context) {
		this.db = new DBOpenHelper(context).getWritableDatabase();
	}

	/**
	 * Returns false for null input; insert returns -1 on failure, so only a positive row id counts
	 * as saved.
	 */
	public synchronized boolean save(Area area) {
		boolean result = false;
		if (area == null) {
			return result;
		}
		ContentValues values = new ContentValues();
		values.put("id", area.getId());
		values.put("name", area.getName());
		values.put("parent_id",area.getParentId());
		long rawid = db.insert(table, null, values);
		if (rawid > 0) {
			result = true;
		}
		return result;
	}

	public synchronized boolean update(Area area) {
		boolean result = false;
		if (area == null) {
			return result;
		}
		ContentValues values = new ContentValues();
		values.put("name", area.getName());
		values.put("parent_id",area.getParentId());
		// Matches by id and rewrites only name and parent_id; the result is true when at least one
		// row changed.
		int rownum = db.update(table, values, "id=?",
				new String[] { area.getId() });
		if (rownum > 0) {
			result = true;
		}
		return result;
	}

	public synchronized boolean del(Area area) {
		boolean result = false;
		if (area == null) {
			return result;
		}
		int rownum = db.delete(table, "id=?", new String[] { area.getId() });
		if (rownum > 0) {
			result = true;
		}
		return result;
	}

	public synchronized Area findById(String id) {
		Area area = null;
		// A null or blank id returns null without querying.
		if (id == null || id.trim().length() == 0) {
			return area;
		}
		String sql = "select * from area where id = ?";
		cursor = db.rawQuery(sql, new String[] { id });
		// Returns at the first row after closing the cursor; a missing id skips the loop and
		// yields null.
		while (cursor.moveToNext()) {
			area = toArea(cursor);
			cursor.close();
			return area;
		}
		cursor.close();
		return area;
	}
	
	public synchronized List<Area> findAll() {
		List<Area> areaList = new ArrayList<Area>();
		String sql = "select * from area";
		cursor = db.rawQuery(sql,  null);
		System.out.println("******************************");
		while (cursor.moveToNext()) {
			areaList.add(toArea(cursor));
		}
		cursor.close();
		Log.w("AreaDao", String.valueOf(areaList.size()));
		return areaList;
	}
	
	public synchronized List<Area> findProvinceFromChina() {
		List<Area> areaList = new ArrayList<Area>();
		// The subquery finds the id of the area named 中国; if none exists it yields NULL, which
		// equals nothing, so the list comes back empty.
		String sql = "select * from area where parent_id = (select id from area where name = '中国')";
		cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			areaList.add(toArea(cursor));
		}
		cursor.close();
		Log.w("AreaDao", String.valueOf(areaList.size()));
		return areaList;
	}
	
	public synchronized List<Area> findAreaByParentId(String parent_id) {
		List<Area> areaList = new ArrayList<Area>();
		String sql = "select * from area where parent_id = ?";
		cursor = db.rawQuery(sql, new String[]{parent_id});
		while (cursor.moveToNext()) {
			areaList.add(toArea(cursor));
		}
		cursor.close();
		Log.w("AreaDao", String.valueOf(areaList.size()));
		return areaList;
	}

	/**
	 * Columns are looked up by name, so select * works whatever the column order.
	 */
	private Area toArea(Cursor cursor) {
		Area area = new Area();
		area.setId(cursor.getString(cursor
				.getColumnIndex("id")));
		area.setName(cursor.getString(cursor
				.getColumnIndex("name")));
		area.setParentId(cursor.getString(cursor
				.getColumnIndex("parent_id")));
		return area;
	}
}
