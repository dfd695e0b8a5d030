/*
 * Returns the result of inviting an unregistered contact to
 * SelectInvitetionActivity.onInvteNoRegCallBack. Success passes the HTTP status code and the body,
 * and each failure overload passes the code with null. No status is checked here, so the activity
 * must test the body for null and judge the outcome from the code and the body.
 */
package com.belrezo.invitemeeting.http.httphandler;

import com.belrezo.invitemeeting.activity.myexhibition.SelectInvitetionActivity;
import com.belrezo.invitemeeting.http.BaseHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 *邀请未注册
 */
public class InviteNoRegJsonHandler extends BaseHttpResponseHandler {

	SelectInvitetionActivity selectInvitetionActivity;

	public InviteNoRegJsonHandler(
			SelectInvitetionActivity selectInvitetionActivity) {
		super(selectInvitetionActivity.getApplicationContext());
		this.selectInvitetionActivity = selectInvitetionActivity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		selectInvitetionActivity.onInvteNoRegCallBack(statusCode, response);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		selectInvitetionActivity.onInvteNoRegCallBack(statusCode, null);
	}

	/**
	 * The parsed error body is dropped here, as in the other failure overloads.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONArray errorResponse) {
		selectInvitetionActivity.onInvteNoRegCallBack(statusCode, null);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONObject errorResponse) {
		selectInvitetionActivity.onInvteNoRegCallBack(statusCode, null);
	}

	@Override
	public void onFinish() {
		System.out.println("onFinish");
	}

}
