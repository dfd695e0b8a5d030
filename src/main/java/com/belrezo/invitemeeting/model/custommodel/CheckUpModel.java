/*
 * Pairs an id with an update time, either set directly or read from a JSON object. In
 * MODELTYPE_FOR_MYEXHIBITION mode the id comes from "exhibition_id"; in every other mode the id is
 * the empty string.
 */
package com.belrezo.invitemeeting.model.custommodel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpModel implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public static final int MODELTYPE_FOR_MYEXHIBITION = 1;
	
	private String id;//ID
	private long updateTime;//updateTime
	
	/**
	 * Any JSONException resets both fields, so no half-read value survives. For example,
	 * {"exhibition_id":"12"} with no "updatetime" ends with id "" and updateTime 0. Any other
	 * modelType still reads "updatetime" but keeps id "".
	 */
	public CheckUpModel(JSONObject jsonObj,int modelType){

		try {
			switch(modelType){
				case MODELTYPE_FOR_MYEXHIBITION:
					this.id = jsonObj.getString("exhibition_id");
					break;
				default:
					this.id="";
			
			}
			this.updateTime = jsonObj.getLong("updatetime");
		} catch (JSONException e) {
			this.id="";
			this.updateTime = 0;
			e.printStackTrace();
		}
	}
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public long getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}


	@Override
	public String toString() {
		return "CheckUpModel [id=" + id + ", updateTime=" + updateTime + "]";
	}


	public CheckUpModel(String id, long updateTime) {
		super();
		this.id = id;
		this.updateTime = updateTime;
	}


	public CheckUpModel() {
		super();
	}

}
