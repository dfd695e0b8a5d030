/*
 * Declares an empty resolver with only a no-argument constructor.
 */
package com.belrezo.invitemeeting.model.jsonutil;

public class UserInfoJsonResolver {

	public UserInfoJsonResolver() {
	}

}
