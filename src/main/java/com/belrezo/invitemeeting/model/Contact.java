/*
 * Serializable contact record holding a person's names, phones, email, company details, card
 * images and timestamps, plus links to a registered User, an Industry and a LocalContact. Integer
 * codes for registration state and invite state are declared here as constants and stored in
 * isRegister and inviteStatus, but the class never checks that a stored value is one of them. Each
 * field is read and written only through plain getters and setters, so callers must keep pairs
 * such as profession and industry_id in step.
 */
package com.belrezo.invitemeeting.model;

import com.belrezo.invitemeeting.model.custommodel.LocalContact;

import java.io.Serializable;

public class Contact implements Serializable {
	/**
	 * A fixed value stops deserialization from rejecting stored instances when compatible fields
	 * are added.
	 */
	private static final long serialVersionUID = 1L;
	/*------------ 是否註冊會昇客 -------------*/
    public static final int NO_REGISTER = 0;
    /**
     * REGISTER and NO_REGISTER are the two values meant for isRegister.
     */
    public static final int REGISTER = 1;

    /*------------ 聯繫人來源 -------------*/
    public static final int CONTACT_FOR_APP = 1;
    /**
     * CONTACT_FOR_APP, CONTACT_FOR_PHONE and CONTACT_FOR_LINKIN are source codes 1 to 3; no field
     * in this class stores them.
     */
    public static final int CONTACT_FOR_PHONE = 2;
    public static final int CONTACT_FOR_LINKIN = 3;
    
    /*------------名片邀約狀態-----------------*/
    public static final int INVITESTATUS_NOREG = -1; //未註冊
    /**
     * Invite codes run from -1 to 6. INVITESTATUS_NOREG is the only negative one, and every code
     * from 0 up describes a registered contact at some stage of a friend request.
     */
    public static final int INVITESTATUS_REG = 0;  //已註冊
    public static final int INVITESTATUS_INVITED = 1; //已發送添加好友邀請
    public static final int INVITESTATUS_RECEIVED = 2; //收到添加好友邀請
    public static final int INVITESTATUS_ADDED = 3; //已是好友
    public static final int INVITESTATUS_REFUSE= 4; //拒絕添加好友邀請
    public static final int INVITESTATUS_BE_REFUSED = 5; //已被對方拒絕添加好友邀請
    public static final int INVITESTATUS_REFUSED= 6; //已拒絕對方添加好友邀請

    private String id;
    private String name;
    /**
     * pinyin is stored separately from name; nothing here derives one from the other.
     */
    private String pinyin;
    private String firstname;
    private String lastname;
    private String phone;
    private String mobile_num;
    private String email;
    private String department;
    private String companyname;
    private String position;
    private String appellation;
    private String con_img;
    private String card1;
    private String card2;
    private String add_time;
    private String updatetime;
    private String userId;
    private String address;
	/**
	 * profession holds an Industry object and industry_id holds an id string; setting one does not
	 * update the other.
	 */
	private Industry profession;
    /**
     * Holds REGISTER or NO_REGISTER; the default 0 reads as NO_REGISTER.
     */
    private int isRegister;
    private String img;
    private String industry_id;
	private User user;
    /**
     * Holds an INVITESTATUS_ code. A new Contact starts at 0, which equals INVITESTATUS_REG, not
     * INVITESTATUS_NOREG.
     */
    private int inviteStatus;
    public int getInviteStatus() {
		return inviteStatus;
	}
	/**
	 * Stores any int without a check, including values outside -1 to 6.
	 */
	public void setInviteStatus(int registed) {
		this.inviteStatus = registed;
	}

	/**
	 * Reached only through its getter and setter; no other member of the class reads it.
	 */
	private String authHeaderForLinkedin;
	private LocalContact localContact;
    public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public String getAdd_time() {
        return add_time;
	}
	public void setAdd_time(String add_time) {
	    this.add_time = add_time;
	}
	public String getName() {
	    return name;
	}
	public void setName(String con_name) {
	    this.name = con_name;
	}
	public String getFirstname() {
	    return firstname;
	}
	public void setFirstname(String con_FristName) {
	    this.firstname = con_FristName;
	}
	public String getLastname() {
	    return lastname;
	}
	public void setLastname(String con_LastName) {
	    this.lastname = con_LastName;
	}
	public String getPhone() {
	    return phone;
	}
	public void setPhone(String con_phone) {
	    this.phone = con_phone;
	}
	public String getMobile_num() {
	    return mobile_num;
	}
	public void setMobile_num(String con_mobilephone) {
	    this.mobile_num = con_mobilephone;
	}
	public String getEmail() {
	    return email;
	}
	public void setEmail(String con_email) {
	    this.email = con_email;
	}
	public String getDepartment() {
	    return department;
	}
	public void setDepartment(String con_department) {
	    this.department = con_department;
	}
	public String getCompanyname() {
	    return companyname;
	}
	public void setCompanyname(String con_company) {
	    this.companyname = con_company;
	}
	public String getPosition() {
	    return position;
	}
	public void setPosition(String con_position) {
	    this.position = con_position;
	}
	public String getAppellation() {
	    return appellation;
	}
	public void setAppellation(String con_chengwei) {
	    this.appellation = con_chengwei;
	}
	public String getCon_img() {
	  return con_img;
	}
	public void setCon_img(String con_img) {
        this.con_img = con_img;
	}
	public String getCard1() {
	    return card1;
	}
	public void setCard1(String con_card1) {
	    this.card1 = con_card1;
	}
	public String getCard2() {
	    return card2;
	}
	public void setCard2(String con_card2) {
	    this.card2 = con_card2;
	}
	public Industry getProfession() {
	    return profession;
	}
	public void setProfession(Industry con_profession) {
	   this.profession = con_profession;
	}
	public String getPinyin() {
	    return pinyin;
	}
	public void setPinyin(String pinyin) {
	    this.pinyin = pinyin;
	}
	public int getIsRegister() {
	    return isRegister;
	}
	public void setIsRegister(int isRegister) {
	    this.isRegister = isRegister;
	}
	public String getUpdatetime() {
	    return updatetime;
	}
	public void setUpdatetime(String updatetime) {
	    this.updatetime = updatetime;
	}
	public String getImg() {
	    return img;
	}
	public void setImg(String img) {
	    this.img = img;
	}
	public String getIndustry_id() {
	    return industry_id;
	}
	public void setIndustry_id(String industry_id) {
	    this.industry_id = industry_id;
	}
	public String getId() {
	    return id;
	}
	public void setId(String id) {
	    this.id = id;
	}
	/**
	 * The userId value is labelled userRegEmail in the output. Nested user and profession print
	 * through their own toString, and address, authHeaderForLinkedin and localContact are not
	 * printed.
	 */
	@Override
	public String toString() {
		return "Contact [id=" + id + ", userRegEmail=" + userId
				+ ", updatetime=" + updatetime + ", img=" + img
				+ ", inviteStatus=" + inviteStatus + ", user=" + user
				+ ", add_time=" + add_time + ", name=" + name + ", pinyin="
				+ pinyin + ", firstname=" + firstname + ", lastname="
				+ lastname + ", phone=" + phone + ", mobile_num=" + mobile_num
				+ ", email=" + email + ", department=" + department
				+ ", companyname=" + companyname + ", position=" + position
				+ ", appellation=" + appellation + ", con_img=" + con_img
				+ ", card1=" + card1 + ", card2=" + card2 + ", industry_id="
				+ industry_id + ", isRegister=" + isRegister + ", profession="
				+ profession + "]";
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getAuthHeaderForLinkedin() {
		return authHeaderForLinkedin;
	}
	public void setAuthHeaderForLinkedin(String authHeaderForLinkedin) {
		this.authHeaderForLinkedin = authHeaderForLinkedin;
	}
	public LocalContact getLocalContact() {
		return localContact;
	}
	public void setLocalContact(LocalContact localContact) {
		this.localContact = localContact;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}

}
