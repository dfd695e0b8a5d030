/*
 * Shows a system notification for each incoming message. notify picks the screen to open from the
 * login state and wraps it in a PendingIntent. On Android 8 and later it also creates the
 * notification channel, and it posts each notification under a random id.
 */
package com.belrezo.invitemeeting.xmpp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.belrezo.invitemeeting.DrawerLayoutActivity;
import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.activity.LoginSignupActivity;

import java.util.Random;

/**
 * 弹出新消息的系统通知，点击后打开主界面（未登录时打开登录界面）。
 */
public class Notifier {

	private static final String LOGTAG = LogUtil.makeLogTag(Notifier.class);

	private static final String CHANNEL_ID = "invitemeeting_message";

	/**
	 * Shared by all instances and seeded once; it supplies both the PendingIntent request code and
	 * the notification id, so separate calls rarely collide.
	 */
	private static final Random random = new Random(System.currentTimeMillis());

	private Context context;

	private NotificationManager notificationManager;

	public Notifier(Context context) {
		this.context = context;
		this.notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Posts one auto-cancel notification per message; each gets its own random id, so several
	 * messages stay listed side by side. apiKey, uri and action are only logged.
	 */
	public void notify(String notificationId, String apiKey, String title,
			String message, String uri, int action) {
		Log.d(LOGTAG, "notify()... id=" + notificationId + " apiKey=" + apiKey
				+ " uri=" + uri + " action=" + action);

		Intent intent;
		// Only the token of InviteMeetingAPP.loginer decides the target screen, and loginer itself
		// must be non-null or this line throws.
		if (InviteMeetingAPP.loginer.getToken() != null) {
			intent = new Intent(context, DrawerLayoutActivity.class);
		} else {
			intent = new Intent(context, LoginSignupActivity.class);
		}
		// This flag is required when starting an activity from a context that is not an activity,
		// such as a service.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// FLAG_IMMUTABLE exists from API 23, and Android 12 and later reject PendingIntents
			// that state no mutability.
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				random.nextInt(), intent, flags);

		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "消息",
					NotificationManager.IMPORTANCE_DEFAULT);
			// Creating a channel with an id that already exists leaves the existing channel in
			// place, so doing this on every call is fine.
			notificationManager.createNotificationChannel(channel);
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.notification)
				.setContentTitle(title)
				.setContentText(message)
				.setTicker(message)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setContentIntent(contentIntent);

		notificationManager.notify(random.nextInt(), builder.getNotification());
	}

}
