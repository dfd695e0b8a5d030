/*
 * Serializable inbox message from one user to another. It holds the numeric ids and the User
 * objects of both sender and receiver, plus a message type, title, body, time and a seen flag. The
 * int constants give the intended values for isSaw and type, but neither the setters nor the
 * constructor enforce them.
 */
package com.belrezo.invitemeeting.model;

import java.io.Serializable;

public class Information implements Serializable{
	private static final long serialVersionUID = 1L;
	
    public final static int ISSAW_NOT_SAW = 0;//查看状态，0未查看
    public final static int ISSAW_SAW = 1;//查看状态，1已查看
    
    public final static int TYPE_COMMON_SMS = 1; //收件箱，1一般短信
    public final static int TYPE_SYSTEM_SMS = 2; //收件箱，2系统短信
    
    /**
     * 短信编号
     */
    private int id;
	/**
	 * 发送者id
	 */
	private int form_user_id;
	/**
	 * 发送者
	 */
	private User form_user;
	/**
	 * 接收者id
	 */
	private int to_user_id;
	/**
	 * 接收者
	 */
	private User to_user;
	/**
	 * 收件箱，1一般短信，2系统短信
	 */
	private int type;
	/**
	 * 主题
	 */
	private String title;
	/**
	 * 内容
	 */
	private String info;
	/**
	 * 时间
	 */
	private String time;
	/**
	 * 查看状态，0未查看，1已查看
	 */
	private int isSaw;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * form_user_id and form_user are independent, as are to_user_id and to_user, so callers must
	 * keep each pair in step.
	 */
	public int getForm_user_id() {
		return form_user_id;
	}
	public void setForm_user_id(int form_user_id) {
		this.form_user_id = form_user_id;
	}
	public User getForm_user() {
		return form_user;
	}
	public void setForm_user(User form_user) {
		this.form_user = form_user;
	}
	public int getTo_user_id() {
		return to_user_id;
	}
	public void setTo_user_id(int to_user_id) {
		this.to_user_id = to_user_id;
	}
	public User getTo_user() {
		return to_user;
	}
	public void setTo_user(User to_user) {
		this.to_user = to_user;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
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
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getIsSaw() {
		return isSaw;
	}
	public void setIsSaw(int isSaw) {
		this.isSaw = isSaw;
	}
	
	/**
	 * Sender and receiver objects print through their own toString inside this output.
	 */
	@Override
	public String toString() {
		return "Information [id=" + id + ", form_user_id=" + form_user_id
				+ ", form_user=" + form_user + ", to_user_id=" + to_user_id
				+ ", to_user=" + to_user + ", type=" + type + ", title="
				+ title + ", info=" + info + ", time=" + time + ", isSaw="
				+ isSaw + "]";
	}
	/**
	 * Argument order follows field order, with the sender's id and object before the receiver's id
	 * and object; swapping the two int ids still compiles.
	 */
	public Information(int id, int form_user_id, User form_user,
			int to_user_id, User to_user, int type, String title, String info,
			String time, int isSaw) {
		super();
		this.id = id;
		this.form_user_id = form_user_id;
		this.form_user = form_user;
		this.to_user_id = to_user_id;
		this.to_user = to_user;
		this.type = type;
		this.title = title;
		this.info = info;
		this.time = time;
		this.isSaw = isSaw;
	}
	/**
	 * Leaves isSaw at 0, which is ISSAW_NOT_SAW, and type at 0, which matches neither TYPE
	 * constant.
	 */
	public Information() {
		super();
	}
	
	
}
