/*
 * Keeps the local contact database in step with the server. checkUpContact sends the login token,
 * and CheckUpContactJsonHandler reports back through checkUpContactCallBack. That callback
 * compares server ids and update times with local rows, deletes local contacts that the server no
 * longer lists, and passes the new or changed ids to getContactById. downloadContacts fetches the
 * whole list instead, and downloadContactsCallback saves it, broadcasts the updateContact action
 * and clears AppConstants.isUpdateContact. Every request reads InviteMeetingAPP.loginer, so a user
 * must be logged in before any of these methods runs.
 */
package com.belrezo.invitemeeting.http.datamanager;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.constants.AppConstants;
import com.belrezo.invitemeeting.database.manager.ContactDBManager;
import com.belrezo.invitemeeting.http.httphandler.CheckUpContactJsonHandler;
import com.belrezo.invitemeeting.http.httphandler.ContactJsonHandler;
import com.belrezo.invitemeeting.http.httphandler.UpdateContactJsonHandler;
import com.belrezo.invitemeeting.http.httphelper.HttpContactHelper;
import com.belrezo.invitemeeting.model.Contact;
import com.belrezo.invitemeeting.model.jsonutil.ContactJsonResolver;
import com.belrezo.util.MyCommaFormator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactDataManager {
    Context context;

    HttpContactHelper httpContactHelper;

    /**
     * Holds the list parsed by the last successful downloadContactsCallback. It stays null until
     * then.
     */
    List<Contact> contactList;

    public ContactDataManager(Context context){
        this.context = context;
        httpContactHelper = new HttpContactHelper(context);
    }

    /**
     * 校验联系人
     */
    public void checkUpContact(){
        RequestParams params = new RequestParams();
        // Reads the token from the logged-in user, so loginer must already be set or this line
        // fails.
        params.put("token", InviteMeetingAPP.loginer.getToken());
        try {
            // The handler is given this manager so that it can call checkUpContactCallBack with
            // the reply.
            httpContactHelper.checkUpContact(params, new CheckUpContactJsonHandler(this, context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * When isSuccess is false, the method only prints a message. No broadcast is sent and nothing
     * is fetched.
     */
    public void checkUpContactCallBack(boolean isSuccess, JSONObject jsonObject){
        if(isSuccess){
            try {
                // Only status 0 is acted on. Any other status falls through to the default branch
                // and does nothing.
                int status = jsonObject.getInt("status");
                switch (status) {
                    case 0:
                        //請求成功
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        List<String> updateIdList = new ArrayList<String>();
                        ContactDBManager dbManager = new ContactDBManager(context);
                        // The local contacts are loaded once. Each matched entry is removed from
                        // this list, so whatever is left after the loop exists locally but not on
                        // the server.
                        List<Contact> contactsList = dbManager.getContactsForInvite();
                        for(int i = 0; i<dataArray.length(); i++){
                            JSONObject _jsonObject = dataArray.getJSONObject(i);
                            String id = _jsonObject.getString("user_id");
                            long updateTime = _jsonObject.getLong("updatetime");
                            boolean hasFind = false;
                            for(int j = 0; j<contactsList.size(); j++){
                                String dbs_id = contactsList.get(j).getId();
                                if(id.equals(dbs_id)){
                                    // Any difference in update time, older or newer, marks the
                                    // contact for refetching.
                                    long db_updateTime = dbManager.getUpdateTimeById(id);
                                    if(db_updateTime != updateTime){
                                        updateIdList.add(id);
                                    }
                                    // Removing at index j is fine here because the inner loop
                                    // breaks right away.
                                    contactsList.remove(j);
                                    hasFind = true;
                                    break;
                                }
                            }
                            // An id that the server returns but the database lacks is new and must
                            // be fetched. Example: server A(5), B(7) against local A(5), C gives a
                            // fetch list of [B], and C is deleted.
                            if(!hasFind){
                                updateIdList.add(id);
                            }
                        }

                        // 本地有而服务器上没有的联系人从数据库中删除
                        if(contactsList.size() > 0){
                            String[] idStrings = new String[contactsList.size()];
                            for(int i = 0;i<contactsList.size();i++){
                                idStrings[i] = contactsList.get(i).getId();
                            }
                            dbManager.deleteContant(idStrings);
                        }
                        // Both branches call getContactById. An empty array makes it broadcast
                        // instead of sending a request.
                        if(updateIdList.size()==0){
                            getContactById(new String[0]);
                        }else{
                            getContactById(updateIdList.toArray(new String[0]));
                        }
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            System.out.println("失败");
        }
    }

    public void getContactById(String[] ids){
        // When no ids are given, no request is sent. Listeners still get the updateContact
        // broadcast with action 0.
        if(ids.length<=0){
            Intent intent = new Intent();
            intent.putExtra("action", 0);
            intent.setAction("com.nottingsoftware.invitemeeting.updateContact");
            context.sendBroadcast(intent);
        }else{
            // A new helper is created for each request, replacing the field.
            httpContactHelper = new HttpContactHelper(context);
            try {
                RequestParams params = new RequestParams();
                params.put("token", InviteMeetingAPP.loginer.getToken());
                // The ids are joined by MyCommaFormator.connect into the single contact_ids
                // parameter.
                params.put("contact_ids", MyCommaFormator.connect(ids));
                httpContactHelper.getContactListByIds(params, new UpdateContactJsonHandler(this, context));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 从服务器上下载联系人数据
     */
    public void downloadContacts(){
        // This is a full download that does not use the id and update-time comparison in
        // checkUpContactCallBack.
        httpContactHelper = new HttpContactHelper(context);
        try{
            RequestParams params = new RequestParams();
            params.put("token", InviteMeetingAPP.loginer.getToken());
            httpContactHelper.getContactList(params,new ContactJsonHandler(this,context));
        } catch (JSONException e) {
            Log.e("ContactDataManager.downloadMyExhibitions()", "JSONException");
            e.printStackTrace();
        }
    }

    /**
     * 服务器上联系人数据获取回调
     * @param jsonObject
     */
    public void downloadContactsCallback(JSONObject jsonObject){
        try {
            Log.i("【我的联系人json】", jsonObject.toString());
            JSONArray jsonContactArray = jsonObject.getJSONArray("data");
            // Replaces contactList with the newly parsed list.
            contactList = ContactJsonResolver.getListFromJson(jsonContactArray);
            ContactDBManager contactDBManager = new ContactDBManager(context);
            contactDBManager.saveContactList(contactList);

            Intent intent = new Intent();
            intent.putExtra("action", 0);
            intent.setAction("com.nottingsoftware.invitemeeting.updateContact");
            context.sendBroadcast(intent);

            // The flag is cleared only after the save and the broadcast. A JSONException leaves it
            // set.
            AppConstants.isUpdateContact = false;
        } catch (JSONException e) {
            Log.e("MyExhibitionDataManager.downloadMyExhibitionsCallback()", "json异常");
            e.printStackTrace();
        }
    }
}
