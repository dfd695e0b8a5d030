/*
 * Parses the logged-in user's profile JSON into the shared InviteMeetingAPP.loginer object and
 * saves its image and id to the "longer" preferences. Each entry of the "infos" array becomes a
 * UserInfo, with its industry ids wrapped as Industry objects, and the entry flagged as default
 * also becomes the user's default info. A JSON error is printed and stops processing at the
 * failing field.
 */
package com.belrezo.invitemeeting.model.jsonutil;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.database.manager.IndustryDBManager;
import com.belrezo.invitemeeting.model.Industry;
import com.belrezo.invitemeeting.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserJsonResolver {

	public UserJsonResolver() {
	}

	public static void doResolver(JSONObject jobject, Context context) {

		IndustryDBManager im = new IndustryDBManager(context);
		try {

			InviteMeetingAPP.loginer.setImg(jobject.getString("img"));
			// The id is set before the infos loop because every UserInfo copies it as its owner
			// id.
			InviteMeetingAPP.loginer.setId(jobject.getString("user_id"));

			SharedPreferences sp_longer = context.getSharedPreferences("longer",
					Context.MODE_PRIVATE);

			SharedPreferences.Editor sp_longer_editor = sp_longer.edit();
			sp_longer_editor.putString("img", InviteMeetingAPP.loginer.getImg());
			sp_longer_editor.putString("userid", InviteMeetingAPP.loginer.getId());
			// commit writes synchronously before the arrays are parsed, so the image and id stay
			// stored even if a later info fails to parse.
			sp_longer_editor.commit();
			JSONArray json_infos = jobject.getJSONArray("infos");

			List<UserInfo> infos = new ArrayList<UserInfo>();
			for (int i = 0; i < json_infos.length(); i++) {
				JSONObject json_info = json_infos.getJSONObject(i);
				UserInfo info = new UserInfo();

				JSONArray jsonarray_industryIds = json_info
						.getJSONArray("industry_ids");

				List<Industry> industryList = new ArrayList<Industry>();

				for (int j = 0; j < jsonarray_industryIds.length(); j++) {
					String industryId = jsonarray_industryIds.getString(j);
					// Each industry id string becomes an Industry built from the id alone.
					industryList.add(new Industry(industryId));
				}

				info.setIndustrieList(industryList);
				info.setAppellation(json_info.getInt("appellation"));
				info.setCard1(json_info.getString("card1"));
				info.setCard2(json_info.getString("card2"));
				info.setCompanyname(json_info.getString("company"));
				info.setDepartmentname(json_info.getString("department"));
				info.setEmail(json_info.getString("email"));
				info.setFirstname(json_info.getString("firstname"));
				info.setId(json_info.getString("userinfo_id"));
				info.setIsdefault(json_info.getInt("isdefault"));
				info.setJobTitle(json_info.getString("position"));
				info.setLanguage_type(json_info.getInt("language_type"));
				info.setLastname(json_info.getString("lastname"));
				info.setMobile_num(json_info.getString("mobile_num"));
				info.setSortnum(json_info.getInt("sortnum"));
				info.setUpdatetime(json_info.getString("updatetime"));
				info.setUser_id(InviteMeetingAPP.loginer.getId());

				infos.add(info);
				
				// With several infos flagged 1 the last one wins; with none, the default info
				// already held by loginer stays unchanged.
				if(info.getIsdefault() == 1){
					InviteMeetingAPP.loginer.setDefaultInfo(info);
				}
			}

			// The list is only assigned after the whole loop, so an error partway leaves the
			// previous infos in place, though the default info may already have been replaced.
			InviteMeetingAPP.loginer.setInfos(infos);

			System.out.println("更新后的用户：" + InviteMeetingAPP.loginer);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
