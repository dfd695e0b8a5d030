/*
 * Reports the result of uploading phone contacts to PhoneContactListAdapter.addContactCallBack.
 * Success passes the real status code and response. Each of the three failure overloads goes
 * through failed, which passes a status code with a null response.
 */
package com.belrezo.invitemeeting.http.httphandler;

import android.content.Context;

import com.belrezo.invitemeeting.adapter.PhoneContactListAdapter;
import com.belrezo.invitemeeting.http.BaseHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上传通讯录联系人。Every outcome reaches the adapter's addContactCallBack with the HTTP status code.
 */
public class UpLoadPhoneContactJsonHandler extends BaseHttpResponseHandler {
	PhoneContactListAdapter phoneContactListAdapter;

	public UpLoadPhoneContactJsonHandler(
			PhoneContactListAdapter phoneContactListAdapter, Context context) {
		super(context);
		this.phoneContactListAdapter = phoneContactListAdapter;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		phoneContactListAdapter.addContactCallBack(statusCode, response);
	}

	/**
	 * The adapter reads the response on 200, so a failure (a non-JSON 2xx body arrives with 200)
	 * passes -1 instead.
	 */
	private void failed(int statusCode) {
		// Example: a 200 reply that lands in onFailure becomes -1 with null, while a 500 stays 500
		// with null, so the adapter never receives 200 paired with a null response.
		phoneContactListAdapter.addContactCallBack(statusCode == 200 ? -1
				: statusCode, null);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		System.out.println("onFailure:statusCode" + statusCode
				+ " responseString:" + responseString);
		failed(statusCode);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONArray errorResponse) {
		// The JSON-array and JSON-object failure overloads also go through failed, so the adapter
		// hears about every kind of failure.
		failed(statusCode);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONObject errorResponse) {
		failed(statusCode);
	}

	@Override
	public void onFinish() {
		System.out.println("onFinish");
	}

}
