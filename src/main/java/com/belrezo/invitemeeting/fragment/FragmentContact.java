/*
 * Shows the user's contacts as a list sorted by the first letter of each spelled-out name, with a
 * side letter bar for jumping between sections and a row for pending contact requests fetched from
 * the server. onActivityCreated sets activity, registers a broadcast receiver and calls initViews,
 * which wires the buttons and side bar and then loads contacts from the local database through
 * getMyContacts and displayMyContacts. Each onStart sends a request for new contacts, and the
 * response comes back through getNewContactsCallBack, which counts entries with invite status 2. A
 * broadcast with action 0 reloads the list from the database, and the receiver is unregistered in
 * onDestroyView.
 */
package com.belrezo.invitemeeting.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.activity.contact.AddContactActivity;
import com.belrezo.invitemeeting.activity.contact.NewContactActivity;
import com.belrezo.invitemeeting.adapter.MyContactListAdapter;
import com.belrezo.invitemeeting.customui.sortlistview.CharacterParser;
import com.belrezo.invitemeeting.customui.sortlistview.PinyinComparator;
import com.belrezo.invitemeeting.customui.sortlistview.SideBar;
import com.belrezo.invitemeeting.database.manager.ContactDBManager;
import com.belrezo.invitemeeting.http.httphandler.GetNewContactJsonHandler;
import com.belrezo.invitemeeting.http.httphelper.HttpContactHelper;
import com.belrezo.invitemeeting.model.Contact;
import com.belrezo.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

public class FragmentContact extends Fragment {

	/**
	 * Set in onActivityCreated before initViews runs; every view lookup here goes through it, so
	 * the fragment's layout must already be attached to the activity.
	 */
	Activity activity;
	ListView sortListView;
	SideBar sideBar;
	TextView dialog;
	HttpContactHelper client;
	RelativeLayout rl_newcontact;
	TextView tv_newContactCount;

	ImageView iv_addcontact;
	MyReceiver receiver;

	private List<Contact> contactList;

	/**
	 * Handed to NewContactActivity; it is only replaced when the callback receives a non-empty
	 * list.
	 */
	private ArrayList<Contact> newContactList;

	/**
	 * 上级未处理申请数
	 */
	private int newContactCount = 0;

	private MyContactListAdapter adapter;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;

	private void initViews() {

		iv_addcontact = (ImageView) activity.findViewById(R.id.contact_iv_addcontact);
		sortListView = (ListView) activity.findViewById(R.id.country_lvcountry);

		sideBar = (SideBar) activity.findViewById(R.id.sidrbar);
		// Hidden until displayMyContacts gets a non-null list from the database.
		sideBar.setVisibility(View.GONE);
		dialog = (TextView) activity.findViewById(R.id.dialog);

		rl_newcontact = (RelativeLayout) activity.findViewById(R.id.contact_rl_newcontact);
		// Hidden until getNewContactsCallBack receives at least one contact.
		rl_newcontact.setVisibility(View.GONE);
		tv_newContactCount = (TextView) activity.findViewById(R.id.tv_contact_newc_count);

		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		sideBar.setTextView(dialog);

		// 添加按钮
		iv_addcontact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(activity, AddContactActivity.class);

				startActivity(intent);
			}
		});

		// 上级申请
		rl_newcontact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity, NewContactActivity.class);

				Bundle bundle = new Bundle();
				System.out.println(newContactList.size());
				// The list travels in the extras bundle under the key "newContactList".
				bundle.putSerializable("newContactList", newContactList);
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {

					sortListView.setSelection(position);
				}
			}
		});

		// Runs last because displayMyContacts needs characterParser and pinyinComparator, which
		// are created above.
		getMyContacts();

	}

	@Override
	public void onStart() {

		// Sent on every start, so the request count refreshes when the user returns from another
		// screen.
		getNewContacts();
		super.onStart();
	}

	/**
	 * 获取用户新申请的联系人
	 */
	private void getNewContacts() {
		HttpContactHelper client = new HttpContactHelper(activity);
		try {
			RequestParams params = new RequestParams();
			params.put("token", InviteMeetingAPP.loginer.getToken());
			// The handler is given this fragment so the response can come back through
			// getNewContactsCallBack.
			client.getNewContactList(params, new GetNewContactJsonHandler(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void getNewContactsCallBack(int status, List<Contact> list) {

		// Only status 0 recounts; any other status keeps the previous count. Example: invite
		// statuses 2, 1, 2 give a count of 2.
		switch (status) {
		case 0:
			newContactCount = 0;
			for (Contact contact : list) {
				if (contact.getInviteStatus() == 2) {
					newContactCount++;
				}
			}

			break;

		default:
			break;
		}

		// Runs whatever the status, so list must be non-null and, when non-empty, an ArrayList at
		// runtime for the cast. On an empty list the row keeps its previous visibility and
		// newContactList its previous value.
		if (list.size() > 0) {
			newContactList = (ArrayList<Contact>) list;

			rl_newcontact.setVisibility(View.VISIBLE);
			tv_newContactCount.setVisibility(View.VISIBLE);
			tv_newContactCount.setText(String.valueOf(newContactCount));

		} else {
			tv_newContactCount.setVisibility(View.GONE);
		}

	}

	/**
	 * Synchronized on the fragment, so loads from initViews and from the receiver cannot
	 * interleave.
	 */
	private synchronized void getMyContacts() {

		// 取得数据库中的数据
		ContactDBManager contactDBManager = new ContactDBManager(activity);
		// displayMyContacts reads the contactList field, which this line has just set, so the
		// argument and the field are the same list.
		contactList = contactDBManager.getContacts();
		displayMyContacts(contactList);

	}

	private void displayMyContacts(List<Contact> myContactList) {

		// 根据a-z进行排序源数据
		if (contactList != null) {

			sideBar.setVisibility(View.VISIBLE);

			for (int i = 0; i < contactList.size(); i++) {
				Contact contact = contactList.get(i);
				// 汉字转换成拼音

				String pinyin = null;
				// The spelling uses last name then first name; a null part or an empty combined
				// name falls back to a fixed placeholder name.
				if (!(contact.getFirstname() == null || contact.getLastname() == null || (contact.getFirstname()
						+ contact.getLastname()).length() == 0)) {
					pinyin = characterParser.getSpelling(contact.getLastname() + contact.getFirstname());
				} else {
					pinyin = characterParser.getSpelling("\"未知\"");

				}

				System.out.println(pinyin);
				System.out.println(pinyin.substring(0, 1));

				// getSpelling must return a non-empty string here, since substring(0, 1) throws on
				// an empty one.
				String sortString = pinyin.substring(0, 1).toUpperCase();
				// Example: a spelling "zhang" gives "Z"; one starting with a digit or symbol gets
				// the "#" bucket.
				if (sortString.matches("[A-Z]")) {
					contact.setPinyin(sortString.toUpperCase());
				} else {
					contact.setPinyin("#");
				}

			}

			// Sorted in place only after every contact has its letter set.
			Collections.sort(contactList, pinyinComparator);

			// A new adapter is built on each reload, replacing the one the side bar listener
			// reads.
			adapter = new MyContactListAdapter(contactList, activity);
			sortListView.setAdapter(adapter);

		} else {
			sideBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_contact, container, false);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 注册一个接收器；
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.nottingsoftware.invitemeeting.updateContact");
		// Assigned before registering and before initViews, both of which use it.
		activity = getActivity();
		activity.registerReceiver(receiver, filter);

		initViews();

	}

	@Override
	public void onDestroyView() {
		// Pairs with the registration in onActivityCreated, which registers a new receiver each
		// time the view is recreated.
		activity.unregisterReceiver(receiver);
		super.onDestroyView();
	}

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra defaults to 0, so a broadcast without "action" also reloads.
			int action = intent.getIntExtra("action", 0);
			Log.i("MyReceiver.message", String.valueOf(action));
			switch (action) {
			case 0:
				getMyContacts();
				break;
			default:
				ToastUtil.show(context, "更新失败！");
				break;
			}
		}
	}

}
