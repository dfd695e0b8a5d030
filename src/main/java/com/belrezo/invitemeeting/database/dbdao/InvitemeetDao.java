/*
 * Stores and reads meeting invitations in the local invitemeet table, with one row per contact per
 * exhibition for the logged-in user. The constructor opens a writable database that every method
 * reuses. Most queries and writes bind InviteMeetingAPP.loginer.getId() as the user_id condition,
 * so a logged-in user must be set before they run. The max-updatetime lookups return the newest
 * stored change, deleteOldInvitemeet removes contacts no longer listed, save inserts, and update
 * rewrites rows keyed by user, contact and exhibition. Every row-returning read maps its rows
 * through toInvitemeet.
 */
package com.belrezo.invitemeeting.database.dbdao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.database.DBOpenHelper;
import com.belrezo.invitemeeting.model.Invitemeet;

import java.util.ArrayList;
import java.util.List;

/**
 * 名片-约会关系Dao
 */
public class InvitemeetDao {
    /**
     * Writable handle opened once in the constructor and used by every method; nothing in this
     * class closes it.
     */
    private SQLiteDatabase db = null;
    /**
     * Shared by all queries. Each query method is synchronized, so one thread cannot replace the
     * cursor while another still reads it, and every path closes it before returning.
     */
    private Cursor cursor = null;
    /**
     * Table name used by the insert, update and delete helpers; the raw SQL strings spell the name
     * out instead.
     */
    private String table = "invitemeet";

    /**
     * Each DAO instance builds its own DBOpenHelper, so the database is opened at construction
     * time rather than on first use.
     */
    public InvitemeetDao(Context context) {
        DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
        db = dbOpenHelper.getWritableDatabase();
    }

    /**
     * 获取最大更新时间
     *
     * @param eId 展会Id
     * @return updatetime
     */
    public synchronized long getUpdateTimeByEId(String eId) {
        // MAX without GROUP BY always yields exactly one row, so with no matching rows the cursor
        // still has a row, and the value read is a NULL passed through getLong.
        String sql = "SELECT Max(updatetime) FROM invitemeet where user_id = ? and exhibition_id = ?";
        cursor = db.rawQuery(sql, new String[]{InviteMeetingAPP.loginer.getId(), eId});
        // Stays 0 only if the cursor has no row at all.
        long updatetime = 0;
        if (cursor.moveToNext()) {
            updatetime = cursor.getLong(0);
            cursor.close();
        } else {
            cursor.close();
        }
        return updatetime;
    }

    public synchronized long getUpdateTime() {
        // Same as getUpdateTimeByEId, but across every exhibition of the logged-in user.
        String sql = "SELECT Max(updatetime) FROM invitemeet where user_id = ?";
        cursor = db.rawQuery(sql, new String[]{InviteMeetingAPP.loginer.getId()});
        long updatetime = 0;
        if (cursor.moveToNext()) {
            updatetime = cursor.getLong(0);
            cursor.close();
        } else {
            cursor.close();
        }
        return updatetime;
    }
    /**
     * Deletes the user's rows for one exhibition whose contact_id is not in cIds, so only the
     * listed contacts are kept. With cIds empty the branch is skipped and nothing is deleted, yet
     * true is returned either way; execSQL gives no row count, so the result never says how many
     * rows went.
     */
    public synchronized boolean deleteOldInvitemeet(String exhibitionId, String[] cIds){
        StringBuffer sbd = new StringBuffer("delete from invitemeet where user_id = ? and exhibition_id = ? and contact_id NOT IN ");
        if(cIds.length > 0){
            // 用户Id、展会Id之后依次为要保留的contact_id
            String[] args = new String[cIds.length + 2];
            args[0] = InviteMeetingAPP.loginer.getId();
            args[1] = exhibitionId;
            sbd.append("(");
            // Builds one placeholder per id so the ids are bound rather than spliced into the SQL;
            // e.g. cIds {a, b, c} gives NOT IN (?,?,?) with args [user, exhibition, a, b, c].
            for (int i = 0; i < cIds.length; i ++) {
                sbd.append("?");
                args[i + 2] = cIds[i];
                // Adds a comma after every placeholder except the last.
                if (i != (cIds.length-1)) {
                    sbd.append(",");
                }
            }
            sbd.append(")");
            db.execSQL(sbd.toString(), args);
            return true;
        }
        return true;
    }
    /**
     * 保存一个邀约
     *
     * @param invitemeet 邀约
     * @return 是否成功
     */
    public synchronized boolean save(Invitemeet invitemeet) {
        boolean result = false;
        if (invitemeet != null) {
            ContentValues values = new ContentValues();
            values.put("id", invitemeet.getId());
            values.put("contact_id", invitemeet.getContact_id());
            values.put("invite_status", invitemeet.getInvite_status());
            values.put("begintime", invitemeet.getBegintime());
            values.put("endtime", invitemeet.getEndtime());
            values.put("address", invitemeet.getAddress());
            // user_id always comes from the logged-in user, not from the Invitemeet object.
            values.put("user_id", InviteMeetingAPP.loginer.getId());
            values.put("exhibition_id", invitemeet.getExhibition_id());
            values.put("updatetime", invitemeet.getUpdatetime());
            values.put("warn_num", invitemeet.getWarnNum());

            // insert returns -1 on failure, so only a positive row id counts as success.
            long rowid = db.insert(table, null, values);
            if (rowid > 0) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 更新一个邀约
     *
     * @param invitemeet 邀约
     * @return 是否成功
     */
    public synchronized boolean update(Invitemeet invitemeet) {
        boolean result = false;

        if (invitemeet != null) {
            ContentValues values = new ContentValues();
            values.put("invite_status", invitemeet.getInvite_status());
            values.put("begintime", invitemeet.getBegintime());
            values.put("endtime", invitemeet.getEndtime());
            values.put("address", invitemeet.getAddress());
            values.put("exhibition_id", invitemeet.getExhibition_id());
            values.put("updatetime", invitemeet.getUpdatetime());
            values.put("warn_num", invitemeet.getWarnNum());

            // Matches on user, contact and exhibition. id and contact_id are never changed, and
            // exhibition_id is written back with the same value it was matched on. True means at
            // least one row changed.
            int rownum = db.update(table, values, "user_id=? and contact_id=? and exhibition_id = ?",
                    new String[]{InviteMeetingAPP.loginer.getId(), invitemeet.getContact_id(), invitemeet.getExhibition_id()});
            if (rownum > 0) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 删除一个邀约
     *
     * @param invitemeet 邀约
     * @return 是否成功
     */
    public synchronized boolean del(Invitemeet invitemeet, String exhibition_id) {
        boolean result = false;

        if (invitemeet != null) {
            // The exhibition comes from the parameter, not from invitemeet.getExhibition_id(), so
            // only that exhibition's row for the contact is removed.
            int rownum = db.delete(table, "user_id=? and contact_id=? and exhibition_id = ?",
                    new String[]{InviteMeetingAPP.loginer.getId(), invitemeet.getContact_id(), exhibition_id});
            if (rownum > 0) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 判断邀约是否存在
     *
     * @param contact_id contact_id
     * @return 存在:Invitemeet; 不存在:null
     */
    public synchronized Invitemeet isExist(String contact_id, String exhibition_id) {
        // Null, empty or blank contact ids return null without querying.
        if (contact_id == null || contact_id.trim().length() == 0) {
            return null;
        }
        String sql = "select * from invitemeet where contact_id=? and user_id=? and exhibition_id =?";
        // Logs the lookup keys at warning level on every call.
        Log.w("contact_id", contact_id);
        Log.w("exhibition_id", exhibition_id);
        Log.w("User.loginer.getId()", InviteMeetingAPP.loginer.getId());
        cursor = db.rawQuery(sql, new String[]{contact_id, InviteMeetingAPP.loginer.getId(), exhibition_id});
        // Only the first matching row is mapped; any further rows are ignored.
        if (cursor.moveToNext()) {
            Invitemeet invitemeet = toInvitemeet(cursor);
            cursor.close();
            return invitemeet;
        } else {
            cursor.close();
            return null;
        }

    }

    public synchronized Invitemeet findById(String contact_id, String exhibition_id) {
        if (contact_id == null || contact_id.trim().length() == 0) {
            return null;
        }
        // Same lookup as isExist, except that rows with invite_status 13 or 33 count as absent and
        // give null.
        String sql = "select * from invitemeet where contact_id=? and user_id=? and exhibition_id =? and invite_status != 13 and invite_status != 33";
        Log.w("contact_id", contact_id);
        Log.w("exhibition_id", exhibition_id);
        Log.w("User.loginer.getId()", InviteMeetingAPP.loginer.getId());
        cursor = db.rawQuery(sql, new String[]{contact_id, InviteMeetingAPP.loginer.getId(), exhibition_id});
        if (cursor.moveToNext()) {
            Invitemeet invitemeet = toInvitemeet(cursor);
            cursor.close();
            return invitemeet;
        } else {
            cursor.close();
            return null;
        }

    }

    /**
     * 获取所有邀约
     *
     * @return 邀约列表
     */
    public synchronized List<Invitemeet> findAll() {
        List<Invitemeet> invitemeetList = new ArrayList<Invitemeet>();

        // Reads every row in the table, across all users.
        String sql = "select * from invitemeet";
        cursor = db.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            invitemeetList.add(toInvitemeet(cursor));
        }
        cursor.close();
        return invitemeetList;
    }

    /**
     * 通过用户ID获取邀约
     *
     * @param userId 用户ID
     * @return 邀约列表
     */
    public synchronized List<Invitemeet> findByUserId(String userId) {
        List<Invitemeet> invitemeetList = new ArrayList<Invitemeet>();
        // Filters by the userId passed in, not by the logged-in user.
        String sql = "select * from invitemeet where user_id=?";
        cursor = db.rawQuery(sql, new String[]{userId});
        while (cursor.moveToNext()) {
            invitemeetList.add(toInvitemeet(cursor));
        }
        cursor.close();
        return invitemeetList;
    }

    /**
     * 通过展会ID获取所有邀约
     *
     * @param exhibitionId 展会ID
     * @return 邀约列表
     */
    public synchronized List<Invitemeet> findByExhibitionId(String exhibitionId) {

        List<Invitemeet> invitemeetList = new ArrayList<Invitemeet>();
        // Scoped to the logged-in user as well as to the exhibition.
        String sql = "select * from invitemeet where exhibition_id=? and user_id = ?";
        cursor = db.rawQuery(sql, new String[]{exhibitionId, InviteMeetingAPP.loginer.getId()});
        while (cursor.moveToNext()) {
            invitemeetList.add(toInvitemeet(cursor));
        }
        cursor.close();
        return invitemeetList;
    }

    /**
     * 将游标转化为Invitemeet对象
     *
     * @param cursor cursor
     * @return invitemeet
     */
    private Invitemeet toInvitemeet(Cursor cursor) {
        // Fills a new Invitemeet from columns looked up by name; id and updatetime are not read,
        // so this method does not set those fields.
        Invitemeet invitemeet = new Invitemeet();

        invitemeet.setContact_id(cursor.getString(cursor.getColumnIndex("contact_id")));
        invitemeet.setInvite_status(cursor.getInt(cursor.getColumnIndex("invite_status")));
        invitemeet.setBegintime(cursor.getLong(cursor.getColumnIndex("begintime")));
        invitemeet.setEndtime(cursor.getLong(cursor.getColumnIndex("endtime")));
        invitemeet.setAddress(cursor.getString(cursor.getColumnIndex("address")));
        invitemeet.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
        invitemeet.setExhibition_id(cursor.getString(cursor.getColumnIndex("exhibition_id")));
        invitemeet.setWarnNum(cursor.getInt(cursor.getColumnIndex("warn_num")));

        return invitemeet;
    }

}
