/*
 * Fetches the logged-in user's profile from the server and stores it in the local database.
 * downloadUserInfo sends the login token through HttpUserHelper, with a GetUserInfoJsonHandler
 * that points back at this manager. That handler later calls downloadUserInfoCallback with the
 * reply, which passes the "data" object to UserJsonResolver, saves the infos of the global
 * InviteMeetingAPP.loginer through UserInfoDBManager, and clears AppConstants.isUpdateUserInfo.
 * The save reads the loginer right after the resolver runs, so these two steps must keep their
 * order.
 */
package com.belrezo.invitemeeting.http.datamanager;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.constants.AppConstants;
import com.belrezo.invitemeeting.database.manager.UserInfoDBManager;
import com.belrezo.invitemeeting.http.httphandler.GetUserInfoJsonHandler;
import com.belrezo.invitemeeting.http.httphelper.HttpUserHelper;
import com.belrezo.invitemeeting.model.jsonutil.UserJsonResolver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料数据操作管理类
 * 主要处理个人资料从网络请求转化为本地数据库存储的过程
 *
 */
public class UserInfoDataManager {
    Context context;
    HttpUserHelper httpUserHelper;
    UserInfoDBManager userInfoDBManager;

    public UserInfoDataManager(Context context) {
        this.context = context;
    }

    /**
     * 下载个人资料
     */
    public void downloadUserInfo() {
        httpUserHelper = new HttpUserHelper(context);
        RequestParams params = null;
        try {
            params = new RequestParams();
            params.put("token", InviteMeetingAPP.loginer.getToken());
            httpUserHelper.getUserInfo(params, new GetUserInfoJsonHandler(this, context));
        } catch (JSONException e) {
            Log.e("UserInfoDataManager.downloadUserInfo()", "JSONException");
            e.printStackTrace();
        }
    }

    /**
     * 获取个人信息json回调
     *
     * @param jsonObject
     */
    public void downloadUserInfoCallback(JSONObject jsonObject) {
        try {

            Log.i("【个人资料json】", jsonObject.toString());

            // If the reply has no "data" object, getJSONObject throws and the catch only logs it.
            // Nothing is then saved, and isUpdateUserInfo keeps its old value.
            JSONObject userInfoJson = jsonObject.getJSONObject("data");
            // 处理json的解析
            UserJsonResolver.doResolver(userInfoJson, context);
            // 将InviteMeetingAPP里的Loginer对象插入数据库
            userInfoDBManager = new UserInfoDBManager(context);
            userInfoDBManager.saveUserInfoList(InviteMeetingAPP.loginer.getInfos());
            //数据补全了，将检测更新状态更改为可抓取的状态
            AppConstants.isUpdateUserInfo=false;
        } catch (JSONException e) {
            Log.e("MyExhibitionDataManager.downloadMyExhibitionsCallback()", "json异常");
            e.printStackTrace();
        }
    }

}
