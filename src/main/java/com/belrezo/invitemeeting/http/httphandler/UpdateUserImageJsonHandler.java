/*
 * Handles the reply to uploading a new avatar for SubmitUserInfoService. A JSON-object success
 * goes to uploadHeadImgCallBack, and all three failure overloads call requestFailedCallBack, so
 * the service is told of each kind of failure.
 */
package com.belrezo.invitemeeting.http.httphandler;

import android.util.Log;

import com.belrezo.invitemeeting.http.BaseHttpResponseHandler;
import com.belrezo.invitemeeting.service.SubmitUserInfoService;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

//修改头像
public class UpdateUserImageJsonHandler extends BaseHttpResponseHandler 
{
	/**
	 * The service that started the upload; it supplies the context for the base handler and
	 * receives every callback.
	 */
	SubmitUserInfoService submitUserInfoService;
	public UpdateUserImageJsonHandler(SubmitUserInfoService submitUserInfoService) 
	{
		super(submitUserInfoService.getApplicationContext());
		this.submitUserInfoService = submitUserInfoService;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,JSONObject response) 
	{
		super.onSuccess(statusCode, headers,response);
		Log.e("statusCode",""+statusCode);
		// Only the JSON-object form of success reaches the service, and the response is passed on
		// as received.
		submitUserInfoService.uploadHeadImgCallBack(response);
	}

	/**
	 * Failures go to the service's failure hook; uploadHeadImgCallBack needs a response.
	 */
	@Override
	public void	onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
	{
		System.out.println("onFailure:statusCode"+statusCode
				+" responseString:"+responseString);
		submitUserInfoService.requestFailedCallBack();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse)
	{
		submitUserInfoService.requestFailedCallBack();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
	{
		submitUserInfoService.requestFailedCallBack();
	}

	@Override
	public void onFinish()
	{
		System.out.println("onFinish");
	}
}
