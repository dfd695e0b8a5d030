/*
 * Forwards the JSON object from a successful HTTP response to the held activity's
 * registerCallback; failures and non-object bodies fall to the inherited handlers.
 */
package com.belrezo.invitemeeting.http.httphandler;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.belrezo.invitemeeting.activity.LoginSignupActivity;

import org.apache.http.Header;
import org.json.JSONObject;

public class RegisterJsonHandler extends JsonHttpResponseHandler {

	/**
	 * Set once in the constructor, and every success callback goes to this activity.
	 */
	LoginSignupActivity activity;
	
	public RegisterJsonHandler(LoginSignupActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		activity.registerCallback(response);
	}
	
}
