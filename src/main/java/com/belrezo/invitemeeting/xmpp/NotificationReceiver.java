/*
 * Turns an incoming new-message broadcast into a user notification unless an earlier receiver has
 * blocked it. The block travels in the ordered broadcast's result extras as isShowNotification,
 * and only the exact value "YES", which is also the default, lets the message through. The message
 * fields are read from intent extras and handed to Notifier after the session data manager is
 * asked for its sessions.
 */
package com.belrezo.invitemeeting.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.belrezo.invitemeeting.http.datamanager.SessionDataManager;

public final class NotificationReceiver extends BroadcastReceiver {

	private static final String LOGTAG = LogUtil
			.makeLogTag(NotificationReceiver.class);

	public NotificationReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e(LOGTAG, "NotificationReceiver.onReceive()...");

		String action = intent.getAction();

		// Passing true creates an empty result bundle when none exists, so a missing flag falls
		// back to "YES".
		Bundle data = getResultExtras(true);
		// 如果使用参控制变量isShowNotification，注意默认值要设置
		String isShowNotification = "YES"; // isShowNotification默认为"YES"，其他值表示不弹出通知

		// 从Bundle中拿到这个参数
		if (data != null) {
			isShowNotification = data.getString("isShowNotification", "YES");
		}

		Log.e(LOGTAG, "isShow=" + isShowNotification);

		if ("org.androidpn.client.NEW_MESSAGE".equals(action)
				&& isShowNotification.equals("YES")) { // 只有在参数为"YES"时才执行弹出通知
			// 获取方式需要和service一致
			String notificationId = intent
					.getStringExtra("NOTIFICATION_ID");
			String notificationApiKey = intent
					.getStringExtra("NOTIFICATION_API_KEY");
			String notificationTitle = intent
					.getStringExtra("NOTIFICATION_TITLE");
			String notificationMessage = intent
					.getStringExtra("NOTIFICATION_MESSAGE");
			String notificationUri = intent
					.getStringExtra("NOTIFICATION_URI");
			// Absent string extras come back as null and a missing action defaults to 0. These
			// values are passed to the notifier unchanged.
			int notificationAction = intent.getIntExtra(
					"NOTIFICATION_ACTION", 0);

			Log.d(LOGTAG, "notificationId=" + notificationId);
			Log.d(LOGTAG, "notificationApiKey=" + notificationApiKey);
			Log.d(LOGTAG, "notificationTitle=" + notificationTitle);
			Log.d(LOGTAG, "notificationMessage=" + notificationMessage);
			Log.d(LOGTAG, "notificationUri=" + notificationUri);
			Log.d(LOGTAG, "notificationAction=" + notificationAction);

			SessionDataManager sessionDataManager = new SessionDataManager(
					context);

			sessionDataManager.getSessions();

			Notifier notifier = new Notifier(context);

			notifier.notify(notificationId, notificationApiKey, notificationTitle,
					notificationMessage, notificationUri, notificationAction);

		}
	}
}
