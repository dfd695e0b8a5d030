/*
 * Serializable value object for one recommended exhibition. It holds the exhibition's place and
 * time, the reason it is recommended, and the contacts behind the recommendation as SimpleContact
 * entries.
 */
package com.belrezo.invitemeeting.model;

import com.belrezo.invitemeeting.model.custommodel.SimpleContact;

import java.io.Serializable;
import java.util.List;

/**
 * An exhibition on the recommend list. Times are in seconds. recommend_type: 1 a contact invited
 * you, 2 a contact recommended it, 3 contacts have joined. simpleContactList holds those
 * contacts (id and avatar) and may be empty.
 */
public class RecommendExhibition implements Serializable {
	/**
	 * A fixed serial version keeps serialized copies compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	/**
	 * In seconds, like endtime, so multiply by 1000 for date APIs that take milliseconds.
	 */
	private long begintime;//开始时间(秒)
	private long endtime;//结束时间(秒)
	/**
	 * province_id and city_id have setters only, so they can be filled in but not read back
	 * through this class.
	 */
	private String province_id;
	private String city_id;
	private String facility;//展馆名称(json: facilityname)
	private String address;
	private String logo;
	/**
	 * Read as an int code; values outside 1 to 3 are stored without any check.
	 */
	private int recommend_type;//推荐类型
	/**
	 * Holds the caller's list reference as given. Nothing here creates the list, so it is null
	 * until setSimpleContactList is called.
	 */
	private List<SimpleContact> simpleContactList;//相关联系人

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
	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}
	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}
	public String getFacility() {
		return facility;
	}
	public void setFacility(String facility) {
		this.facility = facility;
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
	public int getRecommend_type() {
		return recommend_type;
	}
	public void setRecommend_type(int recommend_type) {
		this.recommend_type = recommend_type;
	}
	public List<SimpleContact> getSimpleContactList() {
		return simpleContactList;
	}
	public void setSimpleContactList(List<SimpleContact> simpleContactList) {
		this.simpleContactList = simpleContactList;
	}

}
