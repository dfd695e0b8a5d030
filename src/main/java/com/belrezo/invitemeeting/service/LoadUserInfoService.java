/*
 * One-shot service that requests the current user's profile with the login token, fills the shared
 * login object through UserJsonResolver and broadcasts the outcome. GetUserInfoJsonHandler passes
 * the response to downloadUserInfoCallback; the broadcast carries action 1 or 2 and, on success,
 * the raw JSON string.
 */
package com.belrezo.invitemeeting.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.http.httphandler.GetUserInfoJsonHandler;
import com.belrezo.invitemeeting.http.httphelper.HttpUserHelper;
import com.belrezo.invitemeeting.model.jsonutil.UserJsonResolver;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadUserInfoService extends Service {
	/**
	 * Values of the "action" extra, letting receivers tell success from failure.
	 */
	public final static int SUCCESS_FOR_LOADUSERINFO = 1;
	public final static int FAILED_FOR_LOADUSERINFO = 2;

	Context context;

	HttpUserHelper httpUserHelper;

	@Override
	public void onStart(Intent intent, int startId) {
		Log.w("LoadUserInfoService", "服务启动");

		RequestParams params = new RequestParams();
		params.put("token", InviteMeetingAPP.loginer.getToken());

		try {
			httpUserHelper = new HttpUserHelper(this);
			httpUserHelper.getUserInfo(params, new GetUserInfoJsonHandler(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Only a missing or non-object "data" key yields FAILED_FOR_LOADUSERINFO; UserJsonResolver
	 * catches its own parse errors, so a malformed profile still reports success.
	 */
	public void downloadUserInfoCallback(JSONObject jsonObject) {
		Intent intent = new Intent();

		try {

			Log.i("【个人资料json】", jsonObject.toString());

			JSONObject jsonUser = jsonObject.getJSONObject("data");

			UserJsonResolver.doResolver(jsonUser, this);

			intent.putExtra("action", SUCCESS_FOR_LOADUSERINFO);
			intent.putExtra("jsonObject", jsonObject.toString());
		} catch (JSONException e) {

			intent.putExtra("action", FAILED_FOR_LOADUSERINFO);
			Log.e("LoadUserInfoService.downloadUserInfoCallback()", "json异常");
			e.printStackTrace();
		}

		// Receivers must register for this exact action string to get the result.
		intent.setAction("com.nottingsoftware.invitemeeting.service.LoadUserInfoService");
		sendBroadcast(intent);
	}

	@Override
	public void onDestroy() {
		Log.w("LoadUserInfoService", "服务销毁");
		super.onDestroy();
	}
}
