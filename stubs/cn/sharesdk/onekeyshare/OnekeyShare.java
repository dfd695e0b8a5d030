/*
 * Stand-in for the ShareSDK library (cn.sharesdk), which is not available from any package registry.
 * show() hands the title, text and link on to Android's own share chooser (ACTION_SEND, text/plain).
 * There are no SDK platforms here, so the customize callback is kept but never called.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OnekeyShare {

	private boolean disableSSO;
	private int notificationIcon;
	private String notificationTitle;
	private String title;
	private String text;
	private String url;
	private ShareContentCustomizeCallback customizeCallback;

	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	public void setNotification(int icon, String title) {
		this.notificationIcon = icon;
		this.notificationTitle = title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.customizeCallback = callback;
	}

	/**
	 * Opens the system share chooser. The link is appended to the text unless the text already
	 * holds it, e.g. text "see x" and url "http://h/e" give "see x http://h/e".
	 */
	public void show(Context context) {
		String body = text == null ? "" : text;
		if (url != null && !body.contains(url)) {
			body = body.length() == 0 ? url : body + " " + url;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, body);
		Intent chooser = Intent.createChooser(send, title);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}

}
