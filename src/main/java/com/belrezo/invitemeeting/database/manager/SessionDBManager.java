/*
 * Reads and stores chat sessions. The session list comes back with each session's unread count
 * filled in from MessageDao, and the total is broadcast to the app. saveSession and
 * saveSessionList upsert by session id.
 */
package com.belrezo.invitemeeting.database.manager;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belrezo.invitemeeting.database.dbdao.MessageDao;
import com.belrezo.invitemeeting.database.dbdao.SessionDao;
import com.belrezo.invitemeeting.model.Session;

import java.util.List;

public class SessionDBManager {

	private SessionDao dao;
	private MessageDao messageDao;
	/**
	 * Kept only to send the broadcast in getSessionList.
	 */
	private Context context;
	public SessionDBManager(Context context) {
		this.context=context;
		dao = new SessionDao(context);
		messageDao=new MessageDao(context);
	}

	public List<Session> getSessionList() {
		List<Session> sessionList = dao.findUserSessionList();
		int allCount=0;
		for (Session session : sessionList) {
			int count=messageDao.getNewMessageCountBySessionId(session.getId());
			session.setUnReadCount(count);
			allCount+=count;
		}
		// Sent on every call, including with a total of 0 when there are no sessions. Receivers
		// registered for "refresh_messageNum" read the sum from the "num" extra; sessions with 2
		// and 3 unread messages give num 5.
		Intent intent=new Intent("refresh_messageNum");
		intent.putExtra("num", allCount);
		context.sendBroadcast(intent);
        return sessionList;  
	}

	public String getSessionId(String contactId) {
		return dao.getSessionIdByContactId(contactId);
	}

	/**
	 * Always returns true, whatever happens inside the DAO calls.
	 */
	public boolean saveSession(Session session) {
		Session dbSession = dao.findById(session.getId());
		if (dbSession == null) {
			dao.save(session);
		} else {
			dao.update(session);
		}
		return true;
	}

	public int saveSessionList(List<Session> sessionList) {
		Log.i("SessionDBManager.saveAreaList【areaList.size()】",
				String.valueOf(sessionList.size()));
		Session dbSession;
		int save_count = 0;
		int update_count = 0;
		for (Session session : sessionList) {
			dbSession = dao.findById(session.getId());
			if (dbSession == null) {
				dao.save(session);
				save_count++;
			} else {
				dao.update(session);
				update_count++;
			}
		}
		Log.i("SessionDBManager.saveAreaList【save_count】",
				String.valueOf(save_count));
		Log.i("SessionDBManager.saveAreaList【update_count】",
				String.valueOf(update_count));
		return save_count + update_count;
	}
}
