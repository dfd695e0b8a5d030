/*
 * Serializable value object for one chat message. It is filled either by the full constructor or
 * field by field through setters, as MessageJsonResolver does from server JSON.
 */
package com.belrezo.invitemeeting.model;

import java.io.Serializable;

/**
 * Chat message (table message). sendtime is in seconds; isRead is 0 (not read) or 1 (read).
 * A sender id of "0" marks a system message, the only kind whose title is kept.
 */
public class Message implements Serializable {
	private static final long serialVersionUID = 1L;

	private String messageId;//消息id
	private String senderId;//发送者id
	private String sessionId;//所属会话id
	private String title;//标题(系统消息)
	private String info;//内容
	/**
	 * Stored in seconds, so multiply by 1000 for APIs that take milliseconds; 1400000000 seconds
	 * becomes 1400000000000 ms.
	 */
	private long sendtime;//发送时间(秒)
	/**
	 * Kept as an int, and values other than 0 and 1 are stored as given without any check.
	 */
	private int isRead;//是否已读 0未读 1已读

	public Message() {
		super();
	}

	/**
	 * Every argument is stored as given without checks, so a null title or info stays null.
	 */
	public Message(String messageId, String senderId, String sessionId,
			String title, String info, long sendtime, int isRead) {
		super();
		this.messageId = messageId;
		this.senderId = senderId;
		this.sessionId = sessionId;
		this.title = title;
		this.info = info;
		this.sendtime = sendtime;
		this.isRead = isRead;
	}

	public String getMessageId() {
		return messageId;
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	public String getSenderId() {
		return senderId;
	}
	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public long getSendtime() {
		return sendtime;
	}
	public void setSendtime(long sendtime) {
		this.sendtime = sendtime;
	}
	public int getIsRead() {
		return isRead;
	}
	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

}
