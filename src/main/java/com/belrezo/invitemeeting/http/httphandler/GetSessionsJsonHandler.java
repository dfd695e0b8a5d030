package com.belrezo.invitemeeting.http.httphandler;

import android.content.Context;

import com.belrezo.invitemeeting.http.BaseHttpResponseHandler;
import com.belrezo.invitemeeting.http.datamanager.SessionDataManager;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every outcome reaches getSessionsCallBack with the HTTP status code (null response on failure).
 */
public class GetSessionsJsonHandler extends BaseHttpResponseHandler {
	SessionDataManager sessionDataManager;

	public GetSessionsJsonHandler(SessionDataManager sessionDataManager,
			Context context) {
		super(context);
		this.sessionDataManager = sessionDataManager;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		sessionDataManager.getSessionsCallBack(statusCode, response);
	}

	/**
	 * The callback reads the response on 200, so a failure (a non-JSON 2xx body arrives with 200)
	 * passes -1 instead.
	 */
	private void failed(int statusCode) {
		sessionDataManager.getSessionsCallBack(statusCode == 200 ? -1 : statusCode, null);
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
