/*
 * Receives the reply to a request for contact details. On success it hands the JSON response to
 * ContactDataManager.downloadContactsCallback; failures and completion are only printed.
 */
package com.belrezo.invitemeeting.http.httphandler;

import android.content.Context;
import android.util.Log;

import com.belrezo.invitemeeting.http.BaseHttpResponseHandler;
import com.belrezo.invitemeeting.http.datamanager.ContactDataManager;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Passes the details of changed or new contacts (fetched by id) to
 * ContactDataManager.downloadContactsCallback, which saves them and broadcasts the update.
 */
public class UpdateContactJsonHandler extends BaseHttpResponseHandler {
	ContactDataManager contactDataManager;

	public UpdateContactJsonHandler(ContactDataManager contactDataManager,
			Context context) {
		super(context);
		this.contactDataManager = contactDataManager;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		// On every success the status code is written to the error log before the base handler
		// runs.
		Log.e("statusCode", statusCode + "");
		super.onSuccess(statusCode, headers, response);
		// This runs after super.onSuccess, so whatever the base handler does with the response
		// happens first.
		contactDataManager.downloadContactsCallback(response);
	}

	/**
	 * Failures are only printed; the manager gets no callback.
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
