/*
 * Turns JSON exhibition objects into MyExhibition records. Each record includes its nested
 * "invites" array, which InvitemeetJsonResolver converts using this exhibition's id.
 * getListFromJson applies doResolver to each element and skips elements that are not objects.
 */
package com.belrezo.invitemeeting.model.jsonutil;

import android.util.Log;

import com.belrezo.invitemeeting.model.Invitemeet;
import com.belrezo.invitemeeting.model.MyExhibition;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyExhibitionJsonResolver {
	public static ArrayList<MyExhibition> getListFromJson(JSONArray jsonArr) {
		ArrayList<MyExhibition> myexhibitionList = new ArrayList<MyExhibition>();
		for (int i = 0;i<jsonArr.length();i++){
			try {
				MyExhibition profession = doResolver(jsonArr.getJSONObject(i));
				myexhibitionList.add(profession);
			} catch (JSONException e){
				e.printStackTrace();
			}
		}
		return myexhibitionList;
	}
	
	/**
	 * 将单个json对象解析为MyExhibition
	 * @param jsonMyExhibition
	 * @return MyExhibition
	 */
	public static MyExhibition doResolver(JSONObject jsonMyExhibition) {
		MyExhibition myexhibition = new MyExhibition();
		try {
			//从json对象中解析到对应的类中
			myexhibition.setId(jsonMyExhibition.getString("id"));
			myexhibition.setTitle(jsonMyExhibition.getString("title"));
			myexhibition.setBegintime(jsonMyExhibition.getLong("begintime"));
			myexhibition.setEndtime(jsonMyExhibition.getLong("endtime"));
			myexhibition.setFacility(jsonMyExhibition.getString("facilityname"));
			myexhibition.setProvince_id(jsonMyExhibition.getString("province_id"));
			myexhibition.setCity_id(jsonMyExhibition.getString("city_id"));
			myexhibition.setAddress(jsonMyExhibition.getString("address"));
			myexhibition.setLogo(jsonMyExhibition.getString("logo"));
			myexhibition.setBarcode(jsonMyExhibition.getString("barcode"));
			myexhibition.setUpdatetime(jsonMyExhibition.getLong("updatetime"));
			//添加INVITEMEET数据
			
			String invites_txt=jsonMyExhibition.getString("invites");
			System.out.println("invites_txt: "+invites_txt);
			// If "invites" is missing or is not an array, the exception skips setInvitemeetList,
			// which then keeps its MyExhibition default; the scalar fields already set stay.
			JSONArray invites_jsonarray=jsonMyExhibition.getJSONArray("invites");
			
			List<Invitemeet> invitemeetList;
			// An empty array gives a fresh empty list without calling the resolver, so the
			// exhibition ends with an empty list rather than a missing one.
			if(invites_jsonarray.length() != 0){
				invitemeetList = InvitemeetJsonResolver.getListFromJson(invites_jsonarray,myexhibition.getId());
			}else{
				invitemeetList = new ArrayList<Invitemeet>();
			}
			myexhibition.setInvitemeetList(invitemeetList);
		} catch (JSONException e) {
			Log.e("MyExhibitionJsonResolver.doResolver()", "JSONException");
			e.printStackTrace();
		}
		return myexhibition;
	}
}
