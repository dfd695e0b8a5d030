/*
 * Serializable value object for the logged-in account. It holds the server id, login token,
 * registration email, avatar address and the user's cards, with the default card kept apart from
 * the full list.
 */
package com.belrezo.invitemeeting.model;

import java.io.Serializable;
import java.util.List;

/**
 * The logged-in user (InviteMeetingAPP.loginer). A new User has every field null, so a null token
 * or id means "not logged in".
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;//服务器的user_id
	private String token;//登录令牌
	private String regemail;//注册邮箱
	private String img;//头像地址
	/**
	 * Set independently of infos, and nothing here keeps the two in step, so callers must update
	 * both.
	 */
	private UserInfo defaultInfo;//默认名片(isdefault==1)
	private List<UserInfo> infos;//全部名片

	public User() {
		super();
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getRegemail() {
		return regemail;
	}
	public void setRegemail(String regemail) {
		this.regemail = regemail;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public UserInfo getDefaultInfo() {
		return defaultInfo;
	}
	public void setDefaultInfo(UserInfo defaultInfo) {
		this.defaultInfo = defaultInfo;
	}
	public List<UserInfo> getInfos() {
		return infos;
	}
	public void setInfos(List<UserInfo> infos) {
		this.infos = infos;
	}

	@Override
	public String toString() {
		// UserInfo and the list print through their own toString, so the nested cards appear
		// inside the brackets.
		return "User [id=" + id + ", token=" + token + ", regemail=" + regemail
				+ ", img=" + img + ", defaultInfo=" + defaultInfo + ", infos="
				+ infos + "]";
	}

}
