/*
 * Reports the result of uploading phone contacts back to ContactForPhoneActivity. The handler
 * keeps the list of LocalContact that was sent, and passes that same list to doUpLoadCallBack on
 * success and in each failure overload, so the activity can match the result to the contacts. On
 * success the JSON body is passed on; on failure the body is null and only the status code tells
 * what happened.
 */
package com.belrezo.invitemeeting.http.httphandler;

import com.belrezo.invitemeeting.activity.contact.ContactForPhoneActivity;
import com.belrezo.invitemeeting.http.BaseHttpResponseHandler;
import com.belrezo.invitemeeting.model.custommodel.LocalContact;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class CheckPhoneContactJsonHandler extends BaseHttpResponseHandler {
	ContactForPhoneActivity contactForPhoneActivity;

	/**
	 * The list is stored by reference, so changes the activity makes before the reply arrives show
	 * up in the callback.
	 */
	List<LocalContact> _localContactList;

	public CheckPhoneContactJsonHandler(
			ContactForPhoneActivity contactForPhoneActivity,
			List<LocalContact> _localContactList) {
		super(contactForPhoneActivity.getApplicationContext());
		this.contactForPhoneActivity = contactForPhoneActivity;
		this._localContactList = _localContactList;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		contactForPhoneActivity
				.doUpLoadCallBack(statusCode, _localContactList, response);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		contactForPhoneActivity.doUpLoadCallBack(statusCode,
				_localContactList, null);
	}



	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONArray errorResponse) {
		contactForPhoneActivity.doUpLoadCallBack(statusCode,
				_localContactList, null);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONObject errorResponse) {
		contactForPhoneActivity.doUpLoadCallBack(statusCode,
				_localContactList, null);
	}

	@Override
	public void onFinish() {
		System.out.println("onFinish");
	}

}
