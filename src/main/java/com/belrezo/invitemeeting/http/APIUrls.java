/*
 * Holds the server base address and the relative endpoint paths that the app's HTTP code uses,
 * grouped by feature area, together with three integer flags for image uploads. The base address
 * is read once, when the class is initialized, from the JVM system property "invitemeeting.server"
 * and falls back to a built-in default when that property is unset. Every path below begins with a
 * slash and carries no host part.
 */
package com.belrezo.invitemeeting.http;

public class APIUrls {
	/**
	 * System.getProperty returns the given default when the property is absent, so this constant
	 * is never null. Because it is static final, a property set after class loading has no effect.
	 */
	public static final String BASE_URL = System.getProperty("invitemeeting.server",
			"https://www.meeting-server.example/InviteMeetingWeb");

	/**
	 * This sits under the Public path prefix, apart from the User group that follows.
	 */
	public static final String LOGIN_INFO = "/Public/saveUserLoginInfo.do";

	// 用户——————————————————————————————————————————————————————————————————————————————

	public static final String GET_UPDATETIME = "/User/updateTime.do";

	/**
	 * Holds the same path as GET_USER_INFO below, so either constant reaches the same endpoint.
	 */
	public static final String GET_USERINFO = "/User/getVisitorInfo.do";

	/**
	 * Login and registration use the Visitor prefix rather than User.
	 */
	public static final String LOGIN_URL = "/Visitor/doLogin.do";

	public static final String REGISTER_URL = "/Visitor/doRegister.do";

	/**
	 * Identical in value to GET_USERINFO.
	 */
	public static final String GET_USER_INFO = "/User/getVisitorInfo.do";

	/**
	 * Identical in value to EDIT_USER_INFO in the contact section.
	 */
	public static final String UPDATE_USERINFO = "/User/editInfo.do";

	/**
	 * 修改密码
	 */
	public static final String UPDATE_PASSWORD = "/User/updatePassword.do";

	// 展会——————————————————————————————————————————————————————————————————————————————
	/**
	 * 获取可加入的展会信息
	 */
	public static final String GET_RECOMMEND_LIST = "/Exhibition/getRecommendList.do";

	/**
	 * 获取我的展会信息
	 */
	public static final String GET_MYEXHIBITION_LIST = "/Exhibition/getMyExhibitionList.do";

	/**
	 * 获取参展商列表
	 */
	public static final String GET_EXHIBITOR_LIST = "/Exhibition/getExhibitorList.do";

	/**
	 * Fetches one of the user's own exhibitions by id, under the Exhibition prefix.
	 */
	public static final String GET_MYEXHIBITION_BY_ID = "/Exhibition/getMyExhibitionById.do";

	/**
	 * The check endpoint for the user's exhibitions; it differs from the list fetch above.
	 */
	public static final String CHECK_MYEXHIBITION = "/Exhibition/checkMyExhibition.do";

	/**
	 * 保存选择的展会
	 */
	public static final String JOIN_EXHIBITION = "/Exhibition/joinExhibition.do";
	/**
	 * 获取展会会议详情
	 */
	public static final String GET_MEET_DETAIL = "/Exhibition/getExhibitionDes.do";

	/**
	 * 邀约已注册用户
	 */
	public static final String INVITE_REG = "/Exhibition/inviteReg.do";

	/**
	 * 直接邀约非注册参展商
	 */
	public static final String INVITE_NOREG = "/Exhibition/inviteNoReg.do";

	/**
	 * 展会邀约详情
	 */
	public static final String EDIT_MEET_INFO = "/Exhibition/inviteMeet.do";

	/**
	 * Shares the Exhibition prefix with GET_MEET_DETAIL but points to a different action.
	 */
	public static final String GET_EX_DETAIL = "/Exhibition/getExhibitionDetails.do";

	// 行业地区——————————————————————————————————————————————————————————————————————————————————
	public static final String GET_ALL_INDUSTRY = "/Public/getIndustryList.do";

	/**
	 * Area codes share the Public prefix with the industry list.
	 */
	public static final String GET_ALL_AREA = "/Public/getAreaCodeList.do";

	// 上传图片——————————————————————————————————————————————————————————————————————————————————

	/**
	 * 上传图片
	 */
	public static final String UPLOAD_IMG = "/Upload/upLoadImg.do";
	/**
	 * 上传图片的类型标记
	 */
	public static final int UPLOAD_IMAGE_FLAG1 = 1;

	/**
	 * Second upload type flag; the three flags hold the distinct values 1, 2 and 3.
	 */
	public static final int UPLOAD_IMAGE_FLAG2 = 2;

	/**
	 * Third upload type flag.
	 */
	public static final int UPLOAD_IMAGE_FLAG3 = 3;

	/**
	 * 获取图片
	 */
	public static final String GET_IMG = "/Image/getImg.do";

	// 分享
	public static final String SHARE_EXHIBITION = "/Share/forSocialMedia.do";
	/**
	 * A separate share path from the social media one above.
	 */
	public static final String SHARE_EXHIBITION_FOR_CONTACT = "/Share/forContact.do";

	// 短信——————————————————————————————————————————————————————————————————————————————————
	/**
	 * 获取所有会话信息
	 */
	public static final String GET_SESSION_LIST = "/SMS/getAllSession.do";
	/**
	 * Fetches the messages of a conversation, as opposed to the list of conversations.
	 */
	public static final String GET_INFORMATIONS = "/SMS/getInformations.do";

	/**
	 * Status update for SMS records.
	 */
	public static final String UPDATE_SMS_STATUS = "/SMS/updateStatus.do";

	/**
	 * Sends a message.
	 */
	public static final String SEND_SMS = "/SMS/send.do";

	// 反馈意见
	/**
	 * 发送反馈意见
	 */
	public static final String SEND_SUGGEST = "/Mail/sendSuggest.do";

	// 人脉——————————————————————————————————————————————————————————————————————————————————
	public static final String ADD_CONTACT = "/Contact/addContact.do";
	/**
	 * 上传通讯录联系人
	 */
	public static final String UPLOAD_PHONE_CONTACT = "/Contact/addOrUpdateTempFriends.do";

	/**
	 * 搜索好友
	 */
	public static final String SEARCH_CONTACT = "/Contact/searchContact.do";
	/**
	 * 获取好友的名片
	 */
	public static final String UPDATE_CONTACTS = "/Contact/getContactDetail.do";
	/**
	 * 校验联系人
	 */
	public static final String CHECK_CONTACTS = "/Contact/checkContact.do";

	/**
	 * 获取联系人列表
	 */
	public static final String GET_CONTACT_LIST = "/Contact/getContact.do";

	/**
	 * 获取新的联系人列表
	 */
	public static final String GET_NEW_CONTACTS = "/Contact/getNewContact.do";

	/**
	 * 修改用户信息
	 */
	public static final String EDIT_USER_INFO = "/User/editInfo.do";

	/**
	 * 删除好友
	 */
	public static final String DEL_CONTACT = "/Contact/deleteContact.do";

	/**
	 * 校验通讯录联系人
	 */
	public static final String CHECK_PHONECONTACTS = "/Contact/checkContacts.do";

}
