package com.belrezo.invitemeeting.http.httphandler;

import android.content.Context;

import com.belrezo.invitemeeting.activity.ContactDetailActivity;
import com.belrezo.invitemeeting.adapter.ContactListForSearchAdapter;
import com.belrezo.invitemeeting.adapter.NewContactListAdapter;
import com.belrezo.invitemeeting.adapter.PhoneContactListAdapter;
import com.belrezo.invitemeeting.http.BaseHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加/处理联系人请求。Each constructor sets one receiver; only the PhoneContactListAdapter hears of
 * failures (with a null response), the others only get success bodies.
 */
public class AddContactJsonHandler extends BaseHttpResponseHandler {
	ContactDetailActivity contactDetailActivity;
	NewContactListAdapter newContactListAdapter;
	ContactListForSearchAdapter contactListForSearchAdapter;
	PhoneContactListAdapter phoneContactListAdapter;

	/** Row of the search list the request belongs to, passed back to the search adapter. */
	int index;

	public AddContactJsonHandler(ContactDetailActivity contactDetailActivity) {
		super(contactDetailActivity.getApplicationContext());
		this.contactDetailActivity = contactDetailActivity;
	}

	public AddContactJsonHandler(NewContactListAdapter newContactListAdapter,
			Context context) {
		super(context);
		this.newContactListAdapter = newContactListAdapter;
	}

	public AddContactJsonHandler(
			ContactListForSearchAdapter contactListForSearchAdapter, int index,
			Context context) {
		super(context);
		this.contactListForSearchAdapter = contactListForSearchAdapter;
		this.index = index;
	}

	public AddContactJsonHandler(PhoneContactListAdapter phoneContactListAdapter,
			Context context) {
		super(context);
		this.phoneContactListAdapter = phoneContactListAdapter;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		if (contactDetailActivity != null) {
			contactDetailActivity.addContactCallBack(response);
		}
		if (newContactListAdapter != null) {
			newContactListAdapter.addContactCallBack(response);
		}
		if (contactListForSearchAdapter != null) {
			contactListForSearchAdapter.addContactCallBack(response, index);
		}
		if (phoneContactListAdapter != null) {
			phoneContactListAdapter.addContactCallBack(statusCode, response);
		}
	}

	/**
	 * The adapter reads the response on 200, so a failure never passes 200 with null (a 2xx body
	 * that is not JSON arrives here with 200).
	 */
	private void failed(int statusCode) {
		if (phoneContactListAdapter != null) {
			phoneContactListAdapter.addContactCallBack(statusCode == 200 ? -1
					: statusCode, null);
		}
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
