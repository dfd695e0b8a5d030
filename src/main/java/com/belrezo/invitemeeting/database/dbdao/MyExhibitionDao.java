/*
 * Keeps the logged-in user's exhibitions in the local myexhibition table and turns them into
 * MyExhibition records or into Ticket objects carrying a barcode image. save and update write the
 * columns with user_id always taken from InviteMeetingAPP.loginer, and the updatetime lookups give
 * the latest stored change. findAll and getTicket run the same query, which keeps only exhibitions
 * ending after a point one day in the past. Their rows are then mapped by toMyExhibition or
 * toTicket. The public methods are synchronized around a shared database handle and cursor field.
 */
package com.belrezo.invitemeeting.database.dbdao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.database.DBOpenHelper;
import com.belrezo.invitemeeting.model.MyExhibition;
import com.belrezo.invitemeeting.model.Ticket;
import com.belrezo.util.BarCodeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 展会Dao
 */
public class MyExhibitionDao {

    /**
     * Writable handle opened in the constructor and kept for the object's lifetime.
     */
    private SQLiteDatabase db = null;
    /**
     * Shared by all query methods, which are synchronized so one query's cursor is not replaced
     * while another reads it.
     */
    private Cursor cursor = null;
    /**
     * Table name for the insert, update and delete helpers; the raw SQL strings repeat it.
     */
    private String table = "myexhibition";

    public MyExhibitionDao(Context context) {
        // Prints the context to standard output on every construction.
        System.out.println("context:" + context);

        DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
        db = dbOpenHelper.getWritableDatabase();
    }

    /**
     * 保存一个展会
     *
     * @param myExhibition 展会
     * @return 是否成功
     */
    public synchronized boolean save(MyExhibition myExhibition) {
        boolean result = false;
        if (myExhibition != null) {
            ContentValues values = new ContentValues();
            values.put("id", myExhibition.getId());
            values.put("title", myExhibition.getTitle());
            values.put("begintime", myExhibition.getBegintime());
            values.put("endtime", myExhibition.getEndtime());
            values.put("province_id", myExhibition.getProvince_id());
            values.put("city_id", myExhibition.getCity_id());
            values.put("address", myExhibition.getAddress());
            values.put("facility", myExhibition.getFacility());
            values.put("logo", myExhibition.getLogo());
            values.put("barcode", myExhibition.getBarcode());
            // The owner is the logged-in user, whatever user id the object itself holds.
            values.put("user_id", InviteMeetingAPP.loginer.getId());
            values.put("logo_local", myExhibition.getLogo_local());
            values.put("updatetime", myExhibition.getUpdatetime());


            // insert returns -1 on failure, so only a positive row id is reported as success.
            long rowid = db.insert(table, null, values);
            if (rowid > 0) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 更新一个展会
     *
     * @param myExhibition 展会
     * @return 是否成功
     */
    public synchronized boolean update(MyExhibition myExhibition) {
        boolean result = false;

        if (myExhibition != null) {
            ContentValues values = new ContentValues();

            values.put("title", myExhibition.getTitle());
            values.put("begintime", myExhibition.getBegintime());
            values.put("endtime", myExhibition.getEndtime());
            values.put("province_id", myExhibition.getProvince_id());
            values.put("city_id", myExhibition.getCity_id());
            values.put("address", myExhibition.getAddress());
            values.put("facility", myExhibition.getFacility());
            values.put("logo", myExhibition.getLogo());
            values.put("barcode", myExhibition.getBarcode());
            // user_id is rewritten with the logged-in id, which is also the match condition, so
            // the value stays the same.
            values.put("user_id", InviteMeetingAPP.loginer.getId());
            values.put("logo_local", myExhibition.getLogo_local());
            values.put("updatetime", myExhibition.getUpdatetime());

            // Matches on id and the logged-in user; id is not among the values, so an update never
            // changes it.
            int rownum = db.update(table, values, "id=? and user_id=?", new String[]{myExhibition.getId(), InviteMeetingAPP.loginer.getId()});
            if (rownum > 0) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 获取单个展会的更新时间
     *
     * @param id 展会Id
     * @return updatetime
     */
    public synchronized long getUpdateTimeById(String id) {
        // This is a plain lookup, not an aggregate. With no matching row the cursor is empty and 0
        // is returned; with several rows, the first row's value is used.
        String sql = "SELECT updatetime FROM myexhibition where user_id  = ? and id = ?";
        cursor = db.rawQuery(sql, new String[]{InviteMeetingAPP.loginer.getId(), id});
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
     * 获取展会最大更新时间
     *
     * @return updatetime
     */
    public synchronized long getUpdateTime() {
        // MAX always gives one row; with no exhibitions stored for the user, that row holds a NULL
        // read through getLong.
        String sql = "SELECT Max(updatetime) FROM myexhibition where user_id  = ?";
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
     * 删除一个展会
     *
     * @param MyExhibition MyExhibition
     * @return 是否成功
     */
    public synchronized boolean del(MyExhibition MyExhibition) {
        boolean result = false;

        if (MyExhibition != null) {
            // Deletes by id only, so rows with that id are removed for every user, not just the
            // logged-in one.
            int rownum = db.delete(table, "id=?", new String[]{MyExhibition.getId()});
            if (rownum > 0) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 通过展会ID获取单个展会
     *
     * @param id 展会id
     * @return 单个展会
     */
    public synchronized MyExhibition findById(String id, String userId) {
        // Null or blank ids return null; userId is bound as passed and is not checked.
        if (id == null || id.trim().length() == 0) {
            return null;
        }

        String sql = "select * from myexhibition where id = ? and user_id = ?";

        cursor = db.rawQuery(sql, new String[]{id, userId});

        if (cursor.moveToNext()) {
            MyExhibition myExhibition = toMyExhibition(cursor);
            cursor.close();
            return myExhibition;
        } else {
            cursor.close();
            return null;
        }

    }

    /**
     * 获取所有展会
     *
     * @return 展会列表
     */
    public synchronized ArrayList<MyExhibition> findAll() {
        ArrayList<MyExhibition> myexhibitionList = new ArrayList<MyExhibition>();

        String sql = "select * from myexhibition where endtime > ? and user_id = ?";

        // The cutoff is the current time in seconds minus 86400, so endtime is compared as
        // seconds. E.g. at a current time of 1,000,000 s the cutoff is 913,600, so an exhibition
        // that ended a day ago or less is still listed.
        cursor = db.rawQuery(sql, new String[]{String.valueOf((new Date().getTime() / 1000) - 86400), InviteMeetingAPP.loginer.getId()});
        while (cursor.moveToNext()) {
            myexhibitionList.add(toMyExhibition(cursor));
        }
        cursor.close();
        return myexhibitionList;
    }

    /**
     * 获取所有门票
     *
     * @return 门票列表
     */
    public synchronized List<Ticket> getTicket() {
        List<Ticket> ticketList = new ArrayList<Ticket>();

        String sql = "select * from myexhibition where endtime > ? and user_id = ?";

        // Same filter as findAll; only the row mapping differs.
        cursor = db.rawQuery(sql, new String[]{String.valueOf((new Date().getTime() / 1000) - 86400), InviteMeetingAPP.loginer.getId()});
        while (cursor.moveToNext()) {
            ticketList.add(toTicket(cursor));
        }
        cursor.close();
        return ticketList;
    }

    /**
     * 游标转Ticket(用于获取门票)
     *
     * @param cursor 游标
     * @return Ticket
     */
    private Ticket toTicket(Cursor cursor) {
        Ticket ticket = new Ticket();

        // Copies only the fields a ticket shows; user_id, logo_local and updatetime are not read.
        ticket.seteId(cursor.getString(cursor.getColumnIndex("id")));
        ticket.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        ticket.setBarcode(cursor.getString(cursor.getColumnIndex("barcode")));
        ticket.setBeginTime(cursor.getLong(cursor.getColumnIndex("begintime")));
        ticket.setEndTime(cursor.getLong(cursor.getColumnIndex("endtime")));
        ticket.setLogo(cursor.getString(cursor.getColumnIndex("logo")));

        //城市
        ticket.setProvinceId(cursor.getString(cursor.getColumnIndex("province_id")));
        ticket.setCityId(cursor.getString(cursor.getColumnIndex("city_id")));
        ticket.setAddress(cursor.getString(cursor.getColumnIndex("address")));

        //设施
        ticket.setFacility(cursor.getString(cursor.getColumnIndex("facility")));
        //对应的条形码
        Bitmap bitmap = BarCodeUtil.createImage(ticket.getBarcode());
        // BarCodeUtil renders one barcode bitmap per row, so each getTicket call builds one image
        // for every exhibition it lists.
        ticket.setBarcodeImage(bitmap);
        return ticket;
    }

    /**
     * 游标转展会(用于获取展会列表信息)
     *
     * @param cursor 游标
     * @return 展会
     */
    private MyExhibition toMyExhibition(Cursor cursor) {
        // Copies every stored column except updatetime onto a new MyExhibition.
        MyExhibition myExhibition = new MyExhibition();
        myExhibition.setId(cursor.getString(cursor.getColumnIndex("id")));
        myExhibition.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        myExhibition.setBegintime(cursor.getLong(cursor.getColumnIndex("begintime")));
        myExhibition.setEndtime(cursor.getLong(cursor.getColumnIndex("endtime")));
        myExhibition.setProvince_id(cursor.getString(cursor.getColumnIndex("province_id")));
        myExhibition.setCity_id(cursor.getString(cursor.getColumnIndex("city_id")));
        myExhibition.setAddress(cursor.getString(cursor.getColumnIndex("address")));
        myExhibition.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
        myExhibition.setBarcode(cursor.getString(cursor.getColumnIndex("barcode")));
        myExhibition.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
        myExhibition.setLogo_local(cursor.getString(cursor.getColumnIndex("logo_local")));
        myExhibition.setFacility(cursor.getString(cursor.getColumnIndex("facility")));

        return myExhibition;
    }


}
