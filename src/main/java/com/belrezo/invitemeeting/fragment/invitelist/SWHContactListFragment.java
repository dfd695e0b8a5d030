/*
 * Shows the app's own stored contacts for the exhibition in the fragment arguments, grouped by the
 * first pinyin letter of each name, and sends an email invitation straight from each row. Every
 * onResume, getContacts shows the progress bar and posts getAppContactsRunnable, which replaces
 * contactList from ContactDBManager and messages handler. The handler tags each contact with an
 * A–Z or "#" letter, sorts the list with PinyinComparator and attaches the adapter. The adapter
 * draws a group header at the first row of each letter, and the SideBar jumps to that row through
 * the same section lookup.
 */
package com.belrezo.invitemeeting.fragment.invitelist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.activity.ContactDetailActivity;
import com.belrezo.invitemeeting.customui.sortlistview.CharacterParser;
import com.belrezo.invitemeeting.customui.sortlistview.PinyinComparator;
import com.belrezo.invitemeeting.customui.sortlistview.SideBar;
import com.belrezo.invitemeeting.database.manager.ContactDBManager;
import com.belrezo.invitemeeting.database.manager.InvitemeetDBManager;
import com.belrezo.invitemeeting.http.ImageLoader;
import com.belrezo.invitemeeting.http.httphandler.InviteRegJsonHandler;
import com.belrezo.invitemeeting.http.httphelper.HttpMyExhibitonHelper;
import com.belrezo.invitemeeting.model.Contact;
import com.belrezo.invitemeeting.model.Invitemeet;
import com.belrezo.invitemeeting.model.MyExhibition;
import com.belrezo.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SWHContactListFragment extends Fragment {
	ProgressBar progressBar;
	ListView lv_contactList;
	SWHContactListAdapter adapter;
	Activity activity;

	MyExhibition myExhibition;
	/**
	 * Replaced as a whole by getAppContactsRunnable rather than changed in place; the adapter and
	 * the side-bar listener always read the current reference.
	 */
	List<Contact> contactList = new ArrayList<Contact>();

	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	SideBar sideBar;
	TextView dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myExhibition = (MyExhibition) getArguments()
				.getSerializable("myExhibition");
		activity = getActivity();
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		// Built early but attached to the ListView only in handler, once the first load has been
		// sorted.
		adapter = new SWHContactListAdapter(activity, myExhibition);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView() {
		progressBar = (ProgressBar) activity.findViewById(R.id.invite_swh_pb_loading);
		sideBar = (SideBar)activity.findViewById(R.id.sidrbar);		
		dialog = (TextView)activity.findViewById(R.id.dialog);	
		// The SideBar is given the dialog TextView, and each touched letter goes to
		// MyOnTouchingLetterChangedListener.
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new MyOnTouchingLetterChangedListener());
		lv_contactList = (ListView) activity.findViewById(R.id.lv_invitelist);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_invite_swhcontact, container,
				false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume rebuilds both the list and each row's invited flag whenever
		// the fragment comes back to the foreground.
		getContacts();
	}

	/*
	 * 获取联系人信息
	 */
	private void getContacts() {
		progressBar.setVisibility(View.VISIBLE);
		// The database load runs on the thread of the handler's Looper, not on a separate thread.
		handler.post(getAppContactsRunnable);
	}

	/*
	 * 获取是否邀请成功
	 */
	public void inviteCallBack(JSONObject jsonObject, String contactId,
			String exhibitionId) {		
		/*
		 * status 0:邀请成功 32001:已邀请过该好友，不能重复邀请
		 * 32003:展会报名时间已经结束，不能邀请还没参加的好友 33002:两个人不是好友关系
		 */
		int status = -1;
		try {
			status = jsonObject.getInt("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		switch (status) {
		// The invite is recorded locally with invite_status 1, and getView's isInvited check then
		// hides the button for this contact.
		case 0:
			// 数据库记录邀请
			InvitemeetDBManager invitemeetDBManager = new InvitemeetDBManager(
					activity);

			Invitemeet invitemeet = new Invitemeet();
			invitemeet.setContact_id(contactId);
			invitemeet.setExhibition_id(exhibitionId);
			invitemeet.setUser_id(InviteMeetingAPP.loginer.getId());
			invitemeet.setInvite_status(1);
			invitemeetDBManager.addInvitemeet(invitemeet);
			break;

		case 32001:
			ToastUtil.show(activity, "已邀请过该好友，不能重复邀请");
			break;
		case 32003:
			ToastUtil.show(activity, "展会报名时间已经结束，不能邀请还没参加的好友");
			break;
		case 33002:
			ToastUtil.show(activity, "邀请失败,对方已经不是你的好友");
			break;
		default:
			break;
		}
		// 刷新界面
		getContacts();
		handler.post(getAppContactsRunnable);
	}
	

	Runnable getAppContactsRunnable  = new Runnable() {
		
		@Override
		public void run() {
			ContactDBManager contactDBManager = new ContactDBManager(activity);
			// This swaps in a new list object, which the adapter sees at once because it reads the
			// field and keeps no copy.
			contactList = contactDBManager.getContactsForInvite();
			Message msg = new Message();
			// The empty message only hands control to handler, which prepares the new list for
			// display.
			handler.sendMessage(msg);
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			String pinyin;
			String contactFullName;
			// Each contact is tagged with one letter: a full name whose spelling starts with "z"
			// gets "Z", and one whose spelling starts with a digit or another non-Latin character
			// gets "#".
			for (int i = 0; i < contactList.size(); i++) {
				Contact contact = contactList.get(i);
				contactFullName = contact.getLastname()+contact.getFirstname(); 
				// An empty name is spelled as the "[未编辑]" placeholder, so substring(0, 1) on the
				// next line gets a non-empty input here.
				pinyin = characterParser.getSpelling(contactFullName.length()==0?"[未编辑]":contactFullName);
				String sortString = pinyin.substring(0, 1).toUpperCase();

				if (sortString.matches("[A-Z]")) {
					contact.setPinyin(sortString.toUpperCase());
				} else {
					contact.setPinyin("#");
				}
			}
			
			// 根据a-z进行排序源数据
			Collections.sort(contactList, pinyinComparator);
			
			// Setting the adapter again rebuilds every row from the new list; progressBar is
			// hidden only after that.
			lv_contactList.setAdapter(adapter);
			progressBar.setVisibility(View.GONE);
		}
	};

	public class SWHContactListAdapter extends BaseAdapter implements
			SectionIndexer {
		Context context;
		LayoutInflater inflater;
		ImageLoader imageLoader;
		MyExhibition myExhibition;

		public SWHContactListAdapter(Context context,
				MyExhibition myExhibition) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			imageLoader = new ImageLoader(context, 50, 50,
					R.drawable.default_icon_s);
			this.myExhibition = myExhibition;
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
		public View getView(int position, View view, ViewGroup parent) {
			final Contact contact = contactList.get(position);

			ViewHolder viewholder;

			if (view == null) {
				viewholder = new ViewHolder();

				view = inflater.inflate(R.layout.fragment_contact_row, null);
				viewholder.fl_icon = (FrameLayout) view
						.findViewById(R.id.contact_fl_icon);
				viewholder.iv_icon = (ImageView) view
						.findViewById(R.id.contact_icon1);
				viewholder.tv_info = (TextView) view
						.findViewById(R.id.contact_info);
				viewholder.tv_info1 = (TextView) view
						.findViewById(R.id.contact_info1);
				viewholder.tv_grouptitle = (TextView) view
						.findViewById(R.id.contact_grouptitle);
				viewholder.tv_name = (TextView) view
						.findViewById(R.id.contact_name);
				viewholder.contact_ll_title = (LinearLayout) view
						.findViewById(R.id.contact_ll_title);
				viewholder.contact_ll_item = (LinearLayout) view
						.findViewById(R.id.contact_contactitem);
				viewholder.bt_invite = (Button) view
						.findViewById(R.id.contact_bt_invite);
				viewholder.tv_invited = (TextView) view
						.findViewById(R.id.contact_tv_invited);
				view.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) view.getTag();
			}

			/*
			 * 判断是否已经邀请过了
			 */
			InvitemeetDBManager invitemeetDBManager = new InvitemeetDBManager(
					context);
			// This is looked up fresh on every bind, so a recycled row never shows another
			// contact's invited state.
			viewholder.isInvited = invitemeetDBManager.isInvited(
					contact.getId(), myExhibition.getId());
			
			
			// 根据position获取分类的首字母的Char ascii值
			int section = getSectionForPosition(position);

			// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
			if (position == getPositionForSection(section)) {
				viewholder.contact_ll_title.setVisibility(View.VISIBLE);
				viewholder.tv_grouptitle.setText(contact.getPinyin());
				viewholder.contact_ll_title.setClickable(false);
			} else {
				viewholder.contact_ll_title.setVisibility(View.GONE);
			}

			// 设置控件数据
			setView(viewholder, contact);

			return view;
		}

		@SuppressWarnings("deprecation")
		private void setView(final ViewHolder viewholder,
				final Contact contact) {
			viewholder.tv_info1.setVisibility(View.GONE);
			imageLoader.DisplayImage(contact.getImg(), viewholder.iv_icon);
			// 名字
			viewholder.tv_name
					.setText((contact.getFirstname()+contact.getLastname()).length() == 0 ? "[未编辑]"
							: contact.getLastname()+contact.getFirstname());
			// 公司
			viewholder.tv_info
			.setText(contact.getCompanyname() == null
			|| contact.getCompanyname().length() == 0 ? "[未编辑]"
			: contact.getCompanyname());
			
			/*
			 * 判断是否已经邀请过了
			 */
			if (viewholder.isInvited) {
				viewholder.bt_invite.setVisibility(View.GONE);
				viewholder.tv_invited.setVisibility(View.VISIBLE);
				// This branch has to run before the email check, because the email check overrides
				// the button and label state it sets.
				viewholder.tv_invited.setText(R.string.mymeet_invite_invited);
			} else {
				viewholder.bt_invite.setVisibility(View.VISIBLE);
				viewholder.tv_invited.setVisibility(View.GONE);
			}
			/*
			 * 判断是否有邮箱地址，如果没有，将不显示按钮
			 */
			if (contact.getEmail().length() == 0) {
				viewholder.bt_invite.setVisibility(View.GONE);
				viewholder.tv_invited.setVisibility(View.VISIBLE);
				viewholder.tv_invited.setText("对方没有邮箱");
			}

			viewholder.bt_invite.setOnClickListener(new View.OnClickListener() {						
				@Override
				public void onClick(View v) {
					// This blocks repeated taps while the request is in flight; on the next bind
					// setOnClickListener makes the button clickable again.
					v.setClickable(false);
					HttpMyExhibitonHelper httpMyExhibitonHelper = new HttpMyExhibitonHelper(context);
					RequestParams params = new RequestParams();
					params.put("token", InviteMeetingAPP.loginer.getToken());
					params.put("contact_id", contact.getId());
					params.put("exhibition_id", myExhibition.getId());
					try {
						// The reply handler is given this fragment, the contact id and the
						// exhibition id, which are the arguments that inviteCallBack takes.
						httpMyExhibitonHelper.inviteReg(params, new InviteRegJsonHandler(SWHContactListFragment.this, contact.getId(), myExhibition.getId()));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			
			// A tap anywhere else on the row opens the contact's detail screen instead of
			// inviting.
			viewholder.contact_ll_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,ContactDetailActivity.class);
					intent.putExtra("contact", contact);
					context.startActivity(intent);
				}
			});
		}

		public class ViewHolder {
			FrameLayout fl_icon;
			ImageView iv_icon;
			TextView tv_name;
			TextView tv_info;
			TextView tv_info1;
			TextView tv_grouptitle;
			LinearLayout contact_ll_title;
			LinearLayout contact_ll_item;
			Button bt_invite;
			TextView tv_invited;
			boolean isInvited;
		}

		@Override
		public int getSectionForPosition(int position) {
			// The section is the character code of the contact's letter tag, for example 65 for
			// "A" and 35 for "#".
			return contactList.get(position).getPinyin().charAt(0);
		}

		@Override
		public int getPositionForSection(int sectionIndex) {
			// This is a linear scan that returns the first row whose upper-cased tag equals the
			// section code, or -1 if no contact has that letter.
			for (int i = 0; i < getCount(); i++) {
				String sortStr = contactList.get(i).getPinyin();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == sectionIndex) {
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

	public class MyOnTouchingLetterChangedListener implements
	SideBar.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(String s) {
			// 该字母首次出现的位置
			int position = adapter.getPositionForSection(s.charAt(0));
			// Letters with no contacts give -1, and the list stays where it is.
			if (position != -1) {
				lv_contactList.setSelection(position);
			}

		}

	}
}
