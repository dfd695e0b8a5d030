/*
 * Passes the result of uploading the back side of a business card to whichever service created
 * this handler. Each constructor fills exactly one of the two owner fields and leaves the other
 * null. A success forwards the JSON body to uploadCard2CallBack, and either failure overload ends
 * in requestFailedCallBack. The class mirrors the front-side handler but calls the card-2 hooks.
 */
package com.belrezo.invitemeeting.http.httphandler;

import android.util.Log;

import com.belrezo.invitemeeting.http.BaseHttpResponseHandler;
import com.belrezo.invitemeeting.service.SubmitCheckInService;
import com.belrezo.invitemeeting.service.SubmitUserInfoService;

import org.apache.http.Header;
import org.json.JSONObject;

//修改名片反面
public class UpdateUserCard2JsonHandler extends BaseHttpResponseHandler 
{
	/**
	 * Owner when built from a SubmitUserInfoService. It is null in the check-in case.
	 */
	SubmitUserInfoService  submitUserInfoService;
	public UpdateUserCard2JsonHandler(SubmitUserInfoService activity) 
	{
		super(activity.getApplicationContext());
		this.submitUserInfoService= activity;
	}
	
	/**
	 * Owner when built from a SubmitCheckInService. It is null when the user-info constructor was
	 * used.
	 */
	SubmitCheckInService submitCheckInService;
	public UpdateUserCard2JsonHandler(SubmitCheckInService submitCheckInService) 
	{
		super(submitCheckInService.getApplicationContext());
		this.submitCheckInService = submitCheckInService;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) 
	{
		// The base class handles the response first, and only then is the result sent to the
		// owner.
		super.onSuccess(statusCode, headers,response);
		Log.e("statusCode",""+statusCode);
		if(submitUserInfoService!=null){
			submitUserInfoService.uploadCard2CallBack(response);
		}
		if(submitCheckInService!=null){
			submitCheckInService.uploadCard2CallBack(response);
		}
	}
	// 拦截垃圾回收，提醒handler已经被回收释放掉了。
	@Override
	protected void finalize() throws Throwable {
		System.out.println("UpdateUserCard2JsonHandler.finalize()");
		super.finalize();
	}
	/**
	 * Failures go to the failure hook of whichever service created this handler.
	 */
	@Override
	public void	onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
	{
		System.out.println("onFailure:statusCode"+statusCode
				+" responseString:"+responseString);
		// The explicit cast resolves the call to the JSONObject overload. A null body is safe
		// there because that overload ignores the body.
		onFailure(statusCode, headers, throwable, (JSONObject) null);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
	{
		if(submitUserInfoService!=null){
			submitUserInfoService.requestFailedCallBack();
		}
		if(submitCheckInService!=null){
			submitCheckInService.requestFailedCallBack();
		}
	}

	@Override
	public void onFinish()
	{
		System.out.println("onFinish");
	}
}
