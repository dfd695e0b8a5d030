/*
 * Hands the exhibition detail reply to ExhibitionDetailActivity.getExhibitionDetailCallback
 * whenever onSuccess gets a JSON object. The activity itself is stored to receive the result,
 * while only its application context goes to the base handler. Failures are only printed, and the
 * activity gets no callback for them.
 */
package com.belrezo.invitemeeting.http.httphandler;

import android.util.Log;

import com.belrezo.invitemeeting.activity.recom.ExhibitionDetailActivity;
import com.belrezo.invitemeeting.http.BaseHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class ExhibitionJsonHandler extends BaseHttpResponseHandler {
	ExhibitionDetailActivity exhibitionDetailActivity;

	public ExhibitionJsonHandler(ExhibitionDetailActivity exhibitionDetailActivity) {
		super(exhibitionDetailActivity.getApplicationContext());
		this.exhibitionDetailActivity = exhibitionDetailActivity;
	}

	/**
	 * The status code is not checked, so any success code, for example 200 or 201, passes the body
	 * on unchanged.
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		Log.e("statusCode", statusCode + "");
		super.onSuccess(statusCode, headers, response);
		exhibitionDetailActivity.getExhibitionDetailCallback(response);
	}

	@Override
	protected void finalize() throws Throwable {
		
		System.out.println("AreaJsonHandler.finalize()");
		super.finalize();
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		System.out.println("onFailure:statusCode" + statusCode + " responseString:" + responseString);
	}

	@Override
	public void onFinish() {
		System.out.println("onFinish");
	}

}
