/*
 * Passes the body of the contacts download to ContactDataManager.downloadContactsCallback whenever
 * onSuccess gets a JSON object, whatever the status code. Failures and the finish event are only
 * printed, so the manager is not told when a download fails.
 */
package com.belrezo.invitemeeting.http.httphandler;

import android.content.Context;
import android.util.Log;

import com.belrezo.invitemeeting.http.BaseHttpResponseHandler;
import com.belrezo.invitemeeting.http.datamanager.ContactDataManager;

import org.apache.http.Header;
import org.json.JSONObject;

public class ContactJsonHandler extends BaseHttpResponseHandler {
	ContactDataManager contactDataManager;

	public ContactJsonHandler(ContactDataManager contactDataManager,
			Context context) {
		super(context);
		// onSuccess uses this manager without a null check, so it must be given.
		this.contactDataManager = contactDataManager;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		Log.e("statusCode", statusCode + "");
		super.onSuccess(statusCode, headers, response);
		contactDataManager.downloadContactsCallback(response);
	}

	@Override
	protected void finalize() throws Throwable {

		System.out.println("AreaJsonHandler.finalize()");
		super.finalize();
	}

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
