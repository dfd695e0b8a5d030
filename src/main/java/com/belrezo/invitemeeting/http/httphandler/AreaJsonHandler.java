/*
 * Receives the reply to the area-list request and passes a 200 body to
 * PublicDataManager.getAreaListCallback. Other status codes, failures and the finish event are
 * only printed.
 */
package com.belrezo.invitemeeting.http.httphandler;

import android.content.Context;
import android.util.Log;

import com.belrezo.invitemeeting.http.BaseHttpResponseHandler;
import com.belrezo.invitemeeting.http.datamanager.PublicDataManager;

import org.apache.http.Header;
import org.json.JSONObject;

public class AreaJsonHandler extends BaseHttpResponseHandler {
	PublicDataManager dataManager;

	public AreaJsonHandler(PublicDataManager dataManager, Context context) {
		super(context);
		this.dataManager = dataManager;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		Log.e("statusCode", statusCode + "");
		super.onSuccess(statusCode, headers, response);
		// A handler built with a null manager logs the status and drops the body.
		if (dataManager != null) {
			Log.i("获取地区statusCode", String.valueOf(statusCode));
			// Only 200 reaches the manager; any other success code, such as 201, is printed and
			// ignored.
			switch (statusCode) {
			case 200:
				System.out.println(response.toString());// 打印json
				dataManager.getAreaListCallback(response);
				break;
			default:
				// 处理错误的回调，建议是与此相同
				System.out.println(statusCode);
				break;
			}
		}
	}

	@Override
	protected void finalize() throws Throwable {

		System.out.println("AreaJsonHandler.finalize()");
		super.finalize();
	}

	/**
	 * A failure is not forwarded, so the manager gets no call when the area download fails.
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
