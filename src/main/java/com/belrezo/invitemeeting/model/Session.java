/*
 * Holds a summary of one conversation: its id, the contact, the time and text of the last message,
 * the publisher's user id, a type code and an unread count. Sessions are Serializable, so a whole
 * object can be passed as one value. They are also Comparable by last message time alone, so a
 * list of them can be sorted by when each last had activity.
 */
package com.belrezo.invitemeeting.model;

import android.annotation.SuppressLint;

import java.io.Serializable;

public class Session implements Serializable,Comparable<Session>{

	/**
	 *  会话类型 一对一 
	 */
	public static final int TYPE_ONE_TO_ONE = 1;
	/**
	 * 一对多
	 */
	public static final int TYPE_ONE_TO_MANY = 2;
	/**
	 * 系统信息
	 */
	public static final int TYPE_SYSTEM = 3;


	private static final long serialVersionUID = 1L;
	private String id;//会话的Id
	private String contactId;//会话的联系人	IM发方ID、联系人接收方ID
	private long lastMessageSendtime;//最后一条消息的时间
	private String lastmessage;//最后一条消息内容
	private String user_id;//发布者UserId
	/**
	 * Expected to hold TYPE_ONE_TO_ONE (1), TYPE_ONE_TO_MANY (2) or TYPE_SYSTEM (3); the
	 * constructors and setType store any int without checking it.
	 */
	private int type;//会话类型
	private int unReadCount;//未读消息数量
	
	public Session() {
		super();
	}
	
	/**
	 * Leaves lastmessage null and unReadCount 0; use the six-argument constructor when the unread
	 * count is known.
	 */
	public Session(String id,String contactId,long lastMessageSendtime,String user_id,int type){
		this.id = id;
		this.contactId = contactId;
		this.lastMessageSendtime = lastMessageSendtime;
		this.user_id = user_id;
		this.type = type;
	}
	
	public Session(String id, String contactId, long lastMessageSendtime,
			String user_id, int type,int unReadCount) {
		super();
		this.id = id;
		this.contactId = contactId;
		this.lastMessageSendtime = lastMessageSendtime;
		this.user_id = user_id;
		this.type = type;
		this.unReadCount= unReadCount;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getContactId() {
		return contactId;
	}
	public void setContactId(String contactId) {
		this.contactId = contactId;
	}
	public String getLastmessage() {
		return lastmessage;
	}
	public void setLastmessage(String lastmessage) {
		this.lastmessage = lastmessage;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public long getLastMessageSendtime() {
		return lastMessageSendtime;
	}

	public void setLastMessageSendtime(long lastMessageSendtime) {
		this.lastMessageSendtime = lastMessageSendtime;
	}

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	public int getUnReadCount() {
		return unReadCount;
	}
	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}

	@Override
	public String toString() {
		return "Session [id=" + id + ", contactId=" + contactId + ", lastMessageSendtime=" + lastMessageSendtime
				+ ", lastmessage=" + lastmessage + ", user_id=" + user_id + ", type=" + type + ", unReadCount="
				+ unReadCount + "]";
	}
	
	//判断两个session的时间大小
	@SuppressLint("UseValueOf")
	@Override
	public int compareTo(Session another) {
		// Orders by lastMessageSendtime ascending, so sorting puts the oldest session first: times
		// 100 and 200 give -1, and equal times give 0 even when the ids differ. Long.compareTo is
		// used rather than subtracting the two longs, because subtraction can overflow. A null
		// argument throws NullPointerException.
		Long sendTime1 = new Long(this.getLastMessageSendtime());
		Long sendTime2 = new Long(another.getLastMessageSendtime());
		return sendTime1.compareTo(sendTime2);
	}

}
