/*
 * Stores and reads Session rows in the SQLite table "session", using one writable database opened
 * in the constructor and one cursor field that every query method shares. Methods that take no
 * user id scope their query to InviteMeetingAPP.loginer's id, so loginer must be set before
 * getSessionIdByContactId or findUserSessionList runs. Rows come back as Session objects through
 * toSession, and writes report success as a boolean that is true only when SQLite reports an
 * inserted row or at least one affected row.
 */
package com.belrezo.invitemeeting.database.dbdao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.database.DBOpenHelper;
import com.belrezo.invitemeeting.model.Session;

import java.util.ArrayList;
import java.util.List;

public class SessionDao {
	private SQLiteDatabase db = null;
	/**
	 * Every query method assigns this field, and all of them are synchronized on the instance, so
	 * one call cannot replace the cursor while another is still reading from it.
	 */
	private Cursor cursor = null;
	private String table = "session";

	public SessionDao(Context context) {
		db = new DBOpenHelper(context).getWritableDatabase();
	}

	/**
	 * Returns the id of the first row linking loginer to contactId, or "" when none exists; if two
	 * rows match, whichever SQLite returns first wins.
	 */
	public synchronized String getSessionIdByContactId(String contactId) {
		String result = "";
		String sql = "SELECT id FROM " + table + " where user_id  = ? and contact_id = ?";
		this.cursor = db.rawQuery(sql, new String[] { InviteMeetingAPP.loginer.getId(),contactId });
		if (this.cursor.moveToNext()) {
			result = cursor.getString(0);
			cursor.close();
		} else {
			cursor.close();
		}
		return result;
	}

	public synchronized boolean save(Session session) {
		boolean result = false;
		if (session != null) {
			ContentValues values = new ContentValues();
			values.put("id", session.getId());
			values.put("last_sendtime", session.getLastMessageSendtime());
			values.put("contact_id", session.getContactId());
			values.put("last_message", session.getLastmessage());
			values.put("user_id", session.getUser_id());
			// insert returns the new row id, or -1 when the insert fails (for example on a
			// constraint clash), so a failed insert leaves result false.
			if (db.insert(table, null, values) > 0) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * The row is chosen by id alone and id is not in the values, so update can never change a
	 * session's id; it returns false for null input or when no row has that id.
	 */
	public synchronized boolean update(Session session) {
		boolean result = true;
		if (session != null) {
			ContentValues values = new ContentValues();
			values.put("last_sendtime", session.getLastMessageSendtime());
			values.put("contact_id", session.getContactId());
			values.put("last_message", session.getLastmessage());
			values.put("user_id", session.getUser_id());
			int rownum = db.update(table, values, "id=?", new String[] { session.getId() });
			if (rownum <= 0) {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Deletes by id only; false when session is null or no row was removed.
	 */
	public synchronized boolean del(Session session) {
		boolean result = true;
		if (session != null) {
			int rownum = db.delete(table, "id=?", new String[] { session.getId() });
			if (rownum <= 0) {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * A null or blank id returns null without querying, as does an id with no row.
	 */
	public synchronized Session findById(String id) {
		if (id != null && id.trim().length() != 0) {
			String sql = "select * from " + table + " where id = ?";
			this.cursor = db.rawQuery(sql, new String[] { id });
			if (this.cursor.moveToNext()) {
				Session session = toSession(cursor);
				cursor.close();
				return session;
			} else {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Returns an empty list, never null, when loginer has no sessions.
	 */
	public synchronized List<Session> findUserSessionList() {
		List<Session> sessionList = new ArrayList<Session>();
		String sql = "select * from " + table+" where user_id = ?";
		this.cursor = db.rawQuery(sql, new String[] {InviteMeetingAPP.loginer.getId()});
		while (this.cursor.moveToNext()) {
			sessionList.add(toSession(this.cursor));
		}
		cursor.close();
		return sessionList;
	}
	
	public synchronized List<Session> findAll() {
		List<Session> sessionList = new ArrayList<Session>();
		String sql = "select * from " + table;
		this.cursor = db.rawQuery(sql, null);
		while (this.cursor.moveToNext()) {
			sessionList.add(toSession(this.cursor));
		}
		cursor.close();
		return sessionList;
	}
	
	/**
	 * Copies the current cursor row into a new Session, finding each column by name so the order
	 * of select * does not matter. It also reads "type", which save and update never write, so
	 * that value comes only from what the table already holds.
	 */
	private Session toSession(Cursor cursor) {
		Session session = new Session();
		session.setId(cursor.getString(cursor.getColumnIndex("id")));
		session.setLastMessageSendtime(cursor.getLong(cursor.getColumnIndex("last_sendtime")));
		session.setContactId(cursor.getString(cursor.getColumnIndex("contact_id")));
		session.setLastmessage(cursor.getString(cursor.getColumnIndex("last_message")));
		session.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
		session.setType(cursor.getInt(cursor.getColumnIndex("type")));
		return session;
	}
}
