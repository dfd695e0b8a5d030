/*
 * Turns JSON into Industry objects. doResolver copies "id", "name" and "parent_id" from one
 * object, and getListFromJson applies it to each element, logging the whole input array first.
 */
package com.belrezo.invitemeeting.model.jsonutil;

import android.util.Log;

import com.belrezo.invitemeeting.model.Industry;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndustryJsonResolver {
	public static ArrayList<Industry> getListFromJson(JSONArray jsonArr) {
		// Converts the entire array to text for an info-level log entry on every call.
		Log.i("ProfessionJsonResolver.getListFromJson>>>>>",jsonArr.toString());
		ArrayList<Industry> professionList = new ArrayList<Industry>();
		// Elements that fail to parse as objects are skipped, so the list can be shorter than the
		// array.
		for (int i = 0;i<jsonArr.length();i++){
			try {
				Industry profession = doResolver(jsonArr.getJSONObject(i));
				professionList.add(profession);
			} catch (JSONException e){
				e.printStackTrace();
			}
		}
		return professionList;
	}
	
	/**
	 * 将单个json对象解析为Industry
	 * @param jsonIndustry
	 * @return Industry
	 */
	public static Industry doResolver(JSONObject jsonIndustry) {
		Industry industry = new Industry();
		// A missing key leaves the fields set before it and returns the partial Industry, never
		// null.
		try {
			//从json对象中解析id、name和parent_id
			industry.setId(jsonIndustry.getString("id"));
			industry.setName(jsonIndustry.getString("name"));
			industry.setParentId(jsonIndustry.getString("parent_id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return industry;
	}
}
