/*
 * Lists the device's address-book contacts so that each one can be invited to the exhibition
 * passed in the fragment arguments. onCreate builds the adapter and an empty contactList,
 * registers MyReceiver and calls getContacts, which starts a background thread that calls
 * GetPhoneContactUtil. MyReceiver takes the LocalContact list from each matching broadcast, wraps
 * every entry in a Contact, appends it to contactList and messages handler so the ListView
 * redraws. The list, the receiver and the adapter all share the one contactList field, and
 * onDestroy unregisters the receiver before it drops that list.
 */
package com.belrezo.invitemeeting.fragment.invitelist;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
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
import android.widget.TextView;

import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.activity.myexhibition.SelectInvitetionActivity;
import com.belrezo.invitemeeting.constants.AppConstants;
import com.belrezo.invitemeeting.database.manager.InvitemeetDBManager;
import com.belrezo.invitemeeting.http.ImageLoader;
import com.belrezo.invitemeeting.model.Contact;
import com.belrezo.invitemeeting.model.Invitemeet;
import com.belrezo.invitemeeting.model.MyExhibition;
import com.belrezo.invitemeeting.model.custommodel.LocalContact;
import com.belrezo.util.GetPhoneContactUtil;
import com.belrezo.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneContactListFragment extends Fragment {
	ProgressBar progressBar;
	ListView lv_contactList;
	PhoneContactListAdapter adapter;
	Activity activity;

	MyExhibition myExhibition;
	/**
	 * Filled only by MyReceiver and emptied by getContacts; the adapter reads this field directly
	 * rather than holding its own copy.
	 */
	List<Contact> contactList;

	private GetPhoneContactUtil contactUtil;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it receives broadcasts for the
	 * whole life of the fragment.
	 */
	MyReceiver receiver;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The views live in the activity's layout and are looked up through the activity, so this
		// has to wait until the activity has been created.
		initView();
	}

	private void initView() {
		progressBar = (ProgressBar) activity.findViewById(R.id.invite_phone_pb_loading);
		lv_contactList = (ListView) activity.findViewById(R.id.lv_invitelist2);
		// The adapter was already built in onCreate, so it is attached here even if contactList is
		// still empty.
		lv_contactList.setAdapter(adapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myExhibition = (MyExhibition) getArguments()
				.getSerializable("myExhibition");
		activity = getActivity();

		contactUtil = new GetPhoneContactUtil(activity);

		adapter = new PhoneContactListAdapter(activity, myExhibition);
		contactList = new ArrayList<Contact>();

		// The receiver is registered before getContacts starts the loader thread, so no broadcast
		// is sent before something is listening for it.
		registerReceiver();
		getContacts();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_invite_phonecontact,
				container, false);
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
			// If the key is missing or is not an int, status stays -1 and the default branch is
			// taken, so nothing is recorded and no toast is shown.
			status = jsonObject.getInt("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		switch (status) {
		// A successful invite is stored locally with invite_status 1, and getView reads that
		// record back through isInvited to hide the button for this contact.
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
	}

	/*
	 * 获取联系人信息
	 */
	private void getContacts() {
		// The contacts come again in full, so the rows already listed go first.
		contactList.clear();
		adapter.notifyDataSetChanged();
		// The contact query runs off the calling thread; its results come back only through
		// MyReceiver, not through a return value.
		new Thread() {
			@Override
			public void run() {
				contactUtil.getPhoneContactsForReceiver();
			}
		}.start();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// adapter is set in onCreate, so the refresh branch is the one normally taken, and it
			// redraws the rows that MyReceiver has just appended.
			if (adapter == null) {
				adapter = new PhoneContactListAdapter(activity, myExhibition);
				lv_contactList.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onDestroy() {
		unregisterReceiver();
		// The receiver is unregistered first, so no later broadcast can append to the list after
		// it is set to null.
		contactList = null;
		super.onDestroy();
	}

	// 注册接收者
	private void registerReceiver() {
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		// Only broadcasts with this action reach MyReceiver.
		filter.addAction("com.belrezo.invitemeeting.GET_PHONE_CONTACT");
		// From Android 13 RECEIVER_NOT_EXPORTED delivers only broadcasts sent from within this app;
		// before that the app's signature permission does.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(receiver, filter, AppConstants.RECEIVER_PERMISSION, null);
		}
	}

	// 解绑接收者
	private void unregisterReceiver() {
		activity.unregisterReceiver(receiver);
	}

	// 接收者
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// 获取传递过来的参数
			@SuppressWarnings("unchecked")
			List<LocalContact> localContactList = (List<LocalContact>) intent
					.getSerializableExtra("contactList");
			// Rows are appended to the end of the list, so the list shows them in the order in
			// which the broadcasts carried them.
			for (LocalContact localContact : localContactList) {
				Contact contact = new Contact();
				contact.setLocalContact(localContact);
				contactList.add(contact);
			}
			// The refresh goes through handler, which redraws the list from the contactList that
			// was just extended.
			Message msg = new Message();
			msg.arg1 = 2;
			handler.sendMessage(msg);

		}
	}

	public class PhoneContactListAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;
		ImageLoader imageLoader;
		MyExhibition myExhibition;

		public PhoneContactListAdapter(Context context,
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
			// Positions index straight into the shared contactList, so the list must not shrink
			// between getCount and getView.
			final Contact contact = contactList.get(position);

			ViewHolder viewholder;

			// A new row view is inflated only when the ListView has none to recycle; recycled rows
			// keep their ViewHolder in the view tag.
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
			// This is checked against the database on every bind, so a recycled row never keeps
			// the invited flag of the contact it showed before.
			viewholder.isInvited = invitemeetDBManager.isInvited(
					contact.getId(), myExhibition.getId());

			// 设置控件数据
			setView(viewholder, contact);

			return view;
		}

		@SuppressWarnings("deprecation")
		private void setView(final ViewHolder viewholder,
				final Contact contact) {
			// Phone contacts have no group header, second info line or icon, so these are always
			// hidden.
			viewholder.contact_ll_title.setVisibility(View.GONE);
			viewholder.tv_info1.setVisibility(View.GONE);
			viewholder.fl_icon.setVisibility(View.GONE);
			// 名字
			viewholder.tv_name.setText(contact.getLocalContact().getName()
					.length() == 0 ? "[未编辑]" : contact.getLocalContact()
					.getName());
			// 手机或邮箱
			String touchInfo;
			// Email is preferred over phone number: a contact with the emails {"x@y"} and any
			// phone shows "x@y", and one with no email shows its first phone number.
			if (contact.getLocalContact().getEmail().length > 0) {
				try {
					touchInfo = contact.getLocalContact().getEmail()[0];
				} catch (Exception e) {
					touchInfo = "[未知]";
				}
			} else {
				// The catch turns a missing phone number, such as an empty array, into "[未知]"
				// instead of failing the whole row.
				try {
					touchInfo = contact.getLocalContact().getPhonenum()[0];
				} catch (Exception e) {
					touchInfo = "[未知]";
				}
			}
			viewholder.tv_info.setText(touchInfo);
			// The button and the "invited" label are always opposite, so exactly one of them is
			// visible on each row.
			viewholder.bt_invite.setVisibility(viewholder.isInvited ? View.GONE : View.VISIBLE);
			viewholder.tv_invited.setVisibility(viewholder.isInvited ? View.VISIBLE : View.GONE);

			// The button opens the invitation picker with the row's contact and the exhibition as
			// extras; the invite itself is not sent from this screen.
			viewholder.bt_invite.setOnClickListener(new View.OnClickListener() {						
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,SelectInvitetionActivity.class);
					intent.putExtra("contact", contact);
					intent.putExtra("myExhibition", myExhibition);
					activity.startActivity(intent);
				}
			});
			
		}

		/**
		 * Caches the row's child views to avoid findViewById on every bind; isInvited is refreshed
		 * in getView before setView reads it.
		 */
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
	}
}
