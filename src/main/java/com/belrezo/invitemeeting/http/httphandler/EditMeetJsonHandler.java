/*
 * Delivers the result of entering a meeting to whichever screen started it, FragmentMyExhibition
 * or BespeakActivity. Each constructor sets only one of the two fields. On success, the server's
 * "status" field is read from the body and passed on, and the fragment also gets the body. On
 * failure the HTTP status code is passed instead, so the same callback can receive either an API
 * status or an HTTP code.
 */
package com.belrezo.invitemeeting.http.httphandler;

import com.belrezo.invitemeeting.activity.myexhibition.BespeakActivity;
import com.belrezo.invitemeeting.fragment.FragmentMyExhibition;
import com.belrezo.invitemeeting.http.BaseHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *录入约见
 */
public class EditMeetJsonHandler extends BaseHttpResponseHandler {

	FragmentMyExhibition fragmentMyExhibition;

	public EditMeetJsonHandler(FragmentMyExhibition fragmentMyExhibition) {
		super(fragmentMyExhibition.getActivity().getApplicationContext());
		this.fragmentMyExhibition = fragmentMyExhibition;
	}

	BespeakActivity bespeakActivity;

	public EditMeetJsonHandler(BespeakActivity bespeakActivity) {
		super(bespeakActivity.getApplicationContext());
		this.bespeakActivity = bespeakActivity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		// -1 stays as the status when the body has no integer "status" field, so the callbacks
		// still run and receive -1.
		int status = -1;
		try {
			status = response.getInt("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (fragmentMyExhibition != null) {
			fragmentMyExhibition.editInviteMeetCallBack(status, response);
		}
		if (bespeakActivity != null) {
			bespeakActivity.editInviteMeetCallBack(status);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		System.out.println("onFailure:statusCode" + statusCode
				+ " responseString:" + responseString);
		callBack(statusCode);
	}

	/**
	 * BespeakActivity is checked first. Because each constructor sets only one target, the order
	 * does not change which screen is called.
	 */
	private void callBack(int statusCode) {
		if (bespeakActivity != null) {
			bespeakActivity.editInviteMeetCallBack(statusCode);
		} else if (fragmentMyExhibition != null) {
			fragmentMyExhibition
					.editInviteMeetCallBack(statusCode, null);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONArray errorResponse) {
		callBack(statusCode);
		super.onFailure(statusCode, headers, throwable, errorResponse);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONObject errorResponse) {
		callBack(statusCode);
		super.onFailure(statusCode, headers, throwable, errorResponse);
	}

	@Override
	public void onFinish() {
		System.out.println("onFinish");
	}

}
