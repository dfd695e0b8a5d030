/*
 * Serializable value object for a company record: an integer id, Chinese and English names, and
 * landline and mobile numbers, filled through either the five-argument constructor or the setters.
 */
package com.belrezo.invitemeeting.model;

import java.io.Serializable;

public class Company implements Serializable{

	private int com_id;
	private String com_name_ch;
	private String com_name_en;
	private String com_phone;
	private String com_mobilephone;

	public int getCom_id() {
		return com_id;
	}

	public void setCom_id(int com_id) {
		this.com_id = com_id;
	}

	public String getCom_name_ch() {
		return com_name_ch;
	}

	public void setCom_name_ch(String com_name_ch) {
		this.com_name_ch = com_name_ch;
	}

	public String getCom_name_en() {
		return com_name_en;
	}

	public void setCom_name_en(String com_name_en) {
		this.com_name_en = com_name_en;
	}

	public String getCom_phone() {
		return com_phone;
	}

	public void setCom_phone(String com_phone) {
		this.com_phone = com_phone;
	}

	public String getCom_mobilephone() {
		return com_mobilephone;
	}

	public void setCom_mobilephone(String com_mobilephone) {
		this.com_mobilephone = com_mobilephone;
	}

	/**
	 * Prints all five fields; a null name or number appears as the text null.
	 */
	@Override
	public String toString() {
		return "Company [com_id=" + com_id + ", com_name_ch=" + com_name_ch
				+ ", com_name_en=" + com_name_en + ", com_phone=" + com_phone
				+ ", com_mobilephone=" + com_mobilephone + "]";
	}

	/**
	 * Arguments map one-to-one onto fields in declaration order; nothing is validated or trimmed.
	 */
	public Company(int com_id, String com_name_ch, String com_name_en,
			String com_phone, String com_mobilephone) {
		super();
		this.com_id = com_id;
		this.com_name_ch = com_name_ch;
		this.com_name_en = com_name_en;
		this.com_phone = com_phone;
		this.com_mobilephone = com_mobilephone;
	}

	/**
	 * Leaves com_id at 0 and every string null until the setters run.
	 */
	public Company() {
		super();
	}

	
}
