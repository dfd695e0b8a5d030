package com.belrezo.invitemeeting.http.httphandler;

import android.content.Context;

import com.belrezo.invitemeeting.http.BaseHttpResponseHandler;
import com.belrezo.invitemeeting.http.datamanager.ContactDataManager;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Reports the contact check to the manager with a flag: true on any success body, false on failure.
 */
public class CheckUpContactJsonHandler extends BaseHttpResponseHandler {

	ContactDataManager dataManager;

	public CheckUpContactJsonHandler(ContactDataManager dataManager,
			Context context) {
		super(context);
		this.dataManager = dataManager;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		dataManager.checkUpContactCallBack(true, response);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		// Failure passes false and a null response.
		dataManager.checkUpContactCallBack(false, null);
		System.out.println("onFailure:statusCode" + statusCode + " responseString:" + responseString);
	}

	@Override
	public void onFinish() {
		System.out.println("onFinish");
	}

}
