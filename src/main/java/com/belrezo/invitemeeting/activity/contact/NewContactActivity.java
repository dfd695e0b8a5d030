/*
 * Shows a list of Contact objects received as the Serializable "newContactList" extra, through
 * NewContactListAdapter. The back row finishes the activity.
 */
package com.belrezo.invitemeeting.activity.contact;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.adapter.NewContactListAdapter;
import com.belrezo.invitemeeting.model.Contact;

import java.util.List;

public class NewContactActivity extends Activity {
	List<Contact> newContactList;
	ListView lv_newcontact;
	RelativeLayout rl_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_contactlist);
		// Must run before the adapter and listener calls below, because it assigns lv_newcontact
		// and rl_back.
		findView();
		newContactList = (List<Contact>) getIntent().getSerializableExtra("newContactList");
		// When the extra is absent, the list view gets no adapter and stays empty, but the back
		// row still works.
		if(newContactList!=null){
			System.out.println(newContactList.size());
			lv_newcontact.setAdapter(new NewContactListAdapter(newContactList, this));
		}
		rl_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	private void findView(){
		lv_newcontact = (ListView) findViewById(R.id.newcontact_lv);
		rl_back = (RelativeLayout) findViewById(R.id.contact_detail_back);
	}
}
