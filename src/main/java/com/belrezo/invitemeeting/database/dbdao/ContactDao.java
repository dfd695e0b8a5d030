/*
 * Keeps contacts in the contact table, each row tagged with the user_id of the account that owns
 * it. Most lookups, deletes and filtered lists bind InviteMeetingAPP.loginer.getId() as user_id,
 * so a logged-in user must be set before those calls. findAll reads every user's rows, and update
 * matches on the contact's own user id. The constructor opens a writable database through
 * DBOpenHelper, and all methods are synchronized because queries share one cursor field.
 */
package com.belrezo.invitemeeting.database.dbdao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.database.DBOpenHelper;
import com.belrezo.invitemeeting.model.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 联系人表Dao
 */
public class ContactDao {

	private SQLiteDatabase db = null;
	/**
	 * Shared by every query in this instance; the synchronized methods keep one query from
	 * swapping it out under another.
	 */
	private Cursor cursor = null;
	private String table = "contact";

	public ContactDao(Context context) {
		this.db = new DBOpenHelper(context).getWritableDatabase();
	}
	
	/**
	 * 根据主联系人id及联系人id，获取联系人姓名
	 * @param contact_id
	 */
	public synchronized String getContactName(String contact_id) {
		// Starts as the empty string, which is returned when no row matches the loginer and
		// contact id.
		String name = "";
		// SQLite's || joins the two columns, so lastname "A" and firstname "B" give "AB"; a NULL
		// in either column makes the result NULL.
		String sql = "SELECT lastname||firstname FROM contact where user_id = ? and id = ?";
		cursor = db.rawQuery(sql, new String[]{InviteMeetingAPP.loginer.getId(), contact_id});
		// Only the first matching row is read, and the cursor is closed on both branches.
		if (cursor.moveToNext()) {
			name = cursor.getString(0);
			cursor.close();
		} else {
			cursor.close();
		}
		return name;
	}
	
	public synchronized String getContactIcon(String contact_id){
		// Empty string when the contact is not found for the logged-in user.
		String icon = "";
		String sql = "SELECT img FROM contact where user_id = ? and id = ?";
		cursor = db.rawQuery(sql, new String[]{InviteMeetingAPP.loginer.getId(), contact_id});
		if (cursor.moveToNext()) {
			icon = cursor.getString(0);
			cursor.close();
		} else {
			cursor.close();
		}
		return icon;
	}
	
	/**
	 * 批量删除联系人
	 * @param ids
	 */
	public synchronized boolean deleteContact(String[] ids) {
		// Builds one ? placeholder per id and puts the loginer's id first in the bound arguments;
		// for example, ids {"7","9"} give "... id IN (?,?)" with args {loginer id, "7", "9"}.
		StringBuffer sb = new StringBuffer("delete from contact where user_id = ? and id IN ");
		if (ids.length > 0) {
			String[] args = new String[ids.length + 1];
			args[0] = InviteMeetingAPP.loginer.getId();
			sb.append("(");
			for (int i = 0; i< ids.length; i++) {
				sb.append("?");
				args[i + 1] = ids[i];
				// A comma goes after every placeholder except the last.
				if (i != ids.length - 1) {
					sb.append(",");
				}
			}
			sb.append(")");
			db.execSQL(sb.toString(), args);
		} else {
			// An empty array runs no SQL; the result is true on every path that does not throw.
			return true;
		}
		return true;
	}

	public synchronized boolean save(Contact contact) {
		boolean result = false;
		if (contact == null) {
			return result;
		}
		// Inserts every column, including user_id taken from the contact itself; insert returns -1
		// on failure, so only a positive row id means saved.
		ContentValues values = new ContentValues();
		values.put("id", contact.getId());
		values.put("updatetime", contact.getUpdatetime());
		values.put("img", contact.getImg());
		values.put("lastname", contact.getLastname());
		values.put("firstname", contact.getFirstname());
		values.put("companyname", contact.getCompanyname());
		values.put("appellation", contact.getAppellation());
		values.put("department", contact.getDepartment());
		values.put("position", contact.getPosition());
		values.put("industry_id", contact.getIndustry_id());
		values.put("mobile_num", contact.getMobile_num());
		values.put("email", contact.getEmail());
		values.put("user_id", contact.getUserId());
		Log.w("【invite_status】", String.valueOf(contact.getInviteStatus()));
		values.put("invite_status", contact.getInviteStatus());
		long rawid = db.insert(table, null, values);
		if (rawid > 0) {
			result = true;
		}
		return result;
	}

	public synchronized boolean update(Contact contact) {
		boolean result = false;
		if (contact == null) {
			return result;
		}
		ContentValues values = new ContentValues();
		values.put("updatetime", contact.getUpdatetime());
		values.put("img", contact.getImg());
		values.put("lastname", contact.getLastname());
		values.put("firstname", contact.getFirstname());
		values.put("companyname", contact.getCompanyname());
		values.put("appellation", contact.getAppellation());
		values.put("department", contact.getDepartment());
		values.put("position", contact.getPosition());
		values.put("industry_id", contact.getIndustry_id());
		values.put("mobile_num", contact.getMobile_num());
		values.put("email", contact.getEmail());
		values.put("user_id", contact.getUserId());
		values.put("invite_status", contact.getInviteStatus());
		// Matches both the id and the contact's own user id rather than the loginer's; the result
		// is true when at least one row changed.
		int rownum = db.update(table, values, "id=? and user_id=?",
				new String[] { contact.getId(), contact.getUserId() });
		if (rownum > 0) {
			result = true;
		}
		return result;
	}

	public synchronized boolean del(Contact contact) {
		boolean result = false;
		if (contact == null) {
			return result;
		}
		// Deletes only the logged-in user's copy of the contact.
		int rownum = db.delete(table, "id=? and user_id=?", new String[] { contact.getId(), InviteMeetingAPP.loginer.getId()});
		if (rownum > 0) {
			result = true;
		}
		return result;
	}

	public synchronized Contact findById(String id) {
		Contact contact = null;
		// A null or blank id returns null without a query; otherwise the first matching row is
		// returned.
		if (id == null || id.trim().length() == 0) {
			return contact;
		}
		String sql = "select * from contact where id = ? and user_id = ?";
		cursor = db.rawQuery(sql, new String[] { id, InviteMeetingAPP.loginer.getId()});
		while (cursor.moveToNext()) {
			contact = toContact(cursor);
			cursor.close();
			return contact;
		}
		cursor.close();
		return contact;
	}
	
	/**
	 * 获取某联系人的updatetime
	 * @param id 联系人id
	 * @return updatetime
	 */
	public synchronized long getUpdateTimeById(String id) {
		// Stays 0 when the contact has no row for the logged-in user.
		long updatetime = 0l;
		String sql = "SELECT updatetime FROM contact where user_id = ? and id = ?";
		cursor = db.rawQuery(sql, new String[]{InviteMeetingAPP.loginer.getId(), id});
		if (cursor.moveToNext()) {
			updatetime = cursor.getLong(cursor.getColumnIndex("updatetime"));
			cursor.close();
		} else {
			cursor.close();
		}
		return updatetime;
	}
	
	/**
	 * 获取本地库中此用户最新联系人updatetime
	 * @return updatetime
	 */
	public synchronized long getUpdateTime() {
		long updatetime = 0l;
		// MAX always yields one row, holding NULL when the user has no contacts, so moveToNext
		// succeeds even then.
		String sql = "SELECT MAX(updatetime) FROM contact where user_id = ?";
		cursor = db.rawQuery(sql, new String[]{InviteMeetingAPP.loginer.getId()});
		if (cursor.moveToNext()) {
			updatetime = cursor.getLong(0);
			cursor.close();
		} else {
			cursor.close();
		}
		return updatetime;
	}
	
	public synchronized List<Contact> findAll() {
		List<Contact> contactList = new ArrayList<Contact>();
		// No user_id filter here: this returns the contacts of every user stored locally.
		String sql = "select * from contact";
		cursor = db.rawQuery(sql,  null);
		while (cursor.moveToNext()) {
			contactList.add(toContact(cursor));
		}
		cursor.close();
		return contactList;
	}
	
	/**
	 * 获取登录用户的好友列表
	 */
	public synchronized List<Contact> findAllByLoginer() {
		List<Contact> contactList = new ArrayList<Contact>();
		// Only rows with invite_status 3 count as friends here.
		String sql = "select * from contact where user_id = ? and invite_status = 3";
		cursor = db.rawQuery(sql,  new String[]{InviteMeetingAPP.loginer.getId()});
		while (cursor.moveToNext()) {
			contactList.add(toContact(cursor));
		}
		cursor.close();
		return contactList;
	}
	/**
	 * 获取登录用户可邀约的联系人列表
	 */
	public synchronized List<Contact> findAllByLoginerForInvite() {
		List<Contact> contactList = new ArrayList<Contact>();
		// Every status except 5 and 6 is offered for invitation.
		String sql = "select * from contact where user_id = ? and invite_status != 6 and invite_status != 5";
		cursor = db.rawQuery(sql,  new String[]{InviteMeetingAPP.loginer.getId()});
		while (cursor.moveToNext()) {
			contactList.add(toContact(cursor));
		}
		cursor.close();
		return contactList;
	}
	
	public synchronized List<Contact> findByInviteStatus(int status) {
		List<Contact> contactList = new ArrayList<Contact>();
		String sql = "select * from contact where invite_status = ? and user_id = ?";
		// The status is bound as a string alongside the loginer's id.
		cursor = db.rawQuery(sql,  new String[]{String.valueOf(status), InviteMeetingAPP.loginer.getId()});
		while (cursor.moveToNext()) {
			contactList.add(toContact(cursor));
		}
		cursor.close();
		return contactList;
	}

	/**
	 * Maps one row by column name; updatetime is read as a string here, while getUpdateTimeById
	 * reads the same column as a long.
	 */
	private Contact toContact(Cursor cursor) {
		Contact contact = new Contact();
		contact.setId(cursor.getString(cursor.getColumnIndex("id")));
		contact.setUpdatetime(cursor.getString(cursor.getColumnIndex("updatetime")));
		contact.setImg(cursor.getString(cursor.getColumnIndex("img")));
		contact.setLastname(cursor.getString(cursor.getColumnIndex("lastname")));
		contact.setFirstname(cursor.getString(cursor.getColumnIndex("firstname")));
		contact.setCompanyname(cursor.getString(cursor.getColumnIndex("companyname")));
		contact.setAppellation(cursor.getString(cursor.getColumnIndex("appellation")));
		contact.setDepartment(cursor.getString(cursor.getColumnIndex("department")));
		contact.setPosition(cursor.getString(cursor.getColumnIndex("position")));
		contact.setIndustry_id(cursor.getString(cursor.getColumnIndex("industry_id")));
		contact.setMobile_num(cursor.getString(cursor.getColumnIndex("mobile_num")));
		contact.setEmail(cursor.getString(cursor.getColumnIndex("email")));
		contact.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
		contact.setInviteStatus(cursor.getInt(cursor.getColumnIndex("invite_status")));
		return contact;
	}
}
