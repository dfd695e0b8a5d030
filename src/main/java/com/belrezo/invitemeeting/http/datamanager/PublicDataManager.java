/*
 * Downloads the industry and area reference lists and stores them in their local tables. Each
 * download method creates its helper, sends the login token and passes itself to a JSON handler.
 * That handler reports back through the matching callback, which parses the data array, saves the
 * list and clears AppConstants.isUpdateIndustry or isUpdateArea. Unlike the other data managers,
 * neither callback sends a broadcast.
 */
package com.belrezo.invitemeeting.http.datamanager;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.constants.AppConstants;
import com.belrezo.invitemeeting.database.manager.AreaDBManager;
import com.belrezo.invitemeeting.database.manager.IndustryDBManager;
import com.belrezo.invitemeeting.http.httphandler.AreaJsonHandler;
import com.belrezo.invitemeeting.http.httphandler.IndustryJsonHandler;
import com.belrezo.invitemeeting.http.httphelper.HttpAreaHelper;
import com.belrezo.invitemeeting.http.httphelper.HttpIndustryHelper;
import com.belrezo.invitemeeting.model.Area;
import com.belrezo.invitemeeting.model.Industry;
import com.belrezo.invitemeeting.model.jsonutil.AreaJsonResolver;
import com.belrezo.invitemeeting.model.jsonutil.IndustryJsonResolver;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicDataManager {
    Context context;

    HttpIndustryHelper httpIndustryHelper;
    HttpAreaHelper httpAreaHelper;

    /**
     * Hold the lists from the last successful callbacks. They stay null until a download
     * completes.
     */
    List<Industry> industryList;
    List<Area> areaList;

    /**
     * No helper is created here. Each download method builds its own helper when it is called.
     */
    public PublicDataManager(Context context){
        this.context = context;
    }

    public void getUpdateTimes(){

    }

    /**
     * 從服務器上下載所有行業
     */
    public void downloadIndustries(){
        httpIndustryHelper = new HttpIndustryHelper(context);
        try{
            RequestParams params = new RequestParams();
            // Requires InviteMeetingAPP.loginer to be set.
            params.put("token", InviteMeetingAPP.loginer.getToken());
            httpIndustryHelper.getAllIndustry(params, new IndustryJsonHandler(this,context));
        } catch (JSONException e) {
            Log.e("PublicDateUtils.downloadIndustries()", "JSONException");
            e.printStackTrace();
        }
    }

    /**
     * 服務器上行業獲取回調
     * @param jsonObject
     */
    public void getIndustryListCallback(JSONObject jsonObject){
        try {
            Log.i("【所有行业json】", jsonObject.toString());
            JSONArray jsonProfessionArray = jsonObject.getJSONArray("data");
            // Replaces industryList with the parsed entries before they are saved.
            industryList = IndustryJsonResolver.getListFromJson(jsonProfessionArray);
            IndustryDBManager industryDBManager = new IndustryDBManager(context);
            industryDBManager.saveIndustryList(industryList);
            // Cleared only after the save. A JSONException keeps the flag set.
            AppConstants.isUpdateIndustry = false;
        } catch (JSONException e) {
            Log.e("PublicDataManager.getIndustryListCallback()", "json异常");
            e.printStackTrace();
        }
    }

    /**
     * 從服務器上下載所有地區
     */
    public void downloadArea(){
        httpAreaHelper = new HttpAreaHelper(context);
        try{
            RequestParams params = new RequestParams();
            params.put("token", InviteMeetingAPP.loginer.getToken());
            // The area handler reports back through getAreaListCallback.
            httpAreaHelper.getAllArea(params, new AreaJsonHandler(this,context));
        } catch (JSONException e) {
            Log.e("PublicDateUtils.downloadIndustries()", "JSONException");
            e.printStackTrace();
        }
    }

    /**
     * 服務器上地區獲取回調
     * @param jsonObject
     */
    public void getAreaListCallback(JSONObject jsonObject){
        try {
            Log.i("【所有地区json】", jsonObject.toString());
            JSONArray jsonProfessionArray = jsonObject.getJSONArray("data");
            areaList = AreaJsonResolver.getListFromJson(jsonProfessionArray);
            AreaDBManager areaDBManager = new AreaDBManager(context);
            areaDBManager.saveAreaList(areaList);
            // Cleared only after the areas are saved. A JSON failure leaves the flag set.
            AppConstants.isUpdateArea = false;
        } catch (JSONException e) {
            Log.e("PublicDataManager.getIndustryListCallback()", "json异常");
            e.printStackTrace();
        }
    }



}
