/*
 * An entry for the plan list whose fields are set only in the constructor and then only read
 * through getters; plans sort by begin time.
 */
package com.belrezo.invitemeeting.model;

import java.io.Serializable;

/**
 * One entry of the user's plan list. Times are in seconds. planType 3 is a meeting; 1 and 2 show
 * no body in the list. compareTo orders plans by begin time, earliest first.
 */
public class Plan implements Serializable, Comparable<Plan> {
	private static final long serialVersionUID = 1L;

	private String logo;//联系人头像
	private long beginTime;
	private long endTime;
	private String name;//联系人姓名
	private String address;
	private String phoneNum;
	private int planType;

	/**
	 * Arguments are stored without checks, so null strings pass straight through to the getters.
	 */
	public Plan(String logo, long beginTime, long endTime, String name,
			String address, String phoneNum, int planType) {
		super();
		this.logo = logo;
		this.beginTime = beginTime;
		this.endTime = endTime;
		this.name = name;
		this.address = address;
		this.phoneNum = phoneNum;
		this.planType = planType;
	}

	public String getLogo() {
		return logo;
	}
	public long getBeginTime() {
		return beginTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public String getName() {
		return name;
	}
	public String getAddress() {
		return address;
	}
	public String getPhoneNum() {
		return phoneNum;
	}
	public int getPlanType() {
		return planType;
	}

	@Override
	public int compareTo(Plan another) {
		// Long.compare returns -1, 0 or 1 without subtracting, so it cannot overflow; for example,
		// 100 against 200 gives -1 and equal times give 0.
		return Long.compare(beginTime, another.beginTime);
	}

}
