/*
 * Reads and writes the industry table, whose rows hold id, name and parent_id. The constructor
 * opens a writable database through DBOpenHelper, and every method is synchronized because all
 * queries share one cursor field.
 */
package com.belrezo.invitemeeting.database.dbdao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrezo.invitemeeting.database.DBOpenHelper;
import com.belrezo.invitemeeting.model.Industry;

import java.util.ArrayList;
import java.util.List;

/**
 * 行业表Dao
 */
public class IndustryDao {

	private SQLiteDatabase db = null;
	/**
	 * Reused by each query of this instance; the synchronized methods keep queries from replacing
	 * it mid-read.
	 */
	private Cursor cursor = null;
	private String table = "industry";

	public IndustryDao(Context context) {
		this.db = new DBOpenHelper(context).getWritableDatabase();
	}

	/**
	 * Returns false for null input; insert returns -1 on failure, so only a positive row id counts
	 * as saved.
	 */
	public synchronized boolean save(Industry industry) {
		boolean result = false;
		if (industry == null) {
			return result;
		}
		ContentValues values = new ContentValues();
		values.put("id", industry.getId());
		values.put("name", industry.getName());
		values.put("parent_id",industry.getParentId());
		long rawid = db.insert(table, null, values);
		if (rawid > 0) {
			result = true;
		}
		return result;
	}

	public synchronized boolean update(Industry industry) {
		boolean result = false;
		if (industry == null) {
			return result;
		}
		ContentValues values = new ContentValues();
		values.put("name", industry.getName());
		values.put("parent_id",industry.getParentId());
		// Rewrites name and parent_id of the row with this id; the result is true when at least
		// one row changed.
		int rownum = db.update(table, values, "id=?",
				new String[] { industry.getId() });
		if (rownum > 0) {
			result = true;
		}
		return result;
	}

	public synchronized boolean del(Industry industry) {
		boolean result = false;
		if (industry == null) {
			return result;
		}
		// True only when a row with this id was deleted.
		int rownum = db.delete(table, "id=?", new String[] { industry.getId() });
		if (rownum > 0) {
			result = true;
		}
		return result;
	}

	public synchronized Industry findById(String id) {
		Industry industry = null;
		// A null or blank id returns null without querying.
		if (id == null || id.trim().length() == 0) {
			return industry;
		}
		String sql = "select * from industry where id = ?";
		cursor = db.rawQuery(sql, new String[] { id });
		// Returns the first match after closing the cursor; no match leaves the result null.
		while (cursor.moveToNext()) {
			industry = toIndustry(cursor);
			cursor.close();
			return industry;
		}
		cursor.close();
		return industry;
	}
	
	/**
	 * 根据id获取数据库中行业名称
	 * @param id
	 */
	public synchronized String findNameById(String id) {
		String name = null;
		// Null both for a blank id and for an id with no row, so callers cannot tell these cases
		// apart.
		if (id == null || id.trim().length() == 0) {
			return name;
		}
		String sql = "select name from industry where id = ?";
		cursor = db.rawQuery(sql, new String[] { id });
		while (cursor.moveToNext()) {
			name = cursor.getString(cursor.getColumnIndex("name"));
			cursor.close();
			return name;
		}
		cursor.close();
		return name;
	}
	
	public synchronized List<Industry> findAll() {
		List<Industry> industryList = new ArrayList<Industry>();
		String sql = "select * from industry";
		cursor = db.rawQuery(sql,  null);
		while (cursor.moveToNext()) {
			industryList.add(toIndustry(cursor));
		}
		cursor.close();
		return industryList;
	}

	/**
	 * Maps one row by column name, independent of the column order in select *.
	 */
	private Industry toIndustry(Cursor cursor) {
		Industry industry = new Industry();
		industry.setId(cursor.getString(cursor
				.getColumnIndex("id")));
		industry.setName(cursor.getString(cursor
				.getColumnIndex("name")));
		industry.setParentId(cursor.getString(cursor
				.getColumnIndex("parent_id")));
		return industry;
	}
}
