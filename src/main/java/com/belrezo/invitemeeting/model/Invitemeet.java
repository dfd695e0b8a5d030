/*
 * Serializable meeting request between a user and a contact, used for both sent and received
 * requests. It holds an invite status, reminder count, begin and end times, address and exhibition
 * id. The status constants fall into four ranges by tens digit: 1 to 3 for the sender's outcome,
 * 11 to 13 for the receiver's reply, 21 to 24 for notifications, and 31 to 34 for actions on a
 * meeting plan. Ids here are strings, unlike the int ids in Invitation.
 */
package com.belrezo.invitemeeting.model;

import java.io.Serializable;

/**
 *  约见函，既可表示发送的约见函，也可表示接收的约见函
 */
public class Invitemeet implements Serializable {

	/**
	 * 发送邀约，等待对方确认
	 */
	public static final int INVITESTATUS_SEND_INVITE = 1;
	/**
	 * 接收方已接受邀约
	 */
	public static final int INVITESTATUS_BE_ACCEPT = 2;
	/**
	 * 接收方已拒绝邀约
	 */
	public static final int INVITESTATUS_BE_REJECT = 3;
	/**
	 * 通知 -> 发送约见函
	 */
	public static final int INVITESTATUS_SEND_INVITE_PLAN = 21;
	/**
	 * 通知 -> 接受约见函已确认，告知内容
	 */
	public static final int INVITESTATUS_BE_ACCEPT_INVITE_PLAN = 22;
	/**
	 * 通知 -> 发送方取消约见函
	 */
	public static final int INVITESTATUS_BE_CANCLE_INVITE = 23;
	/**
	 * 通知 -> 发送方已修改约见函
	 */
	public static final int INVITESTATUS_BE_UPDATE_INVITE_PLAN = 24;
	/**
	 * 接受邀约
	 */
	public static final int INVITESTATUS_ACCEPT_INVITE = 12;
	/**
	 * 接到邀约，等待确认
	 */
	public static final int INVITESTATUS_RECEIVE_INVITE = 11;
	/**
	 * 收到约见函
	 */
	public static final int INVITESTATUS_RECEIVE_INVITE_PLAN = 31;
	/**
	 * 接受约见函
	 */
	public static final int INVITESTATUS_ACCEPT_INVITE_PLAN = 32;
	/**
	 * 撤销约见函
	 */
	public static final int INVITESTATUS_CANCLE_INVITE = 33;
	/**
	 * 修改约见函
	 */
	public static final int INVITESTATUS_UPDATE_INVITE_PLAN = 34;
	/**
	 * 拒绝接受邀约
	 */
	public static final int INVITESTATUS_REJECT_INVITE = 13;
	
	/**
	 * An explicit id pins the serialized form while fields change compatibly.
	 */
	private static final long serialVersionUID = 1L;
	/**
     * 约见函id
     */
    private String id;
    /**
     * 用户id，也就是约见发起者
     */
    private String user_id;
    /**
     * 联系人id
     */
    private String contact_id;
    /**
     * 联系人姓名
     */
    private String contact_name;
    /**
     * 联系人头像
     */
    private String contact_icon;
    /**
     * 约见更新时间
     */
    private long updatetime;
    /**
     * 约见状态
     */
    private int invite_status;
    /**
     * 约见的提醒次数
     */
    private int warnNum;
    /**
     * 约见开始时间，毫秒数
     */
    private long begintime;
    /**
     * 约见结束时间，毫秒数
     */
    private long endtime;
    /**
     * 约见地址
     */
    private String address;
    /**
     * 展会编号
     */
    private String exhibition_id;
    public String getContact_id() {
        return contact_id;
    }
    public void setContact_id(String contact_id) {
        this.contact_id = contact_id;
    }
    /**
     * Returns the code last set; a new instance reads 0, which matches none of the status
     * constants.
     */
    public int getInvite_status() {
        return invite_status;
    }
    /**
     * Accepts any int; nothing checks that the value falls in one of the four ranges.
     */
    public void setInvite_status(int invite_status) {
        this.invite_status = invite_status;
    }
    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }

    public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * exhibition_id is a string here, while Invitation keeps it as an int.
	 */
	public String getExhibition_id() {
		return exhibition_id;
	}
	public void setExhibition_id(String exhibition_id) {
		this.exhibition_id = exhibition_id;
	}
    /**
     * Omits contact_name, contact_icon, updatetime and warnNum from the output.
     */
    @Override
    public String toString() {
        return "Invitemeet [id=" + id + ", contact_id=" + contact_id
                + ", invite_status=" + invite_status + ", begintime="
                + begintime + ", endtime=" + endtime + ", address=" + address
                + ", user_id=" + user_id + ", exhibition_id=" + exhibition_id
                + "]";
    }
    public String getContact_name() {
		return contact_name;
	}
	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}
	public String getContact_icon() {
		return contact_icon;
	}
	public void setContact_icon(String contact_icon) {
		this.contact_icon = contact_icon;
	}
    public long getUpdatetime() {
        return updatetime;
    }
    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }
    public long getBegintime() {
        return begintime;
    }
    /**
     * begintime and endtime are not compared here, so an end before the start is stored as given.
     */
    public void setBegintime(long begintime) {
        this.begintime = begintime;
    }
    public long getEndtime() {
        return endtime;
    }
    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }
	/**
	 * warnNum starts at 0, and setWarnNum is the only member that changes it.
	 */
	public int getWarnNum() {
		return warnNum;
	}
	public void setWarnNum(int warnNum) {
		this.warnNum = warnNum;
	}
    
}
