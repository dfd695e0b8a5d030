package com.belrezo.invitemeeting.http.httphandler;

import android.content.Context;
import android.util.Log;

import com.belrezo.invitemeeting.http.BaseHttpResponseHandler;
import com.belrezo.invitemeeting.http.datamanager.UserInfoDataManager;
import com.belrezo.invitemeeting.service.LoadUserInfoService;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 获取个人信息。Each constructor sets one receiver, the data manager or the service; onSuccess
 * calls back whichever one created this handler.
 */
public class GetUserInfoJsonHandler extends BaseHttpResponseHandler {
	UserInfoDataManager userInfoDataManager;
	LoadUserInfoService loadUserInfoService;

	public GetUserInfoJsonHandler(UserInfoDataManager userInfoDataManager,
			Context context) {
		super(context);
		this.userInfoDataManager = userInfoDataManager;
	}

	public GetUserInfoJsonHandler(LoadUserInfoService loadUserInfoService) {
		super(loadUserInfoService.getApplicationContext());
		this.loadUserInfoService = loadUserInfoService;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		Log.e("statusCode", statusCode + "");
		super.onSuccess(statusCode, headers, response);
		if (userInfoDataManager != null) {
			userInfoDataManager.downloadUserInfoCallback(response);
		}
		if (loadUserInfoService != null) {
			loadUserInfoService.downloadUserInfoCallback(response);
		}
	}

	/**
	 * Failures are only printed; both callbacks need a response.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		System.out.println("onFailure:statusCode" + statusCode
				+ " responseString:" + responseString);
	}

	@Override
	public void onFinish() {
		System.out.println("onFinish");
	}

}
