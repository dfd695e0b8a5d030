/*
 * Turns JSON into Area objects. doResolver copies "id", "name" and "parent_id" from one object,
 * and getListFromJson applies it to each element of an array.
 */
package com.belrezo.invitemeeting.model.jsonutil;

import com.belrezo.invitemeeting.model.Area;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaJsonResolver {
	public static ArrayList<Area> getListFromJson(JSONArray jsonArr) {
		ArrayList<Area> areaList = new ArrayList<Area>();
		// An element that is not a JSON object is skipped after printing a stack trace, so the
		// list can be shorter than the array.
		for (int i = 0;i<jsonArr.length();i++){
			try {
				Area area = doResolver(jsonArr.getJSONObject(i));
				areaList.add(area);
			} catch (JSONException e){
				e.printStackTrace();
			}
		}
		return areaList;
	}
	
	/**
	 * 将单个json对象解析为Area
	 * @param jsonIndustry
	 * @return Area
	 */
	public static Area doResolver(JSONObject jsonIndustry) {
		Area area = new Area();
		// If a key is missing, the fields set before it are kept and the later ones keep their
		// Area defaults. An Area is still returned; this method never returns null.
		try {
			//从json对象中解析id、name和parent_id
			area.setId(jsonIndustry.getString("id"));
			area.setName(jsonIndustry.getString("name"));
			area.setParentId(jsonIndustry.getString("parent_id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return area;
	}
}
