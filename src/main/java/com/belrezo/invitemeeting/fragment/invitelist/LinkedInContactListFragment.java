/*
 * Lists the current user's LinkedIn connections, each with an invite button, for the exhibition
 * passed in the "myExhibition" argument. showLinkedInContacts with isLoad true stores the API
 * client, shows progress and starts the single loading thread. That thread fetches connections and
 * copies each Person into a Contact. The handler then puts those contacts into
 * contactListForLinkedin on its own thread; the adapter reads that shared list. Pressing invite
 * sends a LinkedIn message with an exhibition link on a new thread through the same client.
 */
package com.belrezo.invitemeeting.fragment.invitelist;

import android.app.Activity;
import android.content.Context;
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

import com.google.code.linkedinapi.client.LinkedInApiClient;
import com.google.code.linkedinapi.client.LinkedInApiClientException;
import com.google.code.linkedinapi.schema.Connections;
import com.google.code.linkedinapi.schema.Person;
import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.database.manager.InvitemeetDBManager;
import com.belrezo.invitemeeting.http.ImageLoader;
import com.belrezo.invitemeeting.model.Contact;
import com.belrezo.invitemeeting.model.MyExhibition;
import com.belrezo.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class LinkedInContactListFragment extends Fragment {
	Activity activity;

	//自定义控件
	ListView lv_contactList;
	ProgressBar pb_loading;
	/**
	 * setView draws every row's avatar through this loader.
	 */
	ImageLoader imageLoader4LinkedIn;

	//从LinkedIn获取到的联系人列表
	LinkedInApiClient client;
	List<Contact> contactListForLinkedin;
	//数据
	MyExhibition myExhibition;
	//adapter
	LinkedInContactListAdapter linkedInContactListAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// This is the adapter's list, which the handler fills from the loading thread's result. It
		// exists before the adapter does, because getCount reads it.
		contactListForLinkedin = new ArrayList<Contact>();

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		//获取传值
		myExhibition = (MyExhibition) getArguments().getSerializable("myExhibition");

		//初始化全局变量
		activity = getActivity();

		//实例化ImageLoader
		imageLoader4LinkedIn = new ImageLoader(activity, false, 50, 50,
				R.drawable.default_icon_s);

		//实例化适配器
		linkedInContactListAdapter = new LinkedInContactListAdapter(activity,myExhibition);

		//控件初始化
		initView();
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		//抓取控件
		pb_loading = (ProgressBar) activity.findViewById(R.id.invite_pb_loading);
		// Found through the activity, because onActivityCreated runs after onCreateView has
		// returned this fragment's layout.
		lv_contactList = (ListView) activity.findViewById(R.id.lv_invitelist3);

		//为listview绑定adapter
		lv_contactList.setAdapter(linkedInContactListAdapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_invite_linkedincontact,
				container, false);
	}

	/**
	 * 显示或者获取LinkedIn联系人
	 * @param isLoad		是否在显示联系人
	 */
	public void showLinkedInContacts(LinkedInApiClient client,boolean isLoad) {
		//判断是否在显示联系人
		if (isLoad) {
			//显示加载动画
			pb_loading.setVisibility(View.VISIBLE);
			// Stored before the thread starts, since both the loading thread and the invite
			// threads call this client.
			this.client=client;
			//从网络获取
			threadForGetLinkedInPerson.start();
		}
	}

	/**
	 * linkedin联系人信息适配器
	 */
	public class LinkedInContactListAdapter extends BaseAdapter {

		// 定义Context
		Context context;

		// 定义LayoutInflater
		LayoutInflater inflater;

		ImageLoader imageLoader;
		MyExhibition myExhibition;

		// 定义ViewHolder
		public class ViewHolder {
			FrameLayout fl_icon;
			ImageView iv_icon;
			TextView tv_name,tv_grouptitle,tv_info,tv_info1;
			Button bt_invite;
			TextView tv_invited;
			LinearLayout contact_ll_title,contact_ll_item;
			boolean isInvited;									//是否邀请过
		}

		public LinkedInContactListAdapter(Context context,MyExhibition myExhibition) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);

			//初始化联系人头像缓存
			imageLoader = new ImageLoader(context,50, 50,
					R.drawable.default_icon_s);
			
			this.myExhibition=myExhibition;
		}

		@Override
		public int getCount() {
			// The count follows the shared list, which changes only when the handler replaces its
			// contents.
			return contactListForLinkedin.size();
		}

		@Override
		public Object getItem(int position) {
			return contactListForLinkedin.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			//获取当前行数据
			Contact contact = contactListForLinkedin.get(position);
			ViewHolder viewholder;
			//获取convertView
			if (convertView == null) {
				viewholder=new ViewHolder();
				convertView = inflater.inflate(R.layout.fragment_contact_row,
						null);
				//抓取控件
				viewholder.fl_icon = (FrameLayout) convertView.findViewById(R.id.contact_fl_icon);
				viewholder.iv_icon = (ImageView) convertView.findViewById(R.id.contact_icon1);
				viewholder.tv_info = (TextView) convertView.findViewById(R.id.contact_info);
				viewholder.tv_info1=(TextView) convertView.findViewById(R.id.contact_info1);
				viewholder.tv_grouptitle = (TextView) convertView
						.findViewById(R.id.contact_grouptitle);
				viewholder.tv_name = (TextView) convertView
						.findViewById(R.id.contact_name);
				viewholder.contact_ll_title = (LinearLayout) convertView
						.findViewById(R.id.contact_ll_title);
				viewholder.contact_ll_item = (LinearLayout) convertView.findViewById(R.id.contact_contactitem);

				viewholder.bt_invite=(Button) convertView.findViewById(R.id.contact_bt_invite);
				viewholder.tv_invited=(TextView) convertView.findViewById(R.id.contact_tv_invited);

				convertView.setTag(viewholder);
			}else {
				viewholder=(ViewHolder) convertView.getTag();
			}
			
			InvitemeetDBManager invitemeetDBManager=new InvitemeetDBManager(context);
			// Queried from the database each time a row is drawn, keyed by the contact id and the
			// exhibition id.
			viewholder.isInvited=invitemeetDBManager.isInvited(contact.getId(), myExhibition.getId());
			
			setView(viewholder,contact);
			return convertView;
		}

		private void setView(ViewHolder viewholder, Contact contact) {
			viewholder.contact_ll_title.setVisibility(View.GONE);

			imageLoader4LinkedIn.DisplayImage(contact.getImg(), viewholder.iv_icon);
			viewholder.fl_icon.setVisibility(View.VISIBLE);
			// Last name and first name are joined with no separator, so "Li" and "Wei" give
			// "LiWei". When both are empty the row shows "[未编辑]".
			String name = contact.getLastname() + contact.getFirstname();
			viewholder.tv_name.setText(name.length() == 0 ? "[未编辑]" : name);
			viewholder.tv_info.setVisibility(View.VISIBLE);
			viewholder.tv_info1.setVisibility(View.VISIBLE);
			// The loader always sets the company to "", so a headline of "Engineer" shows as
			// "Engineer-".
			viewholder.tv_info.setText(contact.getPosition() + "-"
					+ contact.getCompanyname());
			viewholder.tv_info1
			.setText(contact.getAddress());

			//按钮点击
			viewholder.bt_invite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// sendMessage goes over the network, so it runs off the main thread. The toast
					// shows at once, without waiting for the send to finish; a failed send is told
					// afterwards.
					new Thread(){
						@Override
						public void run() {
							List<String> idList=new ArrayList<String>();
							// One recipient, this contact's id. The message body is the greeting
							// with the exhibition title, followed by a link carrying the
							// exhibition id.
							idList.add(contact.getId());
							String url="http://www.exhibit-host.example/InviteMeetingWeb/front/exhibitionDes_mobile.html?exhibitionId="+myExhibition.getId();
							StringBuffer sb=new StringBuffer();
							sb.append("你好，我参加了“");
							sb.append(myExhibition.getTitle());
							sb.append("”，诚邀你在展览会上见面。期望你点击下面的链接接受我的邀请");
							sb.append(url);
							try {
								client.sendMessage(idList, "展会邀请", sb.toString());
							} catch (LinkedInApiClientException e) {
								e.printStackTrace();
								// The failure toast is posted to the UI thread, because this code
								// runs on the worker thread.
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										ToastUtil.show(activity, "邀请发送失败！");
									}
								});
							}
						};
					}.start();
					
					//弹出提示
					ToastUtil.show(activity, "邀请已发出！");
				}
			});
		}
	}

	/**
	 * 获取LinkedIn好友列表的线程
	 */
	Thread threadForGetLinkedInPerson = new Thread() {
		@Override
		public void run() {
			// 调用API接口
			List<Person> persons = new ArrayList<Person>();
			boolean loaded = true;
			try {
				Connections connections = client
						.getConnectionsForCurrentUser();
				persons = connections.getPersonList();
			} catch (LinkedInApiClientException e) {
				// No network or an API error: the handler ends the loading and says so.
				e.printStackTrace();
				loaded = false;
			}
			// Filled here and handed to the handler, which puts it into the adapter's list on the
			// main thread.
			List<Contact> contacts = new ArrayList<Contact>();
			// 迭代集合，取出每个个体
			for (Person person : persons) {
				Contact contactForLinkedin = new Contact();
				contactForLinkedin.setId(person.getId());
				contactForLinkedin.setFirstname(person.getFirstName());
				contactForLinkedin.setLastname(person.getLastName());
				contactForLinkedin.setImg(person.getPictureUrl());
				// 职务
				contactForLinkedin
						.setPosition(person.getHeadline() == null ? "" : person
								.getHeadline());
				// 地址
				if (person.getLocation() != null
						&& person.getLocation().getName() != null) {
					contactForLinkedin.setAddress(person.getLocation()
							.getName());
				} else {
					// A missing location or location name becomes "--".
					contactForLinkedin.setAddress("--");
				}
				// 公司名
				contactForLinkedin.setCompanyname("");

				contacts.add(contactForLinkedin);
			}
			// Sent once, after every person is copied; arg1 is 3 once loaded, 0 after a failure.
			Message msg = new Message();
			// The handler treats 3 as a finished load; any other value shows the failure toast.
			msg.arg1 = loaded ? 3 : 0;
			msg.obj = contacts;
			handler.sendMessage(msg);
		}
	};
	// 线程Handler
	Handler handler = new Handler() {
		// This Handler is built without a Looper, so it runs on the looper of the thread that
		// constructed the fragment.
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// The list is cleared before adding, so a failed load leaves an empty list rather than
			// stale contacts.
			contactListForLinkedin.clear();
			contactListForLinkedin.addAll((List<Contact>) msg.obj);
			if (msg.arg1 != 3) {
				ToastUtil.show(activity, "获取LinkedIn联系人失败");
			}
			//为listview绑定adapter
			if (linkedInContactListAdapter==null) {
				linkedInContactListAdapter = new LinkedInContactListAdapter(
						activity,myExhibition);
			}
			//为listview绑定adapter
			lv_contactList.setAdapter(linkedInContactListAdapter);
			//关闭加载动画
			pb_loading.setVisibility(View.GONE);
		}
	};
}
