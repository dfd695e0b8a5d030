package com.belrezo.invitemeeting.http.httphandler;

import com.belrezo.invitemeeting.activity.LoginSignupActivity;
import com.belrezo.invitemeeting.http.BaseHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Routes the login answer to LoginSignupActivity.loginCallback; every failure goes to
 * httpFailureCallback with the HTTP status code.
 */
public class LoginJsonHandler extends BaseHttpResponseHandler {
	LoginSignupActivity activity;

	public LoginJsonHandler(LoginSignupActivity activity) {
		super(activity.getApplicationContext());
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		activity.loginCallback(response);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		activity.httpFailureCallback(statusCode);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		activity.httpFailureCallback(statusCode);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
		activity.httpFailureCallback(statusCode);
	}

	@Override
	public void onFinish() {
		System.out.println("onFinish");
	}
}
