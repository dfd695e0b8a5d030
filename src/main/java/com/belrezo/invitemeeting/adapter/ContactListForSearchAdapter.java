/*
 * Shows contact search results as list rows, each with a name, a company and an action that
 * depends on the contact's invite status. getView binds each row through a ViewHolder kept in the
 * view's tag. Tapping a row opens ContactDetailActivity with the Contact as an extra. Tapping the
 * invite or add button sends an addContact request with an AddContactJsonHandler that is given
 * this adapter, the row index and the context. addContactCallBack takes a JSON reply and an index,
 * updates that contact's status, and redraws the list.
 */
package com.belrezo.invitemeeting.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.activity.ContactDetailActivity;
import com.belrezo.invitemeeting.http.datamanager.ContactDataManager;
import com.belrezo.invitemeeting.http.httphandler.AddContactJsonHandler;
import com.belrezo.invitemeeting.http.httphelper.HttpContactHelper;
import com.belrezo.invitemeeting.model.Contact;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactListForSearchAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	/**
	 * Held by reference, not copied; addContactCallBack changes items of this same list in place.
	 */
	List<Contact> contactList;

	public ContactListForSearchAdapter(List<Contact> contactList,
			Context context) {
		this.contactList = contactList;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return contactList.size();
	}

	@Override
	public Object getItem(int position) {
		return contactList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Final so the click listeners below act on the contact this row was bound to.
		final Contact contact = contactList.get(index);

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.contactlist_for_search_item,
					null);
			holder.ll_row = (LinearLayout) convertView.findViewById(R.id.contact_contactitem);
			holder.tv_name = (TextView) convertView.findViewById(R.id.search_tv_name);
			holder.tv_company = (TextView) convertView.findViewById(R.id.search_tv_company);
			holder.tv_info = (TextView) convertView.findViewById(R.id.search_tv_info);
			holder.bt_add = (Button) convertView.findViewById(R.id.search_bt_add);
			convertView.setTag(holder);

		} else {
			// A recycled row still shows the previous contact's state, so every view in the holder
			// is set again below.
			holder = (ViewHolder) convertView.getTag();
		}
		final String contactId = contact.getId();
		// Last name comes first with no space: last "ab" and first "cd" give "abcd". The
		// placeholder shows only when both lengths add up to zero.
		final String name = contact.getLastname().length() + contact.getFirstname().length() == 0 ? "[未编辑]" : contact.getLastname()+contact.getFirstname();
		final String company = contact.getCompanyname().length() == 0? "[未编辑]": contact.getCompanyname();
				
		holder.tv_name.setText(name);
		holder.tv_company.setText(company);
		// A new listener is set on every bind, so a recycled row opens the contact it now shows.
		holder.ll_row.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intentToDetail = new Intent(context,ContactDetailActivity.class);
				intentToDetail.putExtra("contact", contact);
				context.startActivity(intentToDetail);
			}
		});
		
		// Statuses -1, 0 and 6 show a button, while 1 and 3 show a text. Any other value shows
		// neither.
		switch (contact.getInviteStatus()) { //邀请类型判别
		case -1://可以邀请
			holder.bt_add.setVisibility(View.VISIBLE);
			holder.bt_add.setText("邀请");
			holder.tv_info.setVisibility(View.GONE);
			holder.bt_add
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Blocks repeat taps while the request is pending; setOnClickListener
							// on the next getView makes the button clickable again.
							v.setClickable(false);
							HttpContactHelper helper = new HttpContactHelper(
									context);
							RequestParams params = new RequestParams();
							// InviteMeetingAPP.loginer must be set by the time of a tap, because
							// its token is read here.
							params.put("token", InviteMeetingAPP.loginer
									.getToken());
							params.put("contact_id", contactId);
							params.put("action", 1);
							try {
								// index is the row position at bind time; addContactCallBack uses
								// it to find the contact to update.
								helper.addContact(params,
										new AddContactJsonHandler(ContactListForSearchAdapter.this, index, context));
							} catch (JSONException e) {
								e.printStackTrace();
							}

						};
					});
			break;
		case 0:
		case 6:
			holder.bt_add.setVisibility(View.VISIBLE);
			holder.bt_add.setText("添加");
			holder.tv_info.setVisibility(View.GONE);
			// Sends the same request as case -1, with action 1; only the button label differs.
			holder.bt_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					v.setClickable(false);
					HttpContactHelper helper = new HttpContactHelper(context);
					RequestParams params = new RequestParams();
					params.put("token", InviteMeetingAPP.loginer.getToken());
					params.put("contact_id", contactId);
					params.put("action", 1);
					try {
						helper.addContact(params,
								new AddContactJsonHandler(ContactListForSearchAdapter.this, index, context));
					} catch (JSONException e) {
						e.printStackTrace();
					}

				};
			});

			break;
		case 1://等待验证
			// The hidden button keeps whatever listener it had before, but it cannot be tapped
			// while it is GONE.
			holder.bt_add.setVisibility(View.GONE);
			holder.tv_info.setVisibility(View.VISIBLE);
			holder.tv_info.setText("等待验证");
			break;
		case 3://已添加
			holder.bt_add.setVisibility(View.GONE);
			holder.tv_info.setVisibility(View.VISIBLE);
			holder.tv_info.setText("已添加");
			break;
		default:
			holder.bt_add.setVisibility(View.GONE);
			holder.tv_info.setVisibility(View.GONE);
			break;
		}

		
		return convertView;
	}
	
	private class ViewHolder {
		TextView tv_name;
		TextView tv_company;
		TextView tv_info;
		Button bt_add;
		LinearLayout ll_row;
	}

	/**
	 * A reply with status 0 moves the contact to status 1, and the redraw then shows "等待验证" in
	 * place of the button. Other statuses or a parse error leave the list unchanged, and the
	 * redraw makes the tapped button clickable again. The index
	 * must still point to the same contact, so the list must not be reordered while a request is
	 * pending.
	 */
	public void addContactCallBack(JSONObject jsonResponse, int index) {
		try {
			// getInt throws JSONException when "status" is missing or is not a number; the catch
			// below then leaves the list unchanged.
			int status = jsonResponse.getInt("status");		
			switch(status)
			{	
				case 0:
					//添加成功，状态为等待请求验证
					contactList.get(index).setInviteStatus(1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs on success, on any other status and after a parse error.
		notifyDataSetChanged();
		ContactDataManager contactDataManager = new ContactDataManager(context);
		// checkUpContact is called after every reply, whatever the status.
		contactDataManager.checkUpContact();
	}
}
