/*
 * Shows the user's chat sessions from the local database, sorted, and opens a chat when a session
 * is tapped or the contact list from the write icon. The list is reloaded each time the fragment
 * starts. The broadcast receiver is registered in onStart and unregistered in onStop, so
 * broadcasts are only handled between those two calls. A refresh broadcast reloads the list from
 * the database. A new-message broadcast asks SessionDataManager for sessions and adds an
 * "isShowNotification" value of "NO" to the broadcast's result extras.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.activity.chat.ChatActivity;
import com.belrezo.invitemeeting.activity.chat.ContactListActivity;
import com.belrezo.invitemeeting.adapter.SessionListAdapter;
import com.belrezo.invitemeeting.database.manager.MessageDBManager;
import com.belrezo.invitemeeting.database.manager.SessionDBManager;
import com.belrezo.invitemeeting.http.datamanager.SessionDataManager;
import com.belrezo.invitemeeting.model.Session;
import com.belrezo.util.VibratorUtil;

import java.util.Collections;
import java.util.List;

/**
 * 消息界面
 */
public class FragmentSMS extends Fragment
{
	//标识
	Activity activity;
	/**
	 * Built once in onActivityCreated and reused for every register and unregister pair in onStart
	 * and onStop.
	 */
	MyReceiver receiver;
	IntentFilter filter;
	
	//视图对象
	ImageView iv_sms_write;
	ListView lv_sms;
	
	//适配器
	SessionListAdapter adapter;
	
	SessionDBManager sessionDBManager;
	MessageDBManager messageDBManager;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_information, container, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity=getActivity();
		//广播
		receiver = new MyReceiver();
		filter = new IntentFilter();
		// A higher priority puts this receiver earlier in an ordered broadcast, so its result
		// extras reach the receivers that run after it.
		filter.setPriority(800);
		filter.addAction("org.androidpn.client.NEW_MESSAGE");
		filter.addAction("com.invitemeeting.session.refurbish");
		//抓取View
		initView();
		
		sessionDBManager=new SessionDBManager(activity);
		messageDBManager=new MessageDBManager(activity);
		
		adapter=new SessionListAdapter(activity);
		lv_sms.setAdapter(adapter);
	}

	/**
	 * 抓取VIew
	 */
	private void initView() {
		//写消息
		iv_sms_write=(ImageView) activity.findViewById(R.id.sms_write);
		iv_sms_write.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(activity, ContactListActivity.class);
				startActivity(intent);
			}
		});
		
		//消息列表
		lv_sms=(ListView) activity.findViewById(R.id.information_lv);
		lv_sms.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3)
			{
				Intent intent = new Intent(activity, ChatActivity.class);
				// position indexes adapter.sessionList, which getSessionList refills in place, so
				// rows and sessions stay aligned. Only sessions of type 1 get a contactId extra;
				// any other type opens ChatActivity without one.
				Session session=adapter.sessionList.get(position);
				if (session.getType()==1) {
					intent.putExtra("contactId", session.getContactId());
				}
				
				//更新信息已读
				messageDBManager.updateMessageStatus(session.getId());
				
				activity.startActivity(intent);
			}
		});
	}
	
	@Override
	public void onStart() {
		// Registration must stay paired with the unregister in onStop; unregisterReceiver throws
		// IllegalArgumentException for a receiver that is not registered.
		activity.registerReceiver(receiver, filter);
		getSessionList();
		super.onStart();
	}

	@Override
	public void onStop()
	{
		activity.unregisterReceiver(receiver);
		super.onStop();
	}

	//获取聊天session列表
	private void getSessionList(){
		List<Session> list=sessionDBManager.getSessionList();
		// Collections.sort relies on Session's natural ordering, so Session must be Comparable.
		Collections.sort(list);
		
		// The adapter keeps its own list object; it is cleared and refilled rather than replaced,
		// and then notifyDataSetChanged redraws the rows.
		adapter.sessionList.clear();
		adapter.sessionList.addAll(list);
		adapter.notifyDataSetChanged();
	}
	/**
	 * 该类用于接收系统广播或者activity广播
	 *
	 */
	public class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.e("广播","FragmentSMS收到广播");
			// For a new message, sessions are fetched through SessionDataManager, and the result
			// extras carry "isShowNotification" as "NO" to any later receivers.
			if(action.equals("org.androidpn.client.NEW_MESSAGE"))
			{
				SessionDataManager sessionDataManager = new SessionDataManager(context);
				sessionDataManager.getSessions();
				Bundle bundle = intent.getExtras();
				bundle.putString("isShowNotification", "NO");
				intent.putExtras(bundle);
				setResultExtras(bundle);
			}else if (action.equals("com.invitemeeting.session.refurbish")) {
				// A refresh reads the list again from the database and then calls VibratorUtil
				// with the host activity.
				getSessionList();
				VibratorUtil.Vibrate(activity, 100);
			}
		}
	}
}
