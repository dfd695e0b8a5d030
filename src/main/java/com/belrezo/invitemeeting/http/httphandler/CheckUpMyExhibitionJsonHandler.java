/*
 * Forwards the result of the my-exhibitions check to
 * MyExhibitionDataManager.checkUpMyExhibitionsCallBack as a success flag plus body. Any success
 * code, not just 200, gives true with the response; the string failure gives false with null.
 */
package com.belrezo.invitemeeting.http.httphandler;

import android.content.Context;

import com.belrezo.invitemeeting.http.BaseHttpResponseHandler;
import com.belrezo.invitemeeting.http.datamanager.MyExhibitionDataManager;

import org.apache.http.Header;
import org.json.JSONObject;

public class CheckUpMyExhibitionJsonHandler extends BaseHttpResponseHandler {

	MyExhibitionDataManager dataManager;

	public CheckUpMyExhibitionJsonHandler(MyExhibitionDataManager dataManager,
			Context context) {

		super(context);
		this.dataManager = dataManager;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		dataManager.checkUpMyExhibitionsCallBack(true, response);
	}

	/**
	 * The status code is printed but not passed on, so the manager only learns that the check
	 * failed.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		dataManager.checkUpMyExhibitionsCallBack(false, null);
		System.out.println("onFailure:statusCode" + statusCode + " responseString:" + responseString);
	}

	@Override
	public void onFinish() {
		System.out.println("onFinish");
	}

}
