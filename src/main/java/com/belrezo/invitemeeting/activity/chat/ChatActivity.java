/*
 * Shows one conversation with the contact named by the "contactId" extra. onCreate looks up that
 * contact and its session id in local tables, builds the list with a hidden load-more header, and
 * wires up scrolling and sending. Messages reach the list from the local message table through
 * getNewChat or getOldChat; both append through refurbishListView, which then scrolls to the
 * bottom. A send goes to the server, and SendCallBack saves the returned session and message
 * locally before reading new messages again. While the screen is visible, a receiver with priority
 * 800 handles new-message and session-refresh broadcasts.
 */
package com.belrezo.invitemeeting.activity.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.adapter.ChatListAdapter;
import com.belrezo.invitemeeting.database.manager.ContactDBManager;
import com.belrezo.invitemeeting.database.manager.MessageDBManager;
import com.belrezo.invitemeeting.database.manager.SessionDBManager;
import com.belrezo.invitemeeting.http.datamanager.SessionDataManager;
import com.belrezo.invitemeeting.http.httphandler.SendChatJsonHandler;
import com.belrezo.invitemeeting.http.httphelper.HttpChatHelper;
import com.belrezo.invitemeeting.model.Contact;
import com.belrezo.invitemeeting.model.Information;
import com.belrezo.invitemeeting.model.Message;
import com.belrezo.invitemeeting.model.Session;
import com.belrezo.util.ToastUtil;
import com.belrezo.util.VibratorUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends Activity {
	ListView lv_chat;
	List<Information> informationList;
	ChatListAdapter adapter;
	TextView tv_title;
	Button bt_send;
	EditText et_editbox;

	MessageDBManager messageDBManager;
	ContactDBManager contactDBManager;
	SessionDBManager sessionDBManager;
	HttpChatHelper chatHelper;

	Contact contact;
	/**
	 * Null or empty until a session exists. SendCallBack replaces it with the server's session_id,
	 * and getOldChat does nothing without it.
	 */
	String sessionId;
	/**
	 * Set only by getOldChat, from whether the last page was full. The scroll listener loads older
	 * messages only while it is true.
	 */
	boolean hasMore;

	View listViewHeader;
	LinearLayout ll_listviewheader;
	IntentFilter filter;
	MyReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat);

		receiver = new MyReceiver();
		filter = new IntentFilter();
		// Priority 800 lets this receiver handle ordered broadcasts before lower-priority
		// receivers, so the result extras it sets reach the receivers after it.
		filter.setPriority(800);
		filter.addAction("org.androidpn.client.NEW_MESSAGE");					//ChatActivity将取代home的广播拦截
		filter.addAction("com.invitemeeting.session.refurbish");				//刷新消息表

		String contactId=this.getIntent().getStringExtra("contactId");
		sessionDBManager = new SessionDBManager(this);
		// initView reads the contact to build the title, so the contact must be loaded before
		// initView is called.
		sessionId = sessionDBManager.getSessionId(contactId);
		contactDBManager = new ContactDBManager(this);
		contact = contactDBManager.getContactById(contactId);						//从dB中取得对应id的contact

		messageDBManager = new MessageDBManager(this);

		informationList = new ArrayList<Information>();
		adapter = new ChatListAdapter(this, contact);
		chatHelper=new HttpChatHelper(this);

		initView();

		//此处设置listView的头部加载更多
		listViewHeader = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.chat_loadmore, null);
		ll_listviewheader = (LinearLayout) listViewHeader.findViewById(R.id.chat_listviewheader);
		// The header is added before setAdapter, which older ListView versions require. It stays
		// hidden except while older messages are being requested.
		lv_chat.addHeaderView(listViewHeader);

		lv_chat.setAdapter(adapter);
		ll_listviewheader.setVisibility(View.GONE);
	}

	private void initView() {
		lv_chat = (ListView) findViewById(R.id.chat_lv);
		lv_chat.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// This runs on every scroll callback while the top row is visible, so each such
				// callback with hasMore true requests another page.
				if (firstVisibleItem == 0) {
					if (hasMore) {
						ll_listviewheader.setVisibility(View.VISIBLE);
						ToastUtil.show(ChatActivity.this, "加载更多");
						getOldChat();
					} else {
						if (null != ll_listviewheader)
							ll_listviewheader.setVisibility(View.GONE);
					}
				}
			}
		});

		tv_title = (TextView) findViewById(R.id.chat_title);
		// The title is last name followed by first name. When the joined text is empty, a
		// placeholder title is shown.
		tv_title.setText(("" + contact.getLastname() + contact.getFirstname()).length() == 0 ? "[未命名]"
		: ("" + contact.getLastname() + contact.getFirstname()));

		bt_send = (Button) findViewById(R.id.chat_bt_send);
		et_editbox = (EditText) findViewById(R.id.chat_et_editbox);
		bt_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String editboxInfo = et_editbox.getText().toString();
				// The box is cleared before the check, so an empty send only shows the warning.
				et_editbox.setText("");
				if (editboxInfo.length() == 0) {
					ToastUtil.show(ChatActivity.this, "消息内容不能为空！");
				} else {
					RequestParams params = new RequestParams();
					params.put("token", InviteMeetingAPP.loginer.getToken());
					params.put("receiver_id", contact.getId());
					params.put("info", editboxInfo);
					params.put("session_id", sessionId);
					// The typed text goes with the handler so it can still be stored after the box
					// has been cleared.
					chatHelper.send(params,
							new SendChatJsonHandler(ChatActivity.this, editboxInfo));
				}
			}
		});
	}
	@Override
	protected void onStart() {
		// The receiver is registered here and unregistered in onStop, so broadcasts are handled
		// only between the two calls. The list is then brought up to date from the table, and a
		// broadcast asks for the message count to be refreshed.
		registerReceiver(receiver, filter);
		getNewChat();


		//通知刷新消息数
		Intent intent1 = new Intent("refresh_messageNum");
		sendBroadcast(intent1, null);

		super.onStart();
	}

	@Override
	protected void onStop() {
		unregisterReceiver(receiver);

		super.onStop();
	}

	/**
	 * Status 0 means the server accepted the message. Its session_id replaces the current one, so
	 * the first message of a new chat gives later sends and loads a session. The session row and
	 * the message are then saved with the server's update_time. Any other status, or a reply
	 * missing a field, is only logged, and getNewChat still runs so the list matches the table.
	 */
	public void SendCallBack(JSONObject jsonObject, String sendInfo) {
		try {
			int status = jsonObject.getInt("status");
			switch (status) {
			case 0:
				JSONObject jsonData = jsonObject.getJSONObject("data");

				sessionId = jsonData.getString("session_id");
				String messageId = jsonData.getString("message_id");
				long updateTime = jsonData.getLong("update_time");

				//将该发出去的message和session存入对应表
				Session session = new Session(sessionId, contact.getId(), updateTime, InviteMeetingAPP.loginer.getId(), 1);
				session.setLastmessage(sendInfo);
				sessionDBManager.saveSession(session);
				Message message = new Message(messageId, InviteMeetingAPP.loginer.getId(), sessionId, "", sendInfo, updateTime, 1);
				messageDBManager.saveMessage(message);

				break;
			default:
				Log.e("未处理status:", String.valueOf(status));
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		getNewChat();
	}

	private void getOldChat() {
		if (sessionId != null && sessionId.length() != 0) {
			// When the list is empty the query starts from time 0.
			long topMessageSendTime = 0;
			if (adapter.messageList.size() != 0) {
				topMessageSendTime = adapter.messageList.get(0).getSendtime();//递增排序sendtime， get（0）为最上
			}

			List<Message> messageList = messageDBManager.getOldMessage(sessionId,
					topMessageSendTime);
			// A page of fewer than 15 rows ends paging: 15 rows keep hasMore true, while 14 turn
			// it off.
			if(messageList.size()<15)
				hasMore=false;
			else
				hasMore=true;
			refurbishListView(messageList);
		}
	}

	private void getNewChat() {
		long lastTime = 0;
		// With only one entry, lastTime stays 0, and refurbishListView drops that entry before
		// adding the results, so re-reading from time 0 does not show it twice. With two or more
		// entries, only messages after the newest shown one are requested.
		if (adapter.messageList.size() > 1) {
			lastTime =adapter.messageList.get(adapter.messageList.size()-1).getSendtime();//由于decreate 最底部在adapter末尾
		}

		List<Message> messageList = messageDBManager.getNewMessage(sessionId, lastTime);
		refurbishListView(messageList);
	}

	private void refurbishListView(List<Message> messageList) {
		if(adapter.messageList.size()==1){
			adapter.messageList.clear();
		}
		adapter.messageList.addAll(messageList);
		adapter.notifyDataSetChanged();
		lv_chat.setSelection(adapter.messageList.size() - 1);							//刷新至最底部
	}

	public void back(View view) {
		this.finish();
	}

	/**
	 * setResultExtras only works for ordered broadcasts; that is how the isShowNotification flag
	 * reaches later receivers of the new-message action.
	 */
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			Log.e("广播", "ChatActivity收到广播");
			if (action.equals("org.androidpn.client.NEW_MESSAGE")) {	//取得sessionList

				SessionDataManager sessionDataManager = new SessionDataManager(context);
				// Only the session list is fetched here; the chat rows are redrawn when the
				// refresh action arrives.
				sessionDataManager.getSessions();

				Bundle bundle = intent.getExtras();						//阻止推送通知消息，交由该页面显示信息
				bundle.putString("isShowNotification", "NO");
				intent.putExtras(bundle);
				setResultExtras(bundle);
			}else if(action.equals("com.invitemeeting.session.refurbish")){//刷新聊天部分

				// Appends newer messages from the table, then vibrates for 100 ms.
				getNewChat();
				VibratorUtil.Vibrate(ChatActivity.this,100L);
			}
		}
	}

}
