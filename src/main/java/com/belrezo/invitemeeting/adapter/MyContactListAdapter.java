/*
 * Shows the user's contacts in a list grouped by the first character of each contact's pinyin.
 * getView shows a group header only on the first row of a group. It finds that row by calling
 * getSectionForPosition and then getPositionForSection. Rows of the same group must be next to
 * each other, so the list must be sorted by pinyin. updateListView swaps in a new list. Tapping a
 * row opens ContactDetailActivity with that Contact.
 */
package com.belrezo.invitemeeting.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.activity.ContactDetailActivity;
import com.belrezo.invitemeeting.http.ImageLoader;
import com.belrezo.invitemeeting.model.Contact;

import java.util.List;

public class MyContactListAdapter extends BaseAdapter implements SectionIndexer {

	Context context;

	LayoutInflater inflater;

	/**
	 * Every contact must have a non-empty pinyin, because the section methods read its first
	 * character.
	 */
	List<Contact> contactList = null;
	ImageLoader imageLoader;
	
	public MyContactListAdapter(List<Contact> contactList, Context context) {

		this.contactList = contactList;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = new ImageLoader(context, 0, 0, R.drawable.default_icon_s);

	}

	/**
	 * Keeps the passed list itself, not a copy, and redraws the list.
	 */
	public void updateListView(List<Contact> contactList) {
		this.contactList = contactList;
		notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		final Contact contact = contactList.get(position);

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.fragment_contact_row, null);
			holder.fl_icon = (FrameLayout) convertView.findViewById(R.id.contact_fl_icon);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.contact_icon1);
			holder.tv_info = (TextView) convertView.findViewById(R.id.contact_info);
			holder.tv_grouptitle = (TextView) convertView.findViewById(R.id.contact_grouptitle);
			holder.tv_name = (TextView) convertView.findViewById(R.id.contact_name);
			holder.contact_ll_title = (LinearLayout) convertView.findViewById(R.id.contact_ll_title);
			holder.contact_ll_item = (LinearLayout) convertView.findViewById(R.id.contact_contactitem);
			holder.bt_invite = (Button) convertView.findViewById(R.id.contact_bt_invite);
			convertView.setTag(holder);
		} else {
			// 取得缓存，进行数据刷新
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Example: a contact whose pinyin starts with 'Z' has section 90.
		// getPositionForSection(90) returns the first index whose pinyin starts with 'Z', and only
		// that row shows the header.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			holder.contact_ll_title.setVisibility(View.VISIBLE);
			// The header text is the contact's whole pinyin value.
			holder.tv_grouptitle.setText(contact.getPinyin());
			holder.contact_ll_title.setClickable(false);
		} else {
			holder.contact_ll_title.setVisibility(View.GONE);
		}
		
		// The row layout has an invite button, but this list hides it on every bind.
		holder.bt_invite.setVisibility(View.GONE);
		
		// Called on every bind, so a recycled row's icon is reassigned to the current contact's
		// image.
		imageLoader.DisplayImage(contact.getImg(), holder.iv_icon);
		// The emptiness test uses first+last, but the text shown is last+first with no space.
		holder.tv_name.setText((contact.getFirstname()+contact.getLastname()).length() == 0 ? "[未编辑]" : contact.getLastname()+contact.getFirstname());
		// A null company and an empty company both show the placeholder.
		holder.tv_info.setText(contact.getCompanyname() == null? "[未编辑]" : (contact.getCompanyname().length() == 0? "[未编辑]": contact.getCompanyname()));
		
		
		holder.contact_ll_item.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intentToDetail = new Intent(context,ContactDetailActivity.class);
				intentToDetail.putExtra("contact", contact);
				context.startActivity(intentToDetail);
			}
		});

		return convertView;
	}

	public class ViewHolder {
		LinearLayout contact_ll_title;
		TextView tv_grouptitle;
		FrameLayout fl_icon;
		ImageView iv_icon;
		TextView tv_name;
		TextView tv_info;
		TextView tv_invited;
		Button bt_invite;
		LinearLayout contact_ll_item;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section number is the first character's char code, e.g. 'A' gives 65.
		return contactList.get(position).getPinyin().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// A linear scan from the top, so the earliest matching row wins.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = contactList.get(i).getPinyin();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		// -1 when no row matches. A position is never -1, so no header shows in that case.
		return -1;
	}

	@Override
	public Object[] getSections() {
		// Returns null, so no section labels are supplied to the list view.
		return null;
	}
}
