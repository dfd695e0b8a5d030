/*
 * Stores chat messages in the local message table and answers unread counts and paging queries for
 * a session. save inserts messages, updateMessageStatus marks them read per session, and reads
 * fetch either rows newer than a known sendtime or pages of up to 15 older ones. Every
 * row-returning read goes through toMessage. No query here is scoped to the logged-in user. The
 * public methods are synchronized and share one database handle and one cursor field.
 */
package com.belrezo.invitemeeting.database.dbdao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrezo.invitemeeting.database.DBOpenHelper;
import com.belrezo.invitemeeting.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息Dao
 */
public class MessageDao {
    private SQLiteDatabase db = null;
    /**
     * Reused by each query; the synchronized methods keep one query's cursor from being replaced
     * mid-read.
     */
    private Cursor cursor = null;
    private String table = "message";

    public MessageDao(Context context) {
        DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
        db = dbOpenHelper.getWritableDatabase();
    }

    /**
     * 获取未读消息量
     *
     * @return count
     */
    public synchronized int getNotReadMessageCount() {
        int result = 0;
        // Counts unread messages (is_read = 0) across all sessions.
        String sql = "select count(*) from message where is_read = 0";
        cursor = db.rawQuery(sql, null);

        // count(*) always returns one row, so result is 0 only when no unread messages exist.
        if (cursor.moveToNext()) {
            result = cursor.getInt(0);
            cursor.close();
        } else {
            cursor.close();
        }
        return result;
    }

    /**
     * 将会话中的未读消息标为已读
     *
     * @param sessionId 会话Id
     * @return 更新的行数
     */
    public synchronized int updateMessageStatus(String sessionId) {
        ContentValues values = new ContentValues();
        // Only rows still at 0 are touched, so the returned count is the number of messages newly
        // marked read in that session; e.g. a session with 3 unread messages returns 3, and an
        // immediate second call returns 0.
        values.put("is_read", 1);
        int result = db.update(table, values, "session_id = ? and is_read = 0", new String[]{sessionId});
        return result;
    }

    /**
     * 获取会话中未读的消息数量
     *
     * @param sessionId sessionId
     * @return count
     */
    public synchronized int getNewMessageCountBySessionId(String sessionId) {
        int result = 0;
        // Same count as getNotReadMessageCount, limited to one session.
        String sql = "select count(*) from message where session_id = ? and is_read = 0";
        cursor = db.rawQuery(sql, new String[]{sessionId});

        if (cursor.moveToNext()) {
            result = cursor.getInt(0);
            cursor.close();
        } else {
            cursor.close();
        }
        return result;
    }

    /**
     * 获取最新的消息
     *
     * @param sessionId   会话Id
     * @param lastMessage 最新的消息的时间
     * @return 消息列表
     */
    public synchronized List<Message> getNewMessageBySessionId(String sessionId, long lastMessage) {
        List<Message> result = new ArrayList<Message>();
        // Returns only rows strictly newer than lastMessage, which is bound as a string. There is
        // no limit and no ORDER BY, so the query does not fix the row order.
        String sql = "select * from message where session_id = ? and sendtime > ?";
        cursor = db.rawQuery(sql, new String[]{sessionId, String.valueOf(lastMessage)});
        while (cursor.moveToNext()) {
            Message message = toMessage(cursor);
            result.add(message);
        }
        cursor.close();
        return result;
    }

    /**
     * 获取以前的消息
     *
     * @param sessionId 会话Id
     * @param topTime   最顶上的时间
     * @return 消息列表
     */
    public synchronized List<Message> getOldMessageBySessionId(String sessionId, long topTime) {
        List<Message> result = new ArrayList<Message>();
        // An empty sessionId gives an empty list without querying.
        if (sessionId.length() == 0) {
            result = new ArrayList<Message>();
            return result;
        }
        // A topTime of 0 means no upper bound on sendtime. Either way the latest 15 rows at most
        // come back, in ascending sendtime.
        if (topTime == 0) {
            String sql = "select * from (select * from message where session_id = ? order by sendtime desc limit 15) order by sendtime";
            cursor = db.rawQuery(sql, new String[]{sessionId});
        } else {
            // The inner query takes the 15 newest rows older than topTime, and the outer query
            // puts them in ascending order; e.g. with sendtimes 1 to 40 and topTime 30, rows 15
            // through 29 come back in that order.
            String sql = "select * from (select * from message where session_id = ? and sendtime < ? order by sendtime desc limit 15) order by sendtime";
            cursor = db.rawQuery(sql, new String[]{sessionId, String.valueOf(topTime)});
        }
        while (cursor.moveToNext()) {
            Message message = toMessage(cursor);
            result.add(message);
        }
        cursor.close();
        return result;
    }

    /**
     * 保存一个消息
     *
     * @param message 消息
     * @return 是否成功
     */
    public synchronized boolean save(Message message) {
        boolean result = false;
        if (message != null) {
            ContentValues values = new ContentValues();
            // The message's own id goes into the id column; insert returns -1 on failure, which
            // maps to false.
            values.put("id", message.getMessageId());
            values.put("sender_id", message.getSenderId());
            values.put("session_id", message.getSessionId());
            // The title is written to the column named tiitle, and toMessage reads it back under
            // the same name.
            values.put("tiitle", message.getTitle());
            values.put("info", message.getInfo());
            values.put("sendtime", message.getSendtime());
            values.put("is_read", message.getIsRead());

            long rowid = db.insert(table, null, values);
            if (rowid > 0) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 更新一个消息
     *
     * @param message 消息
     * @return 是否成功
     */
    public synchronized boolean update(Message message) {
        boolean result = false;

        return result;
    }

    /**
     * 删除一个消息
     *
     * @param message 消息
     * @return 是否成功
     */
    public synchronized boolean del(Message message) {
        boolean result = false;

        return result;
    }

    /**
     * 获取所有消息
     *
     * @return 所有消息
     */
    public synchronized List<Message> findAll() {
        List<Message> listMessage = new ArrayList<Message>();

        // Returns every stored message regardless of session.
        String sql = "select * from message";
        cursor = db.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            listMessage.add(toMessage(cursor));
        }
        cursor.close();
        return listMessage;
    }

    /**
     * 通过消息ID获取单个消息
     *
     * @param id 消息id
     * @return 单个消息
     */
    public synchronized Message findById(String id) {
        // Null, empty or blank ids return null without querying.
        if (id == null || id.trim().length() == 0) {
            return null;
        }
        String sql = "select * from message where id = ?";
        cursor = db.rawQuery(sql, new String[]{id});
        if (cursor.moveToNext()) {
            Message message = toMessage(cursor);
            cursor.close();
            return message;
        } else {
            cursor.close();
            return null;
        }
    }

    public synchronized Message findMessage(String senderId, String sessionId) {
        Message message;
        // Takes the first row for this sender in this session; with no ORDER BY, the query does
        // not fix which row is first.
        String sql = "select * from message where sender_id = ? and session_id = ?";
        cursor = db.rawQuery(sql, new String[]{senderId, sessionId});
        if (cursor.moveToNext()) {
            message = toMessage(cursor);
            cursor.close();
        } else {
            cursor.close();
            message = null;
        }
        return message;
    }

    /**
     * 将游标转化为消息对象
     *
     * @param cursor cursor
     * @return message
     */
    private Message toMessage(Cursor cursor) {
        Message message = new Message();
        // sender_id is read as an int only for this check. The title is copied only when that
        // reads as 0, so for any other sender setTitle is not called.
        int senderId = cursor.getInt(cursor.getColumnIndex("sender_id"));
        if (senderId == 0) {
            message.setTitle(cursor.getString(cursor.getColumnIndex("tiitle")));
        }
        message.setMessageId(cursor.getString(cursor.getColumnIndex("id")));
        message.setSenderId(cursor.getString(cursor.getColumnIndex("sender_id")));
        message.setSessionId(cursor.getString(cursor.getColumnIndex("session_id")));
        message.setInfo(cursor.getString(cursor.getColumnIndex("info")));
        message.setSendtime(cursor.getLong(cursor.getColumnIndex("sendtime")));
        message.setIsRead(cursor.getInt(cursor.getColumnIndex("is_read")));

        return message;
    }

}
