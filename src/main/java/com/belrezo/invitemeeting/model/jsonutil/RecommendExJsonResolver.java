/*
 * Turns JSON recommended-exhibition objects into RecommendExhibition records. Each record gets
 * scalar fields plus a list of SimpleContact entries built from the nested "contactList" array.
 * getListFromJson applies doResolver to each element and skips elements that are not JSON objects.
 */
package com.belrezo.invitemeeting.model.jsonutil;

import com.belrezo.invitemeeting.model.RecommendExhibition;
import com.belrezo.invitemeeting.model.custommodel.SimpleContact;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendExJsonResolver {
	public static ArrayList<RecommendExhibition> getListFromJson(JSONArray jsonArr) {
		ArrayList<RecommendExhibition> RecommendExhibitionList = new ArrayList<RecommendExhibition>();
		for (int i = 0;i<jsonArr.length();i++){
			try {
				RecommendExhibition RecommendExhibition = doResolver(jsonArr.getJSONObject(i));
				RecommendExhibitionList.add(RecommendExhibition);
			} catch (JSONException e){
				e.printStackTrace();
			}
		}
		return RecommendExhibitionList;
	}
	
	/**
	 * 将单个json对象解析为RecommendExhibition
	 * @param jsonRecommendExhibition
	 * @return RecommendExhibition
	 */
	public static RecommendExhibition doResolver(JSONObject jsonRecommendExhibition) {
		RecommendExhibition recommendExhibition = new RecommendExhibition();
		try {
			//从json对象中解析到对应的类中
			recommendExhibition.setId(jsonRecommendExhibition.getString("id"));
			recommendExhibition.setTitle(jsonRecommendExhibition.getString("title"));
			recommendExhibition.setBegintime(jsonRecommendExhibition.getLong("begintime"));
			recommendExhibition.setEndtime(jsonRecommendExhibition.getLong("endtime"));
			recommendExhibition.setProvince_id(jsonRecommendExhibition.getString("province_id"));
			recommendExhibition.setCity_id(jsonRecommendExhibition.getString("city_id"));
			recommendExhibition.setFacility(jsonRecommendExhibition.getString("facilityname"));
			recommendExhibition.setAddress(jsonRecommendExhibition.getString("address"));
			recommendExhibition.setLogo(jsonRecommendExhibition.getString("logo"));
			// Copied as an int; no particular values are checked here.
			recommendExhibition.setRecommend_type(jsonRecommendExhibition.getInt("recommend_type"));
			
			
			// Collected locally and attached only after the whole array has been read.
			List<SimpleContact> simpleContactList = new ArrayList<SimpleContact>();
			//进行解析联系人头像地址
			JSONArray json_contactList = jsonRecommendExhibition.getJSONArray("contactList");
			// A failure in any entry jumps to the outer catch, so setSimpleContactList is never
			// called and entries already built are dropped. For example, with three entries where
			// the second lacks "avatar", only the first is built and none of them reach the
			// exhibition. A missing "contactList" has the same effect.
			for(int i =0;i<json_contactList.length();i++){
				// Each entry must have both "rid" and "avatar"; they become the SimpleContact's id
				// and avatar, in that order.
				String id = json_contactList.getJSONObject(i).getString("rid");
				String avatar = json_contactList.getJSONObject(i).getString("avatar");
				simpleContactList.add(new SimpleContact(id,avatar));
			}
			recommendExhibition.setSimpleContactList(simpleContactList);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return recommendExhibition;
	}
}
