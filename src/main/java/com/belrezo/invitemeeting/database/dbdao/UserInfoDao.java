/*
 * Keeps UserInfo records in the SQLite table "userinfo", where a record is identified by the pair
 * of id and user_id, so one user can own several records and flag one of them with isdefault = 1.
 * On writes the industry list is flattened into one string of industry ids by getStringIndustrys,
 * and toUserInfo rebuilds it with setIndustryListByString when reading. All query methods share
 * one cursor field and are synchronized on the instance, so a second call cannot swap that cursor
 * during a read. getUpdateTime reads InviteMeetingAPP.loginer's id and therefore needs loginer set
 * first.
 */
package com.belrezo.invitemeeting.database.dbdao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.database.DBOpenHelper;
import com.belrezo.invitemeeting.model.Industry;
import com.belrezo.invitemeeting.model.UserInfo;
import com.belrezo.util.MyCommaFormator;

import java.util.ArrayList;
import java.util.List;

public class UserInfoDao {
	private SQLiteDatabase db = null;
	private Cursor cursor = null;
	private String table = "userinfo";

	public UserInfoDao(Context context) {
		db = new DBOpenHelper(context).getWritableDatabase();
	}

	/**
	 * Copies each Industry's id into an array in list order and passes it to
	 * MyCommaFormator.connect; for industries with ids a and b that is connect({"a", "b"}). An
	 * empty list yields an empty array, while a null list throws NullPointerException at the
	 * toString call before any copying.
	 */
	private synchronized String getStringIndustrys(List<Industry> industryList) {
		System.out.println(industryList.toString());
		String[] industrys = new String[industryList.size()];
		for (int i = 0; i < industryList.size(); i++) {
			industrys[i] = industryList.get(i).getId();
		}
		return MyCommaFormator.connect(industrys);
	}

	/**
	 * Writes every column including id; result is true only when insert returns a row id above 0,
	 * since it returns -1 on failure.
	 */
	public synchronized boolean save(UserInfo userInfo) {
		boolean result = false;
		if (userInfo != null) {
			ContentValues values = new ContentValues();
			values.put("id", userInfo.getId());
			values.put("user_id", userInfo.getUser_id());
			values.put("language_type", userInfo.getLanguage_type());
			values.put("appellation", userInfo.getAppellation());
			values.put("updatetime", userInfo.getUpdatetime());
			values.put("industrys", getStringIndustrys(userInfo.getIndustrieList()));
			values.put("mobile_num", userInfo.getMobile_num());
			values.put("email", userInfo.getEmail());
			values.put("phone_num", userInfo.getPhone_num());
			values.put("firstname", userInfo.getFirstname());
			values.put("middlename", userInfo.getMiddlename());
			values.put("lastname", userInfo.getLastname());
			values.put("companyname", userInfo.getCompanyname());
			values.put("department", userInfo.getDepartmentname());
			values.put("jobtitle", userInfo.getJobTitle());
			values.put("card1", userInfo.getCard1());
			values.put("card2", userInfo.getCard2());
			values.put("card1_local", userInfo.getCard1_local());
			values.put("card2_local", userInfo.getCard2_local());
			values.put("sortnum", userInfo.getSortnum());
			values.put("isdefault", userInfo.getIsdefault());
			if (db.insert(table, null, values) > 0) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * The WHERE clause needs both id and user_id to match, and values carries that same user_id,
	 * so this method cannot move a record to another user. It returns false on null input or when
	 * no row has that pair.
	 */
	public synchronized boolean update(UserInfo userInfo) {
		boolean result = true;
		if (userInfo != null) {
			ContentValues values = new ContentValues();
			values.put("user_id", userInfo.getUser_id());
			values.put("language_type", userInfo.getLanguage_type());
			values.put("appellation", userInfo.getAppellation());
			values.put("updatetime", userInfo.getUpdatetime());
			values.put("industrys", getStringIndustrys(userInfo.getIndustrieList()));
			values.put("mobile_num", userInfo.getMobile_num());
			values.put("email", userInfo.getEmail());
			values.put("phone_num", userInfo.getPhone_num());
			values.put("firstname", userInfo.getFirstname());
			values.put("middlename", userInfo.getMiddlename());
			values.put("lastname", userInfo.getLastname());
			values.put("companyname", userInfo.getCompanyname());
			values.put("department", userInfo.getDepartmentname());
			values.put("jobtitle", userInfo.getJobTitle());
			values.put("card1", userInfo.getCard1());
			values.put("card2", userInfo.getCard2());
			values.put("card1_local", userInfo.getCard1_local());
			values.put("card2_local", userInfo.getCard2_local());
			values.put("sortnum", userInfo.getSortnum());
			values.put("isdefault", userInfo.getIsdefault());
			int rownum = db.update(table, values, "id=? and user_id=?", new String[] { userInfo.getId(), userInfo.getUser_id() });
			if (rownum <= 0) {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Returns updatetime of loginer's default record read as a long, or 0 when loginer has none;
	 * if several rows have isdefault = 1, the first one SQLite returns is used. toUserInfo reads
	 * the same column as a string.
	 */
	public synchronized long getUpdateTime() {
		long result = 0;
		String sql = "SELECT updatetime FROM " + table + " where user_id  = ? and isdefault = 1";
		this.cursor = db.rawQuery(sql, new String[] { InviteMeetingAPP.loginer.getId() });
		if (this.cursor.moveToNext()) {
			result = cursor.getLong(0);
			cursor.close();
		} else {
			cursor.close();
		}
		return result;
	}

	/**
	 * Removes only the row matching both id and user_id; false when userInfo is null or nothing
	 * was deleted.
	 */
	public synchronized boolean del(UserInfo userInfo) {
		boolean result = true;
		if (userInfo != null) {
			int rownum = db.delete(table, "id=? and user_id=?", new String[] { userInfo.getId(), userInfo.getUser_id() });
			if (rownum <= 0) {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * A null or blank id returns null without querying; user_id gets no such check and is bound as
	 * given.
	 */
	public synchronized UserInfo findById(String id, String user_id) {
		if (id != null && id.trim().length() != 0) {
			String sql = "select * from " + table + " where id = ? and user_id = ?";
			this.cursor = db.rawQuery(sql, new String[] { id, user_id });
			if (this.cursor.moveToNext()) {
				UserInfo userInfo = toUserInfo(cursor);
				cursor.close();
				return userInfo;
			} else {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * regEmail is bound to the user_id column, so callers must pass the value stored there; the
	 * result is the first row with isdefault = 1 for it, or null when the argument is blank or
	 * nothing matches.
	 */
	public synchronized UserInfo findUserDefaultInfo(String regEmail) {
		if (regEmail != null && regEmail.trim().length() != 0) {
			String sql = "select * from " + table + " where isdefault = 1 and user_id = ?";
			this.cursor = db.rawQuery(sql, new String[] { regEmail });
			if (this.cursor.moveToNext()) {
				UserInfo userInfo = toUserInfo(cursor);
				cursor.close();
				return userInfo;
			} else {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Returns an empty list, not null, when the user has no records.
	 */
	public synchronized List<UserInfo> findByUser(String user_id) {
		List<UserInfo> userInfoList = new ArrayList<UserInfo>();
		String sql = "select * from " + table + " where user_id = ?";
		this.cursor = db.rawQuery(sql, new String[] { user_id });
		while (this.cursor.moveToNext()) {
			userInfoList.add(toUserInfo(this.cursor));
		}
		cursor.close();
		return userInfoList;
	}

	public synchronized List<UserInfo> findAll() {
		List<UserInfo> userInfoList = new ArrayList<UserInfo>();
		String sql = "select * from " + table;
		this.cursor = db.rawQuery(sql, null);
		while (this.cursor.moveToNext()) {
			userInfoList.add(toUserInfo(this.cursor));
		}
		cursor.close();
		return userInfoList;
	}

	/**
	 * Finds each column by name so the order of select * does not matter; appellation, isdefault,
	 * language_type and sortnum are read as ints and the other columns as strings.
	 */
	private UserInfo toUserInfo(Cursor cursor) {
		UserInfo userInfo = new UserInfo();
		userInfo.setAppellation(cursor.getInt(cursor.getColumnIndex("appellation")));
		userInfo.setCard1(cursor.getString(cursor.getColumnIndex("card1")));
		userInfo.setCard1_local(cursor.getString(cursor.getColumnIndex("card1_local")));
		userInfo.setCard2(cursor.getString(cursor.getColumnIndex("card2")));
		userInfo.setCard2_local(cursor.getString(cursor.getColumnIndex("card2_local")));
		userInfo.setCompanyname(cursor.getString(cursor.getColumnIndex("companyname")));
		userInfo.setDepartmentname(cursor.getString(cursor.getColumnIndex("department")));
		userInfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
		userInfo.setFirstname(cursor.getString(cursor.getColumnIndex("firstname")));
		userInfo.setId(cursor.getString(cursor.getColumnIndex("id")));
		userInfo.setIndustryListByString(cursor.getString(cursor.getColumnIndex("industrys")));
		userInfo.setIsdefault(cursor.getInt(cursor.getColumnIndex("isdefault")));
		userInfo.setJobTitle(cursor.getString(cursor.getColumnIndex("jobtitle")));
		userInfo.setLanguage_type(cursor.getInt(cursor.getColumnIndex("language_type")));
		userInfo.setLastname(cursor.getString(cursor.getColumnIndex("lastname")));
		userInfo.setMiddlename(cursor.getString(cursor.getColumnIndex("middlename")));
		userInfo.setMobile_num(cursor.getString(cursor.getColumnIndex("mobile_num")));
		userInfo.setPhone_num(cursor.getString(cursor.getColumnIndex("phone_num")));
		userInfo.setSortnum(cursor.getInt(cursor.getColumnIndex("sortnum")));
		userInfo.setUpdatetime(cursor.getString(cursor.getColumnIndex("updatetime")));
		userInfo.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
		return userInfo;
	}
}
