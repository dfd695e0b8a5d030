/*
 * Serializable exhibition record: title, summary, logo and image path, begin and end times, venue
 * and organizer, an Industry with its separate numeric id, ranking counters and a status code.
 * Fields are read and written only through plain getters and setters, with no checks and no
 * derived values. As a result, the year, month and time strings are not computed here from
 * begintime and endtime.
 */
package com.belrezo.invitemeeting.model;

import java.io.Serializable;

public class Exhibition implements Serializable {
	/**
	 * An explicit version id keeps serialized instances readable across compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
    private String id;
    private String title;
    private String summary;
    private String logo;
    private String img_path1;
    /**
     * begintime and endtime are longs stored as given; nothing checks that endtime is not before
     * begintime.
     */
    private long begintime;
    private long endtime;
    private String address;
    private String organization;
    private String facilityName;
    /**
     * profession_id and profession are set separately, so an Exhibition can carry an id that
     * differs from its Industry object.
     */
    private int profession_id;
    /**
     * Free-form display string, independent of begintime and endtime.
     */
    private String time;
    /**
     * is_recommend, ordernum, clicknum and people_joinnum all default to 0 on a new instance.
     */
    private int is_recommend;
    private int ordernum;
    private int clicknum;
    private int people_joinnum;
    /**
     * add_time is an int, unlike the long begin and end times.
     */
    private int add_time;
    private String year;
    private String month;
    private Industry profession;
    /**
     * No status constants are declared in this class; any int is accepted.
     */
    private int statusCode;

    public String getId() {
        return id;
    }

    public void setId(String ex_id) {
        this.id = ex_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String ex_title) {
        this.title = ex_title;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String ex_icon) {
        this.logo = ex_icon;
    }

    public long getBegintime() {
        return begintime;
    }

    public void setBegintime(long ex_begintime_str) {
        this.begintime = ex_begintime_str;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long ex_endtime_str) {
        this.endtime = ex_endtime_str;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String ex_time) {
        this.time = ex_time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String ex_address) {
        this.address = ex_address;
    }

	public int getProfession_id() {
		return profession_id;
	}

	public void setProfession_id(int profession_id) {
		this.profession_id = profession_id;
	}

	public Industry getProfession() {
		return profession;
	}

	public void setProfession(Industry profession) {
		this.profession = profession;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getIs_recommend() {
		return is_recommend;
	}

	public void setIs_recommend(int is_recommend) {
		this.is_recommend = is_recommend;
	}

	public int getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(int ordernum) {
		this.ordernum = ordernum;
	}

	public int getClicknum() {
		return clicknum;
	}

	public void setClicknum(int clicknum) {
		this.clicknum = clicknum;
	}

	public int getPeople_joinnum() {
		return people_joinnum;
	}

	public void setPeople_joinnum(int people_joinnum) {
		this.people_joinnum = people_joinnum;
	}

	public int getAdd_time() {
		return add_time;
	}

	public void setAdd_time(int add_time) {
		this.add_time = add_time;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getImg_path1() {
		return img_path1;
	}

	public void setImg_path1(String img_path1) {
		this.img_path1 = img_path1;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public String getFacilityName() {
		return facilityName;
	}

	public void setFacilityName(String facilityName) {
		this.facilityName = facilityName;
	}
}
