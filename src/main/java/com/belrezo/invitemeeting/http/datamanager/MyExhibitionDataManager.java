/*
 * Refreshes the user's exhibitions held in the local database from the server.
 * checkUpMyExhibitions sends the token, and CheckUpMyExhibitionJsonHandler reports back through
 * checkUpMyExhibitionsCallBack. That callback collects the ids whose server update time is newer
 * than the stored one and passes them to getMyExhibitionsById. If no ids are collected, a
 * FragmentMyExhibition broadcast is sent at once; otherwise the chosen exhibitions are requested.
 * downloadMyExhibitions fetches the full list, and downloadMyExhibitionsCallback saves it and
 * broadcasts. Unlike the contact flow, local rows missing from the server are not deleted.
 * AppConstants.isUpdateMyExhibition is cleared on the failure paths of the check, on the empty-id
 * path and after a successful full download.
 */
package com.belrezo.invitemeeting.http.datamanager;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.constants.AppConstants;
import com.belrezo.invitemeeting.database.manager.MyExhibitionDBManager;
import com.belrezo.invitemeeting.http.httphandler.CheckUpMyExhibitionJsonHandler;
import com.belrezo.invitemeeting.http.httphandler.MyExhibitionJsonHandler;
import com.belrezo.invitemeeting.http.httphelper.HttpMyExhibitonHelper;
import com.belrezo.invitemeeting.model.MyExhibition;
import com.belrezo.invitemeeting.model.jsonutil.MyExhibitionJsonResolver;
import com.belrezo.util.MyCommaFormator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyExhibitionDataManager {
    Context context;

    HttpMyExhibitonHelper httpMyExhibitonHelper;

    /**
     * Holds the list from the last successful downloadMyExhibitionsCallback.
     */
    List<MyExhibition> myExhibitionList;

    public MyExhibitionDataManager(Context context){
        this.context = context;
        httpMyExhibitonHelper = new HttpMyExhibitonHelper(context);
    }

    public void checkUpMyExhibitions(){
        RequestParams params = new RequestParams();
        // Requires InviteMeetingAPP.loginer to be set.
        params.put("token", InviteMeetingAPP.loginer.getToken());
        try {
            httpMyExhibitonHelper.checkUpMyExhibition(params, new CheckUpMyExhibitionJsonHandler(this, context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * When isSuccess is false, the method clears the update flag and prints a message, and it
     * fetches nothing.
     */
    public void checkUpMyExhibitionsCallBack(boolean isSuccess, JSONObject jsonObject){
        if(isSuccess){
            try {
                int status = jsonObject.getInt("status");
                switch (status) {
                    case 0:
                        //請求成功
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        List<String> updateIdList = new ArrayList<String>();
                        MyExhibitionDBManager dbManager = new MyExhibitionDBManager(context);
                        for(int i = 0; i<dataArray.length(); i++){
                            String id = dataArray.getJSONObject(i).getString("id");
                            long updateTime = dataArray.getJSONObject(i).getLong("exhibition_updatetime");
                            // Each id gets its own database lookup of the stored update time.
                            long db_updateTime = dbManager.getUpdateTimeById(id);
                            // Only a strictly newer server time triggers a fetch. For example, a
                            // server time of 120 against a stored 100 is fetched, while 100
                            // against 120, or equal times, are skipped.
                            if(updateTime > db_updateTime){
                                updateIdList.add(id);
                            }
                        }
                        // This runs even when no ids were collected. The empty array makes
                        // getMyExhibitionsById broadcast and clear the flag.
                        getMyExhibitionsById(updateIdList.toArray(new String[0]));
                        break;
                    default:
                        // Any status other than 0 clears the flag as well, so it does not stay set
                        // after a failed check.
                        AppConstants.isUpdateMyExhibition = false;
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AppConstants.isUpdateMyExhibition = false;
            }
        }else{
            System.out.println("失败");
            AppConstants.isUpdateMyExhibition = false;
        }
    }

    public void getMyExhibitionsById(String[] ids){
        // When there are no ids, no request is sent. The broadcast with action 0 still goes out
        // and the update flag is cleared.
        if(ids.length==0){
            Intent intent = new Intent();
            intent.putExtra("action", 0);
            intent.setAction("com.nottingsoftware.invitemeeting.fragment.FragmentMyExhibition");
            context.sendBroadcast(intent);
            AppConstants.isUpdateMyExhibition = false;
        }else{
            httpMyExhibitonHelper = new HttpMyExhibitonHelper(context);
            try {
                RequestParams params = new RequestParams();
                params.put("token", InviteMeetingAPP.loginer.getToken());
                params.put("exhibition_ids", MyCommaFormator.connect(ids));
                // Uses the same handler type as downloadMyExhibitions, built around this manager.
                httpMyExhibitonHelper.getMyExhibitionById(params, new MyExhibitionJsonHandler(this, context));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 从服务器上下载我的展会数据
     */
    public void downloadMyExhibitions(){
        // A new helper is created for each download.
        httpMyExhibitonHelper = new HttpMyExhibitonHelper(context);
        try{
            RequestParams params = new RequestParams();
            params.put("token", InviteMeetingAPP.loginer.getToken());
            httpMyExhibitonHelper.getMyExhibitions(params,new MyExhibitionJsonHandler(this,context));
        } catch (JSONException e) {
            Log.e("MyExhibitionDataManager.downloadMyExhibitions()", "JSONException");
            e.printStackTrace();
        }
    }

    /**
     * 服务器上展会数据获取回调
     * @param jsonObject
     */
    public void downloadMyExhibitionsCallback(JSONObject jsonObject){
        try {
            Log.i("【我的展会json】", jsonObject.toString());
            JSONArray jsonProfessionArray = jsonObject.getJSONArray("data");
            // Replaces myExhibitionList with the newly parsed exhibitions.
            myExhibitionList = MyExhibitionJsonResolver.getListFromJson(jsonProfessionArray);
            MyExhibitionDBManager myExhibitionDBManager = new MyExhibitionDBManager(context);
            myExhibitionDBManager.saveMyExhibitionList(myExhibitionList);

            Intent intent = new Intent();
            intent.putExtra("action", 0);
            intent.setAction("com.nottingsoftware.invitemeeting.fragment.FragmentMyExhibition");
            context.sendBroadcast(intent);

            // The flag is cleared only after the save and the broadcast. A JSONException leaves it
            // set.
            AppConstants.isUpdateMyExhibition = false;
        } catch (JSONException e) {
            Log.e("MyExhibitionDataManager.downloadMyExhibitionsCallback()", "json异常");
            e.printStackTrace();
        }
    }
}
