/*
 * Turns JSON meeting entries into Invitemeet records. Neither the owning user nor the exhibition
 * is read from the JSON: the user comes from InviteMeetingAPP.loginer and the exhibition id is
 * passed in by the caller. getListFromJson passes the same exhibition id to every element.
 */
package com.belrezo.invitemeeting.model.jsonutil;

import android.util.Log;

import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.model.Invitemeet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvitemeetJsonResolver {
	public static ArrayList<Invitemeet> getListFromJson(JSONArray jsonArr,String ExhibitionId) {
		// Logs the whole input array at info level before parsing it.
		Log.i("ProfessionJsonResolver.getListFromJson>>>>>",jsonArr.toString());
		ArrayList<Invitemeet> invitemeetList = new ArrayList<Invitemeet>();
		// Elements that are not JSON objects are logged and skipped, so the result can be shorter
		// than the array.
		for (int i = 0;i<jsonArr.length();i++){
			try {
				Invitemeet invitemeet = doResolver(jsonArr.getJSONObject(i),ExhibitionId);
				invitemeetList.add(invitemeet);
			} catch (JSONException e){
				Log.e("InvitemeetJsonResolver.getListFromJson()", "JSONException");
				e.printStackTrace();
			}
		}
		return invitemeetList;
	}
	
	/**
	 * 将单个json对象解析为Invitemeet
	 * @param jsonInvitemeet
	 * @param ExhibitionId
	 * @return Invitemeet
	 */
	public static Invitemeet doResolver(JSONObject jsonInvitemeet,String ExhibitionId) {
		Invitemeet invitemeet = new Invitemeet();
		try {
			//从json对象中解析会面信息
			invitemeet.setContact_id(jsonInvitemeet.getString("contact_id"));
			invitemeet.setInvite_status(jsonInvitemeet.getInt("invite_status"));
			// The three times are stored as the longs found in the JSON, with no unit conversion.
			invitemeet.setBegintime(jsonInvitemeet.getLong("meet_begintime"));
			invitemeet.setEndtime(jsonInvitemeet.getLong("meet_endtime"));
			invitemeet.setAddress(jsonInvitemeet.getString("meet_address"));
			invitemeet.setUpdatetime(jsonInvitemeet.getLong("meet_updatetime"));
			invitemeet.setWarnNum(jsonInvitemeet.getInt("warn_num"));
			
			// These two fields are set only after every key has been read. If any key is missing,
			// the exception skips both lines, and the returned record has no user id and no
			// exhibition id.
			invitemeet.setUser_id(InviteMeetingAPP.loginer.getId());//设置该Invitemeet所属的User为当前登录者
			invitemeet.setExhibition_id(ExhibitionId);//设置该Invitemeet所属的展会ID
		} catch (JSONException e) {
			Log.e("InvitemeetJsonResolver.doResolver()", "JSONException");
			e.printStackTrace();
		}
		return invitemeet;
	}
	
}
