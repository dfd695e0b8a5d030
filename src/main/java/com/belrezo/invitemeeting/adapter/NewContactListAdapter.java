/*
 * Shows contact requests, each row with an avatar, a name, a company and, depending on the invite
 * status, action buttons or a status label. Add, accept and reject taps go through
 * forButtonOnClick, which posts the contact id, an action code and the login token through
 * HttpContactHelper.addContact, with this adapter handed to the response handler.
 * addContactCallBack and getNewContactsCallBack take server results. A status of 0 from the add
 * call triggers a refetch of the new-contact list. The refetched list replaces the backing list in
 * place, followed by notifyDataSetChanged.
 */
package com.belrezo.invitemeeting.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.activity.ContactDetailActivity;
import com.belrezo.invitemeeting.http.ImageLoader;
import com.belrezo.invitemeeting.http.datamanager.ContactDataManager;
import com.belrezo.invitemeeting.http.httphandler.AddContactJsonHandler;
import com.belrezo.invitemeeting.http.httphandler.GetNewContactJsonHandler;
import com.belrezo.invitemeeting.http.httphelper.HttpContactHelper;
import com.belrezo.invitemeeting.model.Contact;
import com.belrezo.util.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewContactListAdapter extends BaseAdapter {

	Context context;
	List<Contact> newContactList;
	LayoutInflater inflater;
	ImageLoader imageLoader;

	/**
	 * Takes the list first and the context second. The list is kept by reference, so
	 * getNewContactsCallBack later mutates the caller's list object.
	 */
	public NewContactListAdapter(List<Contact> newContactList, Context context) {
		this.context = context;
		this.newContactList = newContactList;
		this.inflater = LayoutInflater.from(context);

		// default_icon_s is the placeholder shown until an avatar loads.
		imageLoader = new ImageLoader(context, 0, 0, R.drawable.default_icon_s);
	}

	@Override
	public int getCount() {
		return this.newContactList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.newContactList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		final Contact newcontact = this.newContactList.get(index);
		NewContactListAdapter.ViewHolder vhnewcontact = null;
		// Inflates a row and caches its views only when no recycled view is offered; otherwise the
		// holder comes from the tag.
		if (view == null) {
			vhnewcontact = new NewContactListAdapter.ViewHolder();
			view = inflater.inflate(
					R.layout.new_contactlist_item, null);
			vhnewcontact.rl_item = ((RelativeLayout) view
					.findViewById(R.id.rl_contact_newcontact_item));
			vhnewcontact.bt_yes = ((Button) view.findViewById(R.id.nc_bt_yes));
			vhnewcontact.bt_no = ((Button) view.findViewById(R.id.nc_bt_no));
			vhnewcontact.iv_icon = ((ImageView) view.findViewById(R.id.nc_iv_icon));
			vhnewcontact.tv_name = ((TextView) view.findViewById(R.id.nc_tv_name));
			vhnewcontact.tv_company = ((TextView) view.findViewById(R.id.nc_tv_company));
			vhnewcontact.tv_info = ((TextView) view.findViewById(R.id.nc_tv_info));
			view.setTag(vhnewcontact);
		} else {
			vhnewcontact = (NewContactListAdapter.ViewHolder) view.getTag();
		}

		imageLoader.DisplayImage(newcontact.getImg(), vhnewcontact.iv_icon);
		
		// Last name and first name are joined with no separator. Java concatenation renders a null
		// part as the text "null", so the placeholder appears only when both parts are empty
		// strings.
		vhnewcontact.tv_name.setText((newcontact.getLastname()
				+ newcontact.getFirstname()).length() == 0 ? "[未命名]" : (
				newcontact.getLastname() + newcontact.getFirstname()));
		
		// Null and empty company names both fall back to the placeholder.
		vhnewcontact.tv_company.setText((newcontact.getCompanyname() == null || newcontact
				.getCompanyname().length() == 0) ? "[未知]" : newcontact
				.getCompanyname());
		
		// Every branch sets the visibility of both buttons and the label, because recycled rows
		// keep the state of the previous bind. For example, a view last bound with status 2 and
		// reused for status 3 must hide both buttons. An unlisted status leaves whatever the
		// previous bind set.
		switch (newcontact.getInviteStatus()) {
		case -1:// 等待对方注册
			vhnewcontact.bt_yes.setVisibility(View.GONE);
			vhnewcontact.bt_no.setVisibility(View.GONE);
			vhnewcontact.tv_info.setVisibility(View.VISIBLE);
			vhnewcontact.tv_info.setText("等待对方注册");
			break;
		case 0:// 等待添加
			vhnewcontact.bt_yes.setVisibility(View.VISIBLE);
			vhnewcontact.bt_no.setVisibility(View.GONE);
			vhnewcontact.tv_info.setVisibility(View.GONE);
			vhnewcontact.bt_yes.setText("添加");
			// Adding and accepting both send action 1; only rejecting sends action 2.
			vhnewcontact.bt_yes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					forButtonOnClick(newcontact.getId(), 1);
				}
			});
			break;
		case 1:// 等待验证
			vhnewcontact.bt_yes.setVisibility(View.GONE);
			vhnewcontact.bt_no.setVisibility(View.GONE);
			vhnewcontact.tv_info.setVisibility(View.VISIBLE);
			vhnewcontact.tv_info.setText("等待验证");
			break;
		case 2:// 等待接受
			vhnewcontact.bt_yes.setVisibility(View.VISIBLE);
			vhnewcontact.bt_no.setVisibility(View.VISIBLE);
			vhnewcontact.tv_info.setVisibility(View.GONE);
			vhnewcontact.bt_yes.setText("接受");
			vhnewcontact.bt_no.setText("拒绝");
			// Listeners are set again on each bind, so the captured contact id always matches the
			// row now shown.
			vhnewcontact.bt_yes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					forButtonOnClick(newcontact.getId(), 1);
				}
			});
			vhnewcontact.bt_no.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					forButtonOnClick(newcontact.getId(), 2);
				}
			});
			break;
		case 3:// 已添加
			vhnewcontact.bt_yes.setVisibility(View.GONE);
			vhnewcontact.bt_no.setVisibility(View.GONE);
			vhnewcontact.tv_info.setVisibility(View.VISIBLE);
			vhnewcontact.tv_info.setText("已添加");
			break;
		case 4:// 已拒绝
			vhnewcontact.bt_yes.setVisibility(View.GONE);
			vhnewcontact.bt_no.setVisibility(View.GONE);
			vhnewcontact.tv_info.setVisibility(View.VISIBLE);
			vhnewcontact.tv_info.setText("已拒绝");
			break;
		case 5:// 被拒绝
			vhnewcontact.bt_yes.setVisibility(View.GONE);
			vhnewcontact.bt_no.setVisibility(View.GONE);
			vhnewcontact.tv_info.setVisibility(View.VISIBLE);
			vhnewcontact.tv_info.setText("被拒绝");
			break;
		case 6:// 已删除
			vhnewcontact.bt_yes.setVisibility(View.GONE);
			vhnewcontact.bt_no.setVisibility(View.GONE);
			vhnewcontact.tv_info.setVisibility(View.VISIBLE);
			vhnewcontact.tv_info.setText("已删除");
			break;
		default:
			break;
		}

		// Tapping anywhere on the row opens the detail screen with the whole Contact as an extra.
		vhnewcontact.rl_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Intent intent = new Intent(context, ContactDetailActivity.class);
				intent.putExtra("contact", newcontact);
				context.startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * Sends action 1 to add or accept and action 2 to reject. InviteMeetingAPP.loginer must be
	 * set, because its token is read directly.
	 */
	private void forButtonOnClick(String contactID, int action) {
		HttpContactHelper contactHelper = new HttpContactHelper(this.context);
		RequestParams params = new RequestParams();
		params.put("token", InviteMeetingAPP.loginer.getToken());
		params.put("contact_id", contactID);
		params.put("action", action);
		// A JSONException is only printed, and the user gets no feedback.
		try {
			contactHelper.addContact(params, new AddContactJsonHandler(this,
					this.context));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A status of 0 starts a fresh fetch of new contacts, whose handler is also given this
	 * adapter, and then runs checkUpContact. Any other status shows a toast and logs the code. A
	 * missing "status" key throws JSONException, which is caught and printed.
	 */
	public void addContactCallBack(JSONObject respondJsonObject) {
		try {
			int status = respondJsonObject.getInt("status");
			
			switch (status) {
			case 0:
				HttpContactHelper httpContactHelper = new HttpContactHelper(
						this.context);
				RequestParams params = new RequestParams();
				params.put("token", InviteMeetingAPP.loginer.getToken());

				httpContactHelper.getNewContactList(params,
						new GetNewContactJsonHandler(this, this.context));
				new ContactDataManager(this.context).checkUpContact();
				break;

			default:
				ToastUtil.show(this.context, "未知的异常：" + status);
				Log.e("操作失败", String.valueOf(status));
				break;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Whatever the status, the list passed in replaces the backing list. A non-zero status is only
	 * logged, so on failure the caller decides what list arrives here. A null list makes addAll
	 * throw.
	 */
	public void getNewContactsCallBack(int status, List<Contact> newContactList) {
		switch (status) {
		case 0:// 获取成功
		{
			newContactList.size();
			break;
		}
		default:
			Log.e("获取新联系人失败", String.valueOf(status));
			break;
		}
		// Clearing and refilling the same list object, rather than assigning a new one, keeps the
		// reference the adapter reads from and lets notifyDataSetChanged redraw it.
		this.newContactList.clear();
		this.newContactList.addAll(newContactList);
		notifyDataSetChanged();
	}

	/**
	 * Caches one row's subviews so rebinding skips findViewById.
	 */
	public class ViewHolder {
		ImageView iv_icon;
		TextView tv_name;
		TextView tv_info;
		TextView tv_company;
		Button bt_no;
		Button bt_yes;
		RelativeLayout rl_item;
	}
}
