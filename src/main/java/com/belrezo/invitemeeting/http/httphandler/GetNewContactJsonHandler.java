package com.belrezo.invitemeeting.http.httphandler;

import android.content.Context;

import com.belrezo.invitemeeting.adapter.NewContactListAdapter;
import com.belrezo.invitemeeting.fragment.FragmentContact;
import com.belrezo.invitemeeting.http.BaseHttpResponseHandler;
import com.belrezo.invitemeeting.model.Contact;
import com.belrezo.invitemeeting.model.jsonutil.ContactJsonResolver;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取新的联系人申请。Passes the JSON "status" (not the HTTP code) and the parsed list; the list is
 * never null (empty unless status is 0, status -1 when the reply cannot be read).
 */
public class GetNewContactJsonHandler extends BaseHttpResponseHandler {
	FragmentContact fragmentContact;
	NewContactListAdapter newContactListAdapter;

	public GetNewContactJsonHandler(FragmentContact fragmentContact) {
		// The fragment must be attached, since getActivity is used here.
		super(fragmentContact.getActivity().getApplicationContext());
		this.fragmentContact = fragmentContact;
	}

	public GetNewContactJsonHandler(NewContactListAdapter newContactListAdapter,
			Context context) {
		super(context);
		this.newContactListAdapter = newContactListAdapter;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		int status = -1;
		ArrayList<Contact> list = new ArrayList<Contact>();
		try {
			status = response.getInt("status");
			if (status == 0) {
				list = ContactJsonResolver.getListFromJson(response
						.getJSONArray("data"));
			}
		} catch (JSONException e) {
			status = -1;
			e.printStackTrace();
		}
		if (fragmentContact != null) {
			fragmentContact.getNewContactsCallBack(status, list);
		}
		if (newContactListAdapter != null) {
			newContactListAdapter.getNewContactsCallBack(status, list);
		}
	}

	/**
	 * Failures are only printed; an empty list would wipe the rows already shown.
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
