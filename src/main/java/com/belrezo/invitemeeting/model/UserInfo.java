/*
 * Carries one user's profile: name parts, contact numbers, company details, business card values,
 * a language and an appellation code, sort and default flags, and a list of Industry objects. The
 * industry list can be turned into a single string of ids for a database column and rebuilt from
 * one. getIndustryForString builds on getIndustryForStringArray, and setIndustryListByString
 * reverses it. Only ids survive that round trip, because the string holds nothing else.
 */
package com.belrezo.invitemeeting.model;

import com.belrezo.util.MyCommaFormator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private String id;//ID
	private String user_id;//用户ID
	private int language_type;//语言类型
	private int appellation;//称呼 '0:Mr.  1:Mrs.  2:Miss.  3:Ms.  4:Dr.  5:Prof.'
	private String updatetime;//更新时间
	private String mobile_num;//Mobile phone
	private String email;//Email
	private String phone_num;//Phone number
	private String firstname;//First Name
	private String middlename;//Middle Name
	private String lastname;//Last Name
	private String companyname;//Company Name
	private String departmentname;//Department Name
	private String jobTitle;//Position
	private String card1;//Business card 1
	/**
	 * card1_local and card2_local are set only through their setters; the full constructor leaves
	 * both null.
	 */
	private String card1_local;//Business card 1
	private String card2;//Business card 2
	private String card2_local;//Business card 2
	private int sortnum;//排序
	private int isdefault; //是否默认选项（对公共数组、行业、专业、身份、现居国、现居城市、出生国、出生城市有效） '0: NO,1:YES'
	
	//对多个业务关系
	private List<Industry> industrieList; //行业

	/**
	 * Returns an array the same length as the list, with each Industry's id at the same index. An
	 * empty list gives an empty array.
	 */
	public String[] getIndustryForStringArray(){
		String[] ret = new String[industrieList.size()];
		for(int i = 0;i<industrieList.size();i++){
			ret[i]=industrieList.get(i).getId();
		}
		return ret;
	}
	
	//将industrieList转为可以放在数据库中的字符串
	public String getIndustryForString(){
		// Example: industries with ids "3" and "7" give the array {"3","7"}, which
		// MyCommaFormator.connect then joins into one string.
		String[] ret = getIndustryForStringArray();
		return MyCommaFormator.connect(ret);
	}
	
	/**
	 * Discards any previous list and builds a new ArrayList with one Industry per piece that
	 * MyCommaFormator.split returns. Each Industry is built with the one-String constructor from
	 * its id, so it carries only what that constructor sets.
	 */
	public void setIndustryListByString(String enmeraIds){
		String[] ret = MyCommaFormator.split(enmeraIds);
		industrieList = new ArrayList<Industry>();
		for(int i =0;i<ret.length;i++){
			industrieList.add(new Industry(ret[i]));
		}
	}
	

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public int getLanguage_type() {
		return language_type;
	}
	public void setLanguage_type(int language_type) {
		this.language_type = language_type;
	}
	public int getAppellation() {
		return appellation;
	}
	public void setAppellation(int appellation) {
		this.appellation = appellation;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getFirstname() {
		return firstname;
	}
	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getMiddlename() {
		return middlename;
	}

	public void setMiddlename(String middlename) {
		this.middlename = middlename;
	}

	public String getLastname() {
		return lastname;
	}
	public void setLastname(String lastname) {
		this.lastname = lastname;
	}
	public String getCompanyname() {
		return companyname;
	}
	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}
	public String getDepartmentname() {
		return departmentname;
	}
	public void setDepartmentname(String departmentname) {
		this.departmentname = departmentname;
	}
	public String getJobTitle() {
		return jobTitle;
	}
	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}
	public String getCard1() {
		return card1;
	}
	public void setCard1(String card1) {
		this.card1 = card1;
	}
	public String getCard2() {
		return card2;
	}
	public void setCard2(String card2) {
		this.card2 = card2;
	}
	public int getSortnum() {
		return sortnum;
	}
	public void setSortnum(int sortnum) {
		this.sortnum = sortnum;
	}
	public int getIsdefault() {
		return isdefault;
	}
	public void setIsdefault(int isdefault) {
		this.isdefault = isdefault;
	}
	public UserInfo(String id, String user_id, int language_type, int appellation, String updatetime, String industrys,
			List<Industry> industrieList, String mobile_num, String email, String phone_num, String firstname,
			String middlename, String lastname, String companyname, String departmentname, String jobTitle,
			String card1, String card2, int sortnum, int isdefault) {
		super();
		this.id = id;
		this.user_id = user_id;
		this.language_type = language_type;
		this.appellation = appellation;
		this.updatetime = updatetime;
		// Stores the caller's list reference itself, so later changes the caller makes to that
		// list show up in this object.
		this.industrieList = industrieList;
		this.mobile_num = mobile_num;
		this.email = email;
		this.phone_num = phone_num;
		this.firstname = firstname;
		this.middlename = middlename;
		this.lastname = lastname;
		this.companyname = companyname;
		this.departmentname = departmentname;
		this.jobTitle = jobTitle;
		this.card1 = card1;
		this.card2 = card2;
		this.sortnum = sortnum;
		this.isdefault = isdefault;
	}
	public UserInfo() {
		super();
	}
	public String getMobile_num() {
		return mobile_num;
	}
	public void setMobile_num(String mobile_num) {
		this.mobile_num = mobile_num;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPhone_num() {
		return phone_num;
	}
	public void setPhone_num(String phone_num) {
		this.phone_num = phone_num;
	}

	public List<Industry> getIndustrieList() {
		return industrieList;
	}
	public void setIndustrieList(List<Industry> industrieList) {
		this.industrieList = industrieList;
	}
	@Override
	public String toString() {
		// String concatenation prints null fields as "null"; the industry list is rendered through
		// its own toString, which calls each Industry's toString.
		return "UserInfo [id=" + id + ", user_id=" + user_id + ", language_type=" + language_type + ", appellation="
				+ appellation + ", updatetime=" + updatetime + ", industrieList=" + industrieList + ", mobile_num="
				+ mobile_num + ", email=" + email + ", phone_num=" + phone_num + ", firstname=" + firstname
				+ ", middlename=" + middlename + ", lastname=" + lastname + ", companyname=" + companyname
				+ ", departmentname=" + departmentname + ", jobTitle=" + jobTitle + ", card1=" + card1 + ", card2="
				+ card2 + ", card1_local=" + card1_local + ", card2_local=" + card2_local + ", sortnum=" + sortnum
				+ ", isdefault=" + isdefault + "]";
	}
	public String getCard1_local() {
		return card1_local;
	}
	public void setCard1_local(String card1_local) {
		this.card1_local = card1_local;
	}
	public String getCard2_local() {
		return card2_local;
	}
	public void setCard2_local(String card2_local) {
		this.card2_local = card2_local;
	}
	
}
