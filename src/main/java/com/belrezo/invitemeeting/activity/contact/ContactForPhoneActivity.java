/*
 * Reads the phone's address book on a background thread, asks the server which entries belong to
 * app members, and lists members first, then non-members. onCreate creates the lists and the
 * adapter, registers MyReceiver and only then starts the reading thread, so the receiver already
 * listens for the contact action. MyReceiver flattens every email and phone number into a JSON
 * array and posts it with the token. It passes a CheckPhoneContactJsonHandler that holds this
 * activity and the received list. doUpLoadCallBack matches the server's contacts against that list
 * and refills phoneContactList in place. The adapter was built on phoneContactList, so
 * notifyDataSetChanged shows the new order.
 */
package com.belrezo.invitemeeting.activity.contact;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.adapter.PhoneContactListAdapter;
import com.belrezo.invitemeeting.constants.AppConstants;
import com.belrezo.invitemeeting.http.httphandler.CheckPhoneContactJsonHandler;
import com.belrezo.invitemeeting.http.httphelper.HttpContactHelper;
import com.belrezo.invitemeeting.model.Contact;
import com.belrezo.invitemeeting.model.custommodel.LocalContact;
import com.belrezo.invitemeeting.model.jsonutil.ContactJsonResolver;
import com.belrezo.util.GetPhoneContactUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactForPhoneActivity extends Activity{
	List<Contact> contactList;

	ListView lv_contactlist;
	PhoneContactListAdapter adapter;

	ProgressDialog progressDialog;

	LinearLayout ll_back;
	private GetPhoneContactUtil contactUtil;

	// 接收读取到的手机联系人并上传进行匹配
	MyReceiver receiver;
	boolean isUpload = false;
	
	/**
	 * The adapter holds this exact list object, so it is only cleared and refilled, never
	 * reassigned.
	 */
	List<LocalContact> phoneContactList;

	/**
	 * Entries matched to a server contact. The unreg list below holds the rest, and the shown list
	 * is the two combined in that order.
	 */
	List<LocalContact> phoneContactList_reg;
	List<LocalContact> phoneContactList_unreg;
	List<Contact> myContactList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactlist);

		phoneContactList = new ArrayList<LocalContact>();
		phoneContactList_reg = new ArrayList<LocalContact>();
		phoneContactList_unreg = new ArrayList<LocalContact>();
		contactList = new ArrayList<Contact>();
		receiver = new MyReceiver();
		// The adapter starts empty. Rows appear only after the server reply is processed.
		adapter = new PhoneContactListAdapter(phoneContactList, this);
		registerReceiver();
		findView();
		contactUtil = new GetPhoneContactUtil(this);
		// Reading contacts runs off the main thread, so a large address book does not block the
		// UI.
		new Thread(){
			public void run() {
				contactUtil.getPhoneContactsForReceiver();
			}
		}.start();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate. Without it the receiver would stay registered
		// after the activity is gone.
		unregisterReceiver();
		super.onDestroy();
	}

	/**
	 * Acts only on HTTP 200 with JSON status 0 and ignores everything else. A local entry is a
	 * member of a server contact when any of its phone numbers equals that contact's mobile number
	 * or any of its emails equals its email. The j loop keeps overwriting, so a local entry
	 * matching both the 2nd and 5th server contacts ends up linked to the 5th.
	 */
	public void doUpLoadCallBack(int statusCode,
			List<LocalContact> _localContactList, JSONObject jsonObject) {
		switch (statusCode) {
		case 200:
			try {
				int status = jsonObject.getInt("status");
				switch (status) {
				case 0:
					JSONArray jsonArrayContacts = jsonObject.getJSONArray("data");
					List<Contact> contactList = ContactJsonResolver.getListFromJson(jsonArrayContacts);
					for (int i = 0; i < _localContactList.size(); i++) {
						for (int j = 0; j < contactList.size(); j++) {
							LocalContact localContact = _localContactList.get(i);
							Contact invitemeetingContact = contactList.get(j);
							String phonenum = invitemeetingContact.getMobile_num();
							boolean isInvitemeetingMember = false;
							// A null phone array fails the loop condition at once, so that entry
							// is checked by email only. The email loop below works the same way.
							for (int k = 0; localContact.getPhonenum() != null
									&& k < localContact.getPhonenum().length; k++) {
								if (localContact.getPhonenum()[k].equals(phonenum)) {
									isInvitemeetingMember = true;
									break;
								}
								if (localContact.getPhonenum()[k] == phonenum) {
									isInvitemeetingMember = true;
									break;
								}
							}
							String email = invitemeetingContact.getEmail();
							for (int k = 0; localContact.getEmail() != null
									&& k < localContact.getEmail().length; k++) {
								if (localContact.getEmail()[k].equals(email)) {
									isInvitemeetingMember = true;
									break;
								}
								if (localContact.getEmail()[k] == email) {
									isInvitemeetingMember = true;
									break;
								}
							}
							if (isInvitemeetingMember) {
								_localContactList.get(i).setInvitemeetingContact(
										contactList.get(j));
							}
						}
					}
					// Splits by whether a match was found. An entry with no matching server
					// contact keeps a null invitemeetingContact.
					for (LocalContact localContact : _localContactList) {
						if (localContact.getInvitemeetingContact() == null) {
							phoneContactList_unreg.add(localContact);
						} else {
							phoneContactList_reg.add(localContact);
						}
					}
					phoneContactList.clear();
					phoneContactList.addAll(phoneContactList_reg);
					phoneContactList.addAll(phoneContactList_unreg);
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	private void findView() {
		lv_contactlist = (ListView) findViewById(R.id.lv_contactlist);
		lv_contactlist.setAdapter(adapter);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void registerReceiver() {
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		// The sender must broadcast this exact action string, or onReceive never runs.
		filter.addAction("com.belrezo.invitemeeting.GET_PHONE_CONTACT");
		// From Android 13 the exported state can be given. RECEIVER_NOT_EXPORTED delivers only
		// broadcasts sent from within this app; before that the app's signature permission does.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, AppConstants.RECEIVER_PERMISSION, null);
		}
	}

	private void unregisterReceiver() {
		unregisterReceiver(receiver);
	}

	/**
	 * An inner class, so it can hand ContactForPhoneActivity.this to the response handler.
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			List<LocalContact> _localContactList = (List<LocalContact>) intent
					.getSerializableExtra("contactList");
			try {
				// For example, one contact with one email and two phones gives three objects:
				// {"email":…}, {"phonenum":…} and {"phonenum":…}. A null email or phone is sent as
				// an empty string.
				JSONArray jsonTouchs = new JSONArray();
				for (int i = 0; i < _localContactList.size(); i++) {
					LocalContact localcontact = _localContactList.get(i);
					String[] emailArray = localcontact.getEmail();
					String[] phoneArray = localcontact.getPhonenum();
					if (emailArray != null) {
						for (int j = 0; j < emailArray.length; j++) {
							JSONObject jsonTouch = new JSONObject();
							jsonTouch.put("email",
									emailArray[j] == null ? "" : emailArray[j]);
							jsonTouchs.put(jsonTouch);
						}
					}
					if (phoneArray != null) {
						for (int j = 0; j < phoneArray.length; j++) {
							JSONObject jsonTouch = new JSONObject();
							jsonTouch.put("phonenum",
									phoneArray[j] == null ? "" : phoneArray[j]);
							jsonTouchs.put(jsonTouch);
						}
					}
				}
				// The whole array travels as one string in the "data" parameter, next to the
				// token.
				String dataValue = jsonTouchs.toString();
				HttpContactHelper httpContactHelper = new HttpContactHelper(context);
				RequestParams params = new RequestParams();
				params.put("token", InviteMeetingAPP.loginer.getToken());
				params.put("data", dataValue);
				// The original local list goes to the handler so the callback can match server
				// results against the same objects.
				httpContactHelper.checkPhoneContact(params,
						new CheckPhoneContactJsonHandler(
								ContactForPhoneActivity.this, _localContactList));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
