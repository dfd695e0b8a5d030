/*
 * Turns JSON into Contact objects. getListFromJson runs doResolver on each element of an array.
 * doBaseResolver reads fewer keys and skips the empty-name fallback. Both stamp each contact with
 * the id of InviteMeetingAPP.loginer, so loginer must be set before either is called. Otherwise a
 * NullPointerException is thrown, and the catch blocks do not stop it because they only catch
 * JSONException.
 */
package com.belrezo.invitemeeting.model.jsonutil;

import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.model.Contact;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactJsonResolver {
	public static ArrayList<Contact> getListFromJson(JSONArray jsonArr) {
		ArrayList<Contact> contactList = new ArrayList<Contact>();
		// Elements that are not JSON objects are skipped, so the result can be shorter than the
		// array.
		for (int i = 0;i<jsonArr.length();i++){
			try {
				Contact contact = doResolver(jsonArr.getJSONObject(i));
				contactList.add(contact);
			} catch (JSONException e){
				e.printStackTrace();
			}
		}
		return contactList;
	}
	
	/**
	 * 将单个json对象解析为Contact
	 * @param jsonContact
	 * @return Contact
	 */
	public static Contact doResolver(JSONObject jsonContact) {
		Contact contact = new Contact();
		try {
			
			// Prints the logged-in user's registration email to standard output once per contact
			// parsed, before any field is read.
			System.out.println("用户注册邮箱："+InviteMeetingAPP.loginer.getRegemail());
			
			//从json对象中解析内容
			contact.setId(jsonContact.getString("contact_id"));
			contact.setUpdatetime(jsonContact.getString("updatetime"));
			contact.setImg(jsonContact.getString("img"));
			if(jsonContact.getString("lastname").length()==0&&jsonContact.getString("firstname").length()==0){//姓名为空时取邮箱@前的部分放入Lastname中显示
				String _emailName =jsonContact.getString("email");
				String emailName = _emailName.indexOf("@")<0?_emailName:_emailName.substring(0, _emailName.indexOf("@"));
				contact.setLastname(emailName);
				contact.setFirstname("");
			}else{
				contact.setLastname(jsonContact.getString("lastname"));
				contact.setFirstname(jsonContact.getString("firstname"));
			}
			// A missing key from here on leaves the fields already set in place, skips the rest
			// including the owner id, and the partly filled contact is still returned.
			contact.setCompanyname(jsonContact.getString("company_name"));
			contact.setAppellation(jsonContact.getString("appellation"));
			contact.setDepartment(jsonContact.getString("department"));
			contact.setPosition(jsonContact.getString("position"));
			contact.setMobile_num(jsonContact.getString("mobile_num"));
			contact.setEmail(jsonContact.getString("email"));
			contact.setInviteStatus(jsonContact.getInt("invite_status"));
			
			// The owning user comes from the logged-in user, not from the JSON.
			contact.setUserId(InviteMeetingAPP.loginer.getId());//设置该Contact所属的User为当前登录者
			contact.setIndustry_id(jsonContact.getString("industry_ids"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return contact;
	}
	
	/**
	 * doBaseResolver()  用来获取contact的基本数据
	 * @param jsonContact
	 * @return Contact
	 */
	public static Contact doBaseResolver(JSONObject jsonContact) {
		// Reads no "updatetime", "mobile_num" or "email", so those fields keep their Contact
		// defaults.
		Contact contact = new Contact();
		try {
			
			//从json对象中解析内容
			contact.setId(jsonContact.getString("contact_id"));
			contact.setImg(jsonContact.getString("img"));
			contact.setLastname(jsonContact.getString("lastname"));
			contact.setFirstname(jsonContact.getString("firstname"));
			contact.setCompanyname(jsonContact.getString("company_name"));
			contact.setAppellation(jsonContact.getString("appellation"));
			contact.setDepartment(jsonContact.getString("department"));
			contact.setPosition(jsonContact.getString("position"));
			contact.setIndustry_id(jsonContact.getString("industry_ids"));
			contact.setInviteStatus(jsonContact.getInt("invite_status"));
			contact.setUserId(InviteMeetingAPP.loginer.getId());//设置该Contact所属的User为当前登录者
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return contact;
	}
}
