/*
 * Lets the user search the server for contacts by keyword, or open the phone-contact screen. A
 * search click sends the login token and the trimmed keyword through HttpContactHelper with a
 * SearchContactJsonHandler bound to this activity, then opens a progress dialog.
 * searchContactCallBack takes the JSON reply, builds Contact objects from its "data" array, and
 * either opens ContactListForSearchActivity with them or shows a no-match toast. It then closes
 * the dialog.
 */
package com.belrezo.invitemeeting.activity.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.loopj.android.http.RequestParams;
import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.http.httphandler.SearchContactJsonHandler;
import com.belrezo.invitemeeting.http.httphelper.HttpContactHelper;
import com.belrezo.invitemeeting.model.Contact;
import com.belrezo.invitemeeting.model.jsonutil.ContactJsonResolver;
import com.belrezo.util.MyDialogUtil;
import com.belrezo.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddContactActivity extends Activity {

	EditText et_keyword;
	ImageView iv_search;

	LinearLayout ll_back;

	RelativeLayout rl_addPhoneContact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addcontact);
		initView();
	}

	/**
	 * The View parameter gives this the signature Android requires of a layout onClick handler,
	 * and it only finishes the activity, the same as the ll_back listener.
	 */
	public void back(View view) {
		finish();
	}

	/**
	 * Status 0 carries a "data" array and the other statuses carry none. Status 0 with an empty
	 * array, 46101 and 46102 all show the same toast. Any other status closes the dialog silently.
	 */
	public void searchContactCallBack(JSONObject jsonObject) {
		try {
			int status = jsonObject.getInt("status");
			switch (status) {
			case 0:
				JSONArray jsonContacts = jsonObject.getJSONArray("data");
				ArrayList<Contact> contactList = new ArrayList<Contact>();
				for (int i = 0; i < jsonContacts.length(); i++) {
					JSONObject jsonContact = jsonContacts.getJSONObject(i);
					Contact contact = ContactJsonResolver
							.doBaseResolver(jsonContact);
					contactList.add(contact);
				}
				// For example, two items in "data" give a two-element ArrayList, passed as one
				// Serializable extra, so Contact must be Serializable for the intent to carry it.
				if (contactList.size() > 0) {
					Intent intent = new Intent(AddContactActivity.this,
							ContactListForSearchActivity.class);
					intent.putExtra("contactList", contactList);
					startActivity(intent);
				} else {
					ToastUtil.show(AddContactActivity.this, "未查找到匹配的联系人");
				}
				break;
			case 46101:
			case 46102:
				ToastUtil.show(AddContactActivity.this, "未查找到匹配的联系人");
				break;
			default:
				break;
			}
			// Closes the dialog opened by the search click, whichever status case ran.
			MyDialogUtil.closeDialog();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println();
	}

	private void initView() {
		et_keyword = (EditText) findViewById(R.id.addcontact_et_keyword);
		iv_search = (ImageView) findViewById(R.id.addcontact_iv_search);
		ll_back = (LinearLayout) findViewById(R.id.addcontact_ll_back);
		rl_addPhoneContact = (RelativeLayout) findViewById(R.id.addcontact_rl_addphonecontact);
		rl_addPhoneContact.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddContactActivity.this,ContactForPhoneActivity.class);
				startActivity(intent);
				}
			});
		iv_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Trimming means a keyword of only spaces counts as empty, and then no request is
				// sent and no dialog appears.
				String keyword = et_keyword.getText().toString().trim();
				if (keyword.length() > 0) {
					HttpContactHelper httpContactHelper = new HttpContactHelper(
							AddContactActivity.this);
					RequestParams params = new RequestParams();
					// InviteMeetingAPP.loginer is read without a null check, so a logged-in user
					// is assumed.
					params.put("token", InviteMeetingAPP.loginer.getToken());
					params.put("key", keyword);
					try {
						httpContactHelper.searchContact(params,
								new SearchContactJsonHandler(
										AddContactActivity.this));
						// The dialog is created only once searchContact returns without a
						// JSONException, and the reply callback closes it.
						MyDialogUtil.initDialog(AddContactActivity.this);
						MyDialogUtil.isDisplayProgressBar(true);
						MyDialogUtil.setMessage("搜索中...");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		});
		ll_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
