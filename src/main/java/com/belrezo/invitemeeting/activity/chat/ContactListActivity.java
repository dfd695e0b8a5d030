/*
 * Lists the locally stored contacts, sorted by the first letter of their pinyin name. A letter
 * header sits above the first row of each group, and a side bar jumps to a letter's group.
 * onCreate calls findView first because it creates the parser, comparator, list and side bar that
 * displayMyContacts uses; then the contacts are loaded and displayed. The adapter's section
 * methods treat each contact's letter key as a character code, so both the headers and the jumps
 * depend on the sort keeping equal letters together. Tapping a row opens ChatActivity for that
 * contact and closes this list.
 */
package com.belrezo.invitemeeting.activity.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.customui.sortlistview.CharacterParser;
import com.belrezo.invitemeeting.customui.sortlistview.PinyinComparator;
import com.belrezo.invitemeeting.customui.sortlistview.SideBar;
import com.belrezo.invitemeeting.database.manager.ContactDBManager;
import com.belrezo.invitemeeting.http.ImageLoader;
import com.belrezo.invitemeeting.model.Contact;

import java.util.Collections;
import java.util.List;

public class ContactListActivity extends Activity {
	LinearLayout ll_back;
	ListView sortListView;
	SideBar sideBar;
	TextView dialog;
	MyAdapter adapter;
	private CharacterParser characterParser;// 汉字转拼音的实例
	private List<Contact> contactList;// 存放联系人
	private PinyinComparator pinyinComparator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_contactlist);
		findView();
		getMyContacts();
	}

	private synchronized void getMyContacts() {
		ContactDBManager contactDBManager = new ContactDBManager(this);
		contactList = contactDBManager.getContacts();
		displayMyContacts();
	}

	@SuppressWarnings("unchecked")
	private void displayMyContacts() {
		// A null list leaves the side bar hidden and no adapter set. The side bar's touch listener
		// uses the adapter, so it can only be reached once the side bar is visible, which happens
		// only when the adapter exists.
		if (contactList != null) {
			sideBar.setVisibility(View.VISIBLE);
			for (int i = 0; i < contactList.size(); i++) {
				Contact contact = contactList.get(i);
				String pinyin;
				// If either name is null, or both are empty, the spelling of a fixed placeholder
				// is used instead.
				if (contact.getFirstname() == null || contact.getLastname() == null
						|| (""+contact.getFirstname()+ contact.getLastname()).length() == 0) {
					pinyin = characterParser.getSpelling("\"未知\"");
				} else
					pinyin = characterParser.getSpelling(""+contact.getLastname()
											+ contact.getFirstname());
				System.out.println(pinyin);
				System.out.println(pinyin.substring(0, 1));
				// The key is the spelling's first character in upper case: "zhang" gives "Z",
				// while a first character outside A–Z, such as a digit, gives "#".
				String sortString = pinyin.substring(0, 1).toUpperCase();//统一大写
				if (sortString.matches("[A-Z]")) {
					contact.setPinyin(sortString.toUpperCase());
				} else {
					contact.setPinyin("#");
				}
			}
			// Sorting after every key is set keeps each letter's contacts next to each other,
			// which the header logic in getView needs.
			Collections.sort(contactList, pinyinComparator);
			adapter = new MyAdapter(contactList, this);
			sortListView.setAdapter(adapter);
		} else {
			sideBar.setVisibility(View.GONE);
		}
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		sideBar.setVisibility(View.GONE);
		dialog = (TextView) findViewById(R.id.dialog);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar.setTextView(dialog);																//设置cHAR选中后弹出框
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {			// 设置右侧触摸监听

			@Override
			public void onTouchingLetterChanged(String s) {
				// The touched letter's character code is used as the section. A result of -1 means
				// no contact starts with that letter, and the list does not move.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});
	}

	private class MyAdapter extends BaseAdapter implements SectionIndexer {
		List<Contact> contactList = null;
		ImageLoader imageLoader;

		Context context;
		LayoutInflater inflater;

		public MyAdapter(List<Contact> contactList, Context context) {
			this.contactList = contactList;
			this.context = context;
			inflater = LayoutInflater.from(context);
			imageLoader = new ImageLoader(context, 0, 0, R.drawable.default_icon_s);
		}

		@Override
		public int getCount() {
			return contactList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return contactList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			Contact contact = contactList.get(position);
			ViewHolder viewholder;
			// Rows are recycled through the ViewHolder tag, so each bind below sets every view's
			// visibility again instead of relying on the row's previous state.
			if (view == null) {
				viewholder = new ViewHolder();
				view = inflater.inflate(R.layout.fragment_contact_row, null);
				viewholder.iv_icon = (ImageView) view.findViewById(R.id.contact_icon1);
				viewholder.tv_info = (TextView) view.findViewById(R.id.contact_info);
				viewholder.tv_grouptitle = (TextView) view.findViewById(R.id.contact_grouptitle);
				viewholder.tv_name = (TextView) view.findViewById(R.id.contact_name);
				viewholder.contact_ll_title = (LinearLayout) view.findViewById(R.id.contact_ll_title);
				viewholder.contact_ll_item = (LinearLayout) view.findViewById(R.id.contact_contactitem);
				viewholder.bt_invite = (Button) view.findViewById(R.id.contact_bt_invite);
				view.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) view.getTag();
			}

			//每组首字母的第一项显示分组标题
			int section = getSectionForPosition(position);
			// A row shows its header only if it is the first row with its letter. For example,
			// keys A, A, B put headers on rows 0 and 2.
			if (position == getPositionForSection(section)) {
				viewholder.contact_ll_title.setVisibility(View.VISIBLE);
				viewholder.tv_grouptitle.setText(contact.getPinyin());
				viewholder.contact_ll_title.setClickable(false);
			} else {
				viewholder.contact_ll_title.setVisibility(View.GONE);
				}
			viewholder.bt_invite.setVisibility(View.GONE);
			imageLoader.DisplayImage(contact.getImg(), viewholder.iv_icon);
			// The text shows last+first; a missing part counts as empty.
			String name = (contact.getLastname()==null?"":contact.getLastname())+(contact.getFirstname()==null?"":contact.getFirstname());
			viewholder.tv_name.setText(name.length()==0?"[未编辑]":name);
			viewholder.tv_info.setVisibility(View.GONE);

			// The listener is replaced on every bind so that a recycled row opens the contact it
			// now shows. Finishing this list means going back from the chat skips past it.
			viewholder.contact_ll_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(ContactListActivity.this, ChatActivity.class);
					intent.putExtra("contactId", contact.getId());
					startActivity(intent);

					ContactListActivity.this.finish();
				}
			});
			return view;
		}

		public class ViewHolder {
			ImageView iv_icon;
			TextView tv_grouptitle;
			LinearLayout contact_ll_title;
			LinearLayout contact_ll_item;
			TextView tv_name;
			TextView tv_info;
			Button bt_invite;
		}

		@Override
		public int getSectionForPosition(int position) {
			// The section is the character code of the key's first character, so 'Z' gives 90 and
			// '#' gives 35.
			return contactList.get(position).getPinyin().charAt(0);
		}

		@Override
		public int getPositionForSection(int section) {
			// This is a linear scan from the top. The first match is the start of a group only
			// because the list is sorted; keys are already upper case or "#", so the upper-casing
			// leaves them unchanged.
			for (int i = 0; i < getCount(); i++) {
				String sortStr = contactList.get(i).getPinyin();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public Object[] getSections() {
			return null;
		}
	}
}
