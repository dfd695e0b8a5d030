/*
 * Shows the user's meetings in an expandable list backed by a local database. onActivityCreated
 * registers a broadcast receiver, finds the list view and sets an adapter built from the list
 * view, activity and fragment. onStart calls checkUpMyExhibitions on a MyExhibitionDataManager; a
 * broadcast with action 0 starts a worker thread that reads the database into _myExhibitionList
 * and posts a message to myHandler, which sorts that list and copies it into the adapter on the
 * handler's thread. Results from started activities go through onActivityResult to
 * editInviteMeetCallBack, which shows toasts for reminder counts and status codes.
 */
package com.belrezo.invitemeeting.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.adapter.MyExhibitionExpandableListAdapter;
import com.belrezo.invitemeeting.database.manager.MyExhibitionDBManager;
import com.belrezo.invitemeeting.http.datamanager.MyExhibitionDataManager;
import com.belrezo.invitemeeting.model.MyExhibition;
import com.belrezo.util.ToastUtil;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现我的会议界面
 */

public class FragmentMyExhibition extends Fragment {

	Activity activity;
	MyReceiver receiver;

	ExpandableListView elv_myExhibition;
	MyExhibitionExpandableListAdapter adapter;
	ListView lv_myexposition;

	List<MyExhibition> _myExhibitionList;
	MyExhibitionDBManager myExhibitionDBManager;

	// 数据刷新处理
	Handler myHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			if (msg.arg1 == 0) {

				// This branch builds a fresh adapter and does not copy _myExhibitionList; since
				// onActivityCreated already sets an adapter, reloads normally take the else
				// branch.
				if (adapter == null) {
					adapter = new MyExhibitionExpandableListAdapter(elv_myExhibition,
							activity, FragmentMyExhibition.this);
					elv_myExhibition.setAdapter(adapter);
				} else {
					// Sorts by MyExhibition's natural order, then copies into the adapter's own
					// list instead of replacing the reference, so the adapter keeps its list
					// object.
					Collections.sort(_myExhibitionList);
					adapter.myExhibitionList.clear();
					adapter.myExhibitionList.addAll(_myExhibitionList);

					adapter.notifyDataSetChanged();
				}

			}
			// Returning false lets the Handler also run its own handleMessage.
			return false;
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_myexposition, container, false);

		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only result code 1 is handled, and for it data must be non-null; other codes just go to
		// super.
		if (resultCode == 1) {

			Log.e("resultCode", resultCode + "");

			// A missing extra gives -1, which falls to the logging default.
			int relustStatus = data.getIntExtra("relustStatus", -1);

			switch (relustStatus) {
			case 0:
				// With null info only the refresh runs and no reminder toast appears.
				editInviteMeetCallBack(0, null);
				break;
			case 34002:
				ToastUtil.show(activity, "操作失败");
				break;

			default:
				Log.e("未处理状态码：", relustStatus + "");
				break;
			}

		}

		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 注册一个接收器；
		activity = getActivity();
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.nottingsoftware.invitemeeting.fragment.FragmentMyExhibition");
		activity.registerReceiver(receiver, filter);

		myExhibitionDBManager = new MyExhibitionDBManager(activity);
		initView();

		// Created after initView so elv_myExhibition is already set.
		adapter = new MyExhibitionExpandableListAdapter(elv_myExhibition, activity, this);
		elv_myExhibition.setAdapter(adapter);

	}

	@Override
	public void onDestroyView() {
		activity.unregisterReceiver(receiver);
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		MyExhibitionDataManager myExhibitionDataManager = new MyExhibitionDataManager(activity);
		myExhibitionDataManager.checkUpMyExhibitions();
		super.onStart();
	}

	private void getMyExhibitionList() {
		// The database read runs off the main thread; _myExhibitionList is written here and read
		// by myHandler only after the message arrives.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.d("thread【getMyExhibitionList】", "Thread........");

				Message msg = new Message();
				msg.arg1 = 0;
				_myExhibitionList = myExhibitionDBManager.getMyExhibitionList();
				myHandler.sendMessage(msg);

			}
		}).start();

	}

	/**
	 * 编辑会议回调函数
	 * 
	 * @param status
	 *            编辑会议状态
	 */
	public void editInviteMeetCallBack(int status, JSONObject info) {

		// 编辑成功 需要刷新自己的会议列表
		MyExhibitionDataManager myExhibitionDataManager = new MyExhibitionDataManager(activity);
		// The refresh runs for every status, before any toast.
		myExhibitionDataManager.checkUpMyExhibitions();

		switch (status) {
		case 0:

				if (info != null) {

					try {
						int remindCount = info.getInt("data");

						// Example: a value of 1 shows two reminders left, 3 shows none left, and 0
						// or 4 shows the too-many message. A JSONException is swallowed, so no
						// toast appears.
						switch (remindCount) {
						case 1:
							ToastUtil.show(activity, "你还可以向对方发送2次提醒");
							break;
						case 2:
							ToastUtil.show(activity, "你还可以向对方发送1次提醒");
							break;
						case 3:
							ToastUtil.show(activity, "你还可以向对方发送0次提醒");
							break;
						default:
							ToastUtil.show(activity, "提醒次数过多，不能再提醒！");
							break;
						}
					} catch (JSONException e) {

					}

				}

			break;

		case 34004:
			ToastUtil.show(activity, "本次会面已经提醒过3次，不能再发送提醒");
			break;

		default:
			break;
		}

	}

	private void initView() {

		elv_myExhibition = (ExpandableListView) activity.findViewById(R.id.mymeet_elv);

	}

	/**
	 * 接收通知
	 * 
	 *         改变处理状态
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra defaults to 0, so a broadcast without "action" reloads the list.
			int action = intent.getIntExtra("action", 0);
			Log.i("MyReceiver.message", String.valueOf(action));
			switch (action) {
			case 0:
				getMyExhibitionList();
				break;
			default:
				ToastUtil.show(activity, "更新失败！");
				break;
			}
		}
	}

}
