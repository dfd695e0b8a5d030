/*
 * Runs the main screen, where a drawer menu built from the parallel TITLES and ICONS arrays swaps
 * one fragment into the content frame through selectItem. selectItem is also reached from a
 * broadcast receiver and from EventBus, both set up in onCreate and released in onDestroy. The
 * same receiver updates messageNum, which the menu adapter shows as an unread badge on the
 * messages row. currentIndex remembers the page being shown, so picking it again only closes the
 * drawer.
 */
package com.belrezo.invitemeeting;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrezo.invitemeeting.database.manager.MessageDBManager;
import com.belrezo.invitemeeting.fragment.FragmentContact;
import com.belrezo.invitemeeting.fragment.FragmentMyExhibition;
import com.belrezo.invitemeeting.fragment.FragmentPlan;
import com.belrezo.invitemeeting.fragment.FragmentProfile;
import com.belrezo.invitemeeting.fragment.FragmentRecommend;
import com.belrezo.invitemeeting.fragment.FragmentSMS;
import com.belrezo.invitemeeting.fragment.FragmentSet;
import com.belrezo.invitemeeting.fragment.FragmentTicket;
import com.belrezo.invitemeeting.service.CheckUpDataService;

import de.greenrobot.event.EventBus;

/**
 * 主界面：左侧抽屉菜单切换各个页面
 */
public class DrawerLayoutActivity extends Activity {

	// 菜单各项的位置，changeFragment 广播的 fragmentIndex 即此位置
	public static final int INDEX_PROFILE = 0;
	public static final int INDEX_RECOMMEND = 1;
	public static final int INDEX_MYEXHIBITION = 2;
	public static final int INDEX_TICKET = 3;
	public static final int INDEX_CONTACT = 4;
	public static final int INDEX_SMS = 5;
	public static final int INDEX_PLAN = 6;
	public static final int INDEX_SET = 7;

	/**
	 * Row text and icons are read at the same position, so both arrays must keep the same length
	 * and INDEX_* order; getCount uses TITLES.length.
	 */
	static final String[] TITLES = { "我的资料", "推荐展会", "我的展会", "我的门票", "联系人", "消息", "日程", "设置" };
	static final int[] ICONS = { R.drawable.menu_icon_myinfo, R.drawable.menu_icon_recommend,
			R.drawable.menu_icon_mine, R.drawable.menu_icon_tesserae, R.drawable.menu_icon_linkman,
			R.drawable.menu_icon_mail, R.drawable.menu_icon_calendar, R.drawable.menu_icon_set };

	DrawerLayout drawerLayout;
	ListView drawerList;
	MenuAdapter menuAdapter;
	int messageNum;
	/**
	 * Starts at -1, which matches no menu position, so the first selectItem call always builds a
	 * fragment.
	 */
	int currentIndex = -1;

	/**
	 * Handles two actions. A page switch with no fragmentIndex falls back to the recommend page.
	 * An unread-count refresh ends with notifyDataSetChanged, which rebinds the rows so the badge
	 * follows messageNum.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.invitemeeting.changeFragment".equals(intent.getAction())) {
				selectItem(intent.getIntExtra("fragmentIndex", INDEX_RECOMMEND));
			} else {
				// ChatActivity 发送时不带 num，此时重新统计未读数
				messageNum = intent.hasExtra("num") ? intent.getIntExtra("num", 0)
						: new MessageDBManager(DrawerLayoutActivity.this).getNotReadMessageCount();
				menuAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawer_activity_main);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.left_drawer);
		menuAdapter = new MenuAdapter();
		drawerList.setAdapter(menuAdapter);
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.invitemeeting.changeFragment");
		filter.addAction("refresh_messageNum");
		// The receiver and the EventBus subscription exist before the first page is shown, and
		// onDestroy removes both, so neither outlives the activity.
		registerReceiver(receiver, filter);
		EventBus.getDefault().register(this);

		startService(new Intent(this, CheckUpDataService.class));

		// Must run after drawerList and drawerLayout are assigned, because selectItem checks a row
		// and closes the drawer.
		selectItem(INDEX_RECOMMEND);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/** EventBus：RUN_RECOMMEND 显示推荐展会 */
	public void onEventMainThread(EventBusMessage message) {
		if (message.getWhat() == EventBusMessage.RUN_RECOMMEND) {
			selectItem(INDEX_RECOMMEND);
		}
	}

	/** 显示菜单第 position 项的页面 */
	public void selectItem(int position) {
		// Picking the page already shown keeps the existing fragment and only closes the drawer.
		if (position == currentIndex) {
			drawerLayout.closeDrawer(drawerList);
			return;
		}
		Fragment fragment;
		switch (position) {
		case INDEX_PROFILE:
			fragment = new FragmentProfile();
			break;
		case INDEX_MYEXHIBITION:
			fragment = new FragmentMyExhibition();
			break;
		case INDEX_TICKET:
			fragment = new FragmentTicket();
			break;
		case INDEX_CONTACT:
			fragment = new FragmentContact();
			break;
		case INDEX_SMS:
			fragment = new FragmentSMS();
			break;
		case INDEX_PLAN:
			fragment = new FragmentPlan();
			break;
		case INDEX_SET:
			fragment = new FragmentSet();
			break;
		default:
			// Any position without its own case shows the recommend page, including
			// INDEX_RECOMMEND itself and out-of-range values. The position is reset to
			// INDEX_RECOMMEND so currentIndex and the checked row agree; for example, 9 checks row
			// 1.
			position = INDEX_RECOMMEND;
			fragment = new FragmentRecommend();
			break;
		}
		currentIndex = position;
		getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		drawerList.setItemChecked(position, true);
		drawerLayout.closeDrawer(drawerList);
	}

	class MenuAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Object getItem(int position) {
			return TITLES[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.drawer_item_row, parent, false);
			}
			((ImageView) view.findViewById(R.id.imageViewIcon)).setImageResource(ICONS[position]);
			((TextView) view.findViewById(R.id.textViewName)).setText(TITLES[position]);
			// Views are recycled, so visibility is set on every bind. Only the messages row shows
			// the badge, and only when messageNum is positive; a count of 0 hides it.
			boolean showNum = position == INDEX_SMS && messageNum > 0;
			view.findViewById(R.id.menu_sms_num).setVisibility(showNum ? View.VISIBLE : View.GONE);
			((TextView) view.findViewById(R.id.menu_tv_smsnum)).setText(String.valueOf(messageNum));
			return view;
		}
	}
}
