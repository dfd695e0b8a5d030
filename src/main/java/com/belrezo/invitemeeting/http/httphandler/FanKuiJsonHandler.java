package com.belrezo.invitemeeting.http.httphandler;

import com.belrezo.invitemeeting.activity.set.FankuiActivity;
import com.belrezo.invitemeeting.http.BaseHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 发送反馈意见：passes the reply to FankuiActivity.sendSuggestCallBack.
 */
public class FanKuiJsonHandler extends BaseHttpResponseHandler {
	FankuiActivity fankuiActivity;

	public FanKuiJsonHandler(FankuiActivity fankuiActivity) {
		super(fankuiActivity.getApplicationContext());
		this.fankuiActivity = fankuiActivity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		fankuiActivity.sendSuggestCallBack(response);
	}

	/**
	 * Failures are only printed; the activity gets no callback.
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
