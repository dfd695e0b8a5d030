/*
 * Shows the contacts found by a keyword search, received as a Serializable "contactList" extra, in
 * a ListView through ContactListForSearchAdapter. The back row finishes the activity.
 */
package com.belrezo.invitemeeting.activity.contact;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.adapter.ContactListForSearchAdapter;
import com.belrezo.invitemeeting.model.Contact;

import java.util.List;

public class ContactListForSearchActivity extends Activity {
	RelativeLayout rl_back;
	ListView lv_contacts;
	List<Contact> contactList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra is read before the layout is set and is not null-checked, so the adapter gets
		// whatever the intent carried.
		contactList = (List<Contact>) getIntent().getSerializableExtra(
				"contactList");
		setContentView(R.layout.contactlist_for_search);
		initView();
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.contact_rl_back);
		lv_contacts = (ListView) findViewById(R.id.contact_lv_forsearch);
		rl_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		lv_contacts.setAdapter(new ContactListForSearchAdapter(contactList,
				this));
	}
}
