/*
 * Serializable meeting invitation sent from one user to another user or to a contact, tied to an
 * exhibition. The exhibition and each party are stored both as a numeric id and as an object.
 * Creation and end times are kept as strings and the status as an int, and every value is set only
 * through plain setters.
 */
package com.belrezo.invitemeeting.model;

import java.io.Serializable;

/**
 * 用户和联系人之间的约见函(邀约)
 */
public class Invitation implements Serializable{

	/**
	 * The version id is pinned so stored invitations keep deserializing after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 编号
	 */
	private int id;
	/**
	 * 展会编号
	 */
	private int exhibition_id;
	/**
	 * 展会
	 */
	private Exhibition exhibition;
	/**
	 * 邀请人id
	 */
	private int from_uid;
	/**
	 * 邀请人
	 */
	private User from_user;
	/**
	 * 被邀请人id
	 */
	private int to_uid;
	/**
	 * 被邀请人
	 */
	private User to_user;
	/**
	 * 被邀请联系人id
	 */
	private int to_cid;
	/**
	 * 被邀请联系人
	 */
	private Contact to_contact;
	/**
	 * 约见函生成时间
	 */
	private String add_time;
	/**
	 * 约见函结束时间
	 */
	private String end_time;
	/**
	 * 该约见函的状态
	 */
	private int statusCode;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getExhibition_id() {
		return exhibition_id;
	}
	public void setExhibition_id(int exhibition_id) {
		this.exhibition_id = exhibition_id;
	}
	/**
	 * exhibition and exhibition_id are set separately; neither setter updates the other.
	 */
	public Exhibition getExhibition() {
		return exhibition;
	}
	public void setExhibition(Exhibition exhibition) {
		this.exhibition = exhibition;
	}
	public int getFrom_uid() {
		return from_uid;
	}
	public void setFrom_uid(int from_uid) {
		this.from_uid = from_uid;
	}
	public User getFrom_user() {
		return from_user;
	}
	public void setFrom_user(User from_user) {
		this.from_user = from_user;
	}
	public int getTo_uid() {
		return to_uid;
	}
	public void setTo_uid(int to_uid) {
		this.to_uid = to_uid;
	}
	public User getTo_user() {
		return to_user;
	}
	public void setTo_user(User to_user) {
		this.to_user = to_user;
	}
	/**
	 * to_cid and to_contact sit beside to_uid and to_user; each of these stays 0 or null unless it
	 * is set.
	 */
	public int getTo_cid() {
		return to_cid;
	}
	public void setTo_cid(int to_cid) {
		this.to_cid = to_cid;
	}
	public Contact getTo_contact() {
		return to_contact;
	}
	public void setTo_contact(Contact to_contact) {
		this.to_contact = to_contact;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	/**
	 * end_time is a string, so how it orders against add_time depends on its format; no comparison
	 * is done here.
	 */
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	/**
	 * Takes any int; this class declares no status constants.
	 */
	public int getStatusCode() {
		return statusCode;
	}
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	/**
	 * Exhibition declares no toString, so the exhibition part prints as its class name and hash
	 * code. to_contact prints through Contact's own toString.
	 */
	@Override
	public String toString() {
		return "Invitation [id=" + id + ", exhibition_id=" + exhibition_id
				+ ", exhibition=" + exhibition + ", from_uid=" + from_uid
				+ ", from_user=" + from_user + ", to_uid=" + to_uid
				+ ", to_user=" + to_user + ", to_cid=" + to_cid
				+ ", to_contact=" + to_contact + ", add_time=" + add_time
				+ ", end_time=" + end_time + ", statusCode=" + statusCode + "]";
	}
	
}
