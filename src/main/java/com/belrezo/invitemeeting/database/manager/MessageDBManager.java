/*
 * Wraps MessageDao to count unread messages, mark a session's messages, page older or newer
 * messages of a session by send time, and store messages by upsert keyed on message id.
 */
package com.belrezo.invitemeeting.database.manager;

import android.content.Context;
import android.util.Log;

import com.belrezo.invitemeeting.database.dbdao.MessageDao;
import com.belrezo.invitemeeting.model.Message;

import java.util.List;

public class MessageDBManager {
	private MessageDao dao;

	public MessageDBManager(Context context) {
		dao = new MessageDao(context);
	}

	public int getNotReadMessageCount() {
		return dao.getNotReadMessageCount();
	}

	public int updateMessageStatus(String sessionId) {
		return dao.updateMessageStatus(sessionId);
	}

	public List<Message> getOldMessage(String sessionId,long topMessageSendTime) {
		return dao.getOldMessageBySessionId(sessionId, topMessageSendTime);
	}

	public List<Message> getNewMessage(String sessionId, long lastTime) {
		return dao.getNewMessageBySessionId(sessionId, lastTime);
	}

	/**
	 * Inserts or updates by message id and always returns true, so the result says nothing about
	 * the DAO calls.
	 */
	public boolean saveMessage(Message message) {
		Message dbMessage = dao.findById(message.getMessageId());
		if (dbMessage == null) {
			dao.save(message);
		} else {
			dao.update(message);
		}
		return true;
	}

	/**
	 * Returns saves plus updates, which equals the list size. The two log lines run inside the
	 * loop and print running totals after each message, for example 1/0, 2/0, 2/1 for a new, a new
	 * and a stored message.
	 */
	public int saveMessageList(List<Message> messageList) {
		Log.i("MessageDBManager.saveMessageList【messageList.size()】",
				String.valueOf(messageList.size()));
		Message dbMessage;
		int save_count = 0;
		int update_count = 0;
		for (Message message : messageList) {
			dbMessage = dao.findById(message.getMessageId());
			if (dbMessage == null) {
				dao.save(message);
				save_count++;

			} else {
				dao.update(message);
				update_count++;
			}
			Log.i("MessageDBManager.saveMessageList【save_count】",
					String.valueOf(save_count));
			Log.i("MessageDBManager.saveMessageList【update_count】",
					String.valueOf(update_count));
		}
		return save_count + update_count;
	}

}
