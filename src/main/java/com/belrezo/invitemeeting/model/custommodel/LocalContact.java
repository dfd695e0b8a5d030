/*
 * Serializable holder for one phone-book entry and the registered Contact matched to it, if any;
 * all fields are set through setters after construction.
 */
package com.belrezo.invitemeeting.model.custommodel;

import com.belrezo.invitemeeting.model.Contact;

import java.io.Serializable;

/**
 * A contact from the phone book. phonenum and email hold all numbers and addresses of the entry.
 * invitemeetingContact is the registered user matched to it, or null if none was found.
 */
public class LocalContact implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Has a setter but no getter, so the id is stored but not read back through this class.
	 */
	private String id;//通讯录中的id
	private String name;
	/**
	 * The arrays are stored and returned as the same references, so changing one from outside also
	 * changes this contact.
	 */
	private String[] phonenum;
	private String[] email;
	private Contact invitemeetingContact;//匹配到的注册用户

	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String[] getPhonenum() {
		return phonenum;
	}
	public void setPhonenum(String[] phonenum) {
		this.phonenum = phonenum;
	}
	public String[] getEmail() {
		return email;
	}
	public void setEmail(String[] email) {
		this.email = email;
	}
	public Contact getInvitemeetingContact() {
		return invitemeetingContact;
	}
	public void setInvitemeetingContact(Contact invitemeetingContact) {
		this.invitemeetingContact = invitemeetingContact;
	}

}
