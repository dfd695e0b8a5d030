/*
 * Serializable value object for an exhibition the user joined, together with its list of
 * invitations. It implements Comparable, so lists of exhibitions can be sorted by begin time with
 * Collections.sort.
 */
package com.belrezo.invitemeeting.model;

import java.io.Serializable;
import java.util.List;

/**
 * An exhibition the user has joined (table myexhibition), with its meeting invitations.
 * Times are in seconds. compareTo orders exhibitions by begin time, earliest first.
 */
public class MyExhibition implements Serializable, Comparable<MyExhibition> {
	/**
	 * A fixed serial version keeps serialized objects compatible while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private long begintime;//开始时间(秒)
	private long endtime;//结束时间(秒)
	private String facility;//展馆名称(json: facilityname)
	private String province_id;
	private String city_id;
	private String address;
	private String logo;
	private String barcode;//门票条形码
	private long updatetime;
	private String user_id;
	private String logo_local;
	/**
	 * May be null until it is set, because nothing here creates an empty list, so callers that
	 * iterate over it should check first.
	 */
	private List<Invitemeet> invitemeetList;//约见列表(json: invites)

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public long getBegintime() {
		return begintime;
	}
	public void setBegintime(long begintime) {
		this.begintime = begintime;
	}
	public long getEndtime() {
		return endtime;
	}
	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}
	public String getFacility() {
		return facility;
	}
	public void setFacility(String facility) {
		this.facility = facility;
	}
	public String getProvince_id() {
		return province_id;
	}
	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}
	public String getCity_id() {
		return city_id;
	}
	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getBarcode() {
		return barcode;
	}
	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}
	public long getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(long updatetime) {
		this.updatetime = updatetime;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getLogo_local() {
		return logo_local;
	}
	public void setLogo_local(String logo_local) {
		this.logo_local = logo_local;
	}
	public List<Invitemeet> getInvitemeetList() {
		return invitemeetList;
	}
	public void setInvitemeetList(List<Invitemeet> invitemeetList) {
		// Stores the caller's list reference as is, so later changes to that list show through
		// this object.
		this.invitemeetList = invitemeetList;
	}

	//按开始时间排序，早的在前
	@Override
	public int compareTo(MyExhibition another) {
		// The longs are compared directly rather than subtracted, so a large gap between times
		// cannot overflow an int result.
		if (this.begintime < another.begintime) {
			return -1;
		}
		// Example: begin times 100 and 100 give 0, 200 against 100 gives 1, and 50 against 100
		// returned -1 above.
		return this.begintime == another.begintime ? 0 : 1;
	}

}
