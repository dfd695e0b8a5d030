package com.belrezo.invitemeeting.http.httphandler;

import com.belrezo.invitemeeting.activity.contact.AddContactActivity;
import com.belrezo.invitemeeting.http.BaseHttpResponseHandler;
import com.belrezo.util.MyDialogUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索联系人：passes the reply to AddContactActivity.searchContactCallBack. On failure the
 * "搜索中..." dialog is closed here, since the activity gets no callback.
 */
public class SearchContactJsonHandler extends BaseHttpResponseHandler {
	AddContactActivity addContactActivity;

	public SearchContactJsonHandler(AddContactActivity addContactActivity) {
		super(addContactActivity.getApplicationContext());
		this.addContactActivity = addContactActivity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		addContactActivity.searchContactCallBack(response);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		System.out.println("onFailure:statusCode" + statusCode
				+ " responseString:" + responseString);
		MyDialogUtil.closeDialog();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONArray errorResponse) {
		MyDialogUtil.closeDialog();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONObject errorResponse) {
		MyDialogUtil.closeDialog();
	}

	@Override
	public void onFinish() {
		System.out.println("onFinish");
	}

}
