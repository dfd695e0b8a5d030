/*
 * Background service that periodically asks the server for per-category update timestamps and
 * starts downloads for any category whose server time is newer than the stored one. onStart
 * registers MyReceiver and schedules a timer that broadcasts FILTER_ACTION; each such broadcast
 * runs getUpdateTimes and a session refresh. The HTTP reply returns through
 * GetUpdateTimesJsonHandler into getUpdateTimesCallBack, which hands it to checkUpDatas. A
 * token-changed broadcast or status 10101 opens the login screen and stops the service.
 */
package com.belrezo.invitemeeting.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.activity.LoginSignupActivity;
import com.belrezo.invitemeeting.database.manager.ContactDBManager;
import com.belrezo.invitemeeting.database.manager.MyExhibitionDBManager;
import com.belrezo.invitemeeting.database.manager.UserInfoDBManager;
import com.belrezo.invitemeeting.http.datamanager.ContactDataManager;
import com.belrezo.invitemeeting.http.datamanager.MyExhibitionDataManager;
import com.belrezo.invitemeeting.http.datamanager.PublicDataManager;
import com.belrezo.invitemeeting.http.datamanager.SessionDataManager;
import com.belrezo.invitemeeting.http.datamanager.UserInfoDataManager;
import com.belrezo.invitemeeting.http.httphandler.GetUpdateTimesJsonHandler;
import com.belrezo.invitemeeting.http.httphelper.HttpPublicHelper;
import com.belrezo.util.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主要用于监测是否需要更新本地数据
 */
public class CheckUpDataService extends Service {
	/**
	 * The timer broadcast and the receiver filter both use this action, so they must match.
	 */
	private static final String FILTER_ACTION = "DO";

	String url1 = "http://api.example/InviteMeetingWeb/User/updateTime.do";

	/**
	 * Holds the industry and area update times; the other categories' stored times come from their
	 * DB managers.
	 */
	SharedPreferences sp_updatetimes;

	Timer timer = new Timer();
	TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			Intent intent = new Intent();
			intent.setAction(FILTER_ACTION);
			CheckUpDataService.this.sendBroadcast(intent);
		}
	};

	MyExhibitionDataManager meDataManager;
	ContactDataManager contactDataManager;
	MyExhibitionDBManager myExhibitionDBManager;
	ContactDBManager contactDBManager;
	UserInfoDBManager userInfoDBManager;
	PublicDataManager publicDataManager;
	SessionDataManager sessionDataManager;
	UserInfoDataManager userInfoDataManager;
	MyReceiver receiver;
	IntentFilter filter;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * onStart can run again on the same instance, so the previous receiver is unregistered first
	 * and only one stays registered.
	 */
	@Override
	public void onStart(Intent intent, int startId) {

		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		receiver = new MyReceiver();
		filter = new IntentFilter();
		filter.addAction(FILTER_ACTION);
		filter.addAction("com.invitemeeting.TokenChanged");
		registerReceiver(receiver, filter);

		myExhibitionDBManager = new MyExhibitionDBManager(this);
		contactDBManager = new ContactDBManager(this);
		userInfoDBManager = new UserInfoDBManager(this);
		publicDataManager = new PublicDataManager(this);
		userInfoDataManager = new UserInfoDataManager(this);

		meDataManager = new MyExhibitionDataManager(this);
		contactDataManager = new ContactDataManager(this);
		sessionDataManager = new SessionDataManager(this);

		sp_updatetimes = getSharedPreferences("updatetimes",
				Context.MODE_PRIVATE);

		// Only the old task is cancelled, not the Timer; a new task is built because a TimerTask
		// can be scheduled just once.
		if (timer != null && timerTask != null) {
			timerTask.cancel();
		}
		timerTask = new TimerTask() {
			@Override
			public void run() {
				CheckUpDataService.this.sendBroadcast(new Intent(FILTER_ACTION));
			}
		};
		// First broadcast after 60000 ms, then every 20000 ms with fixed delay between runs.
		timer.schedule(timerTask, 1000 * 60, 1000 * 20);
		super.onStart(intent, startId);
	}

	private void checkUpSession() {
		sessionDataManager.getSessions();
	}

	private void getUpdateTimes() {
		HttpPublicHelper httpPublicHelper = new HttpPublicHelper(this);
		RequestParams params = new RequestParams();
		// The request carries only the login token; the reply arrives asynchronously.
		params.put("token", InviteMeetingAPP.loginer.getToken());
		httpPublicHelper.getUpdateTimes(params,
				new GetUpdateTimesJsonHandler(this));
	}

	public void getUpdateTimesCallBack(int code, JSONObject json) {

		// Only code 200 has its body parsed; other codes are logged.
		if (code == 200) {
			try {
				checkUpDatas(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (code != 200 || code != 10101) {
			Log.e(getClass().toString(), "未处理异常:" + code);
		}
	}

	private void checkUpDatas(JSONObject jsonResult) throws JSONException {

		// Status 0 carries the timestamps, 10101 means the password was changed, anything else is
		// logged.
		int status = jsonResult.getInt("status");
		switch (status) {
		case 0:
			JSONObject jsonData = jsonResult.getJSONObject("data");

			long ut_area = jsonData.getLong("updatetime_area");
			long ut_myexhibition = jsonData.getLong("updatetime_myexhibition");
			long ut_industry = jsonData.getLong("updatetime_industry");
			long ut_contact = jsonData.getLong("updatetime_contact");
			long ut_userinfo = jsonData.getLong("updatetime_userinfo");

			// Missing keys default to 0, so on the first check any category with a non-zero server
			// time is downloaded.
			Long save_industry_updatetime = sp_updatetimes.getLong(
					"industry_updatetime", 0);
			Long save_area_updatetime = sp_updatetimes.getLong(
					"area_updatetime", 0);

			Long save_userinfo_updatetime = userInfoDBManager.getUpdateTime();
			Long save_contact_updatetime = contactDBManager.getUpdateTime();
			Long save_myexhibition_updatetime = myExhibitionDBManager
					.getUpdateTime();

			// The comparison is strict and a server time of 0 never triggers: stored 1000 with
			// server 1500 downloads, server 1000 does not.
			if (ut_industry > save_industry_updatetime && ut_industry != 0) {
				Log.w("CheckUpDataService.checkUpDatas()", "更新行业");
				publicDataManager.downloadIndustries();
			}
			if (ut_area > save_area_updatetime && ut_area != 0) {
				Log.w("CheckUpDataService.checkUpDatas()", "更新地区");
				publicDataManager.downloadArea();
			}
			if (ut_contact > save_contact_updatetime && ut_contact != 0) {
				Log.w("CheckUpDataService.checkUpDatas()", "更新联系人");
				contactDataManager.checkUpContact();
			}
			if (ut_myexhibition > save_myexhibition_updatetime
					&& ut_myexhibition != 0) {
				Log.w("CheckUpDataService.checkUpDatas()", "更新我的展会");
				meDataManager.checkUpMyExhibitions();
			}
			if (ut_userinfo > save_userinfo_updatetime && ut_userinfo != 0) {
				Log.w("CheckUpDataService.checkUpDatas()", "更新个人资料");
				userInfoDataManager.downloadUserInfo();
			}
			break;
		case 10101:
			// 密码被修改
			ToastUtil.show(this, "密码已被修改！请重新登录。", true);
			// FLAG_ACTIVITY_NEW_TASK is needed because an activity is started from a Service,
			// outside any activity task.
			Intent intent = new Intent(this, LoginSignupActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			stopSelf();
			break;
		default:
			Log.e("CheckUpDataService.getUpdateTimes()", "未处理异常：" + status);
			break;
		}

	}

	@Override
	public void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		// Cancelling the Timer ends all scheduled runs, so no broadcasts fire after the service is
		// destroyed.
		timer.cancel();
		super.onDestroy();
	}

	private void onTokenChanged() {
		// Token失效
		ToastUtil.show(this, "密码已被修改！请重新登录。", true);
		Intent intent = new Intent(this, LoginSignupActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		stopSelf();
	}

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("广播", "CheckUpDataService.MyReceiver收到广播");
			// Any other action, meaning the timer's FILTER_ACTION, runs both the timestamp check
			// and the session fetch.
			if (intent.getAction().equals("com.invitemeeting.TokenChanged")) {
				onTokenChanged();
				return;
			}
			getUpdateTimes();
			checkUpSession();
		}
	}
}
