/*
 * Immutable pair of a contact id and an avatar URL set in the constructor; only the avatar has a
 * getter.
 */
package com.belrezo.invitemeeting.model.custommodel;

import java.io.Serializable;

/**
 * A contact reduced to its id and avatar URL, for the avatar rows of exhibitions.
 */
public class SimpleContact implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;//联系人id
	private String avatar;//头像地址

	public SimpleContact(String id, String avatar) {
		super();
		this.id = id;
		this.avatar = avatar;
	}

	public String getAvatar() {
		return avatar;
	}

}
