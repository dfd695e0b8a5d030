/*
 * Keeps a single loading dialog in static fields. initDialog inflates the layout, shows a
 * non-cancelable dialog and stores its views. After that, setMessage and isDisplayProgressBar
 * change that dialog, and closeDialog dismisses it after a delay. Calling initDialog again
 * replaces the stored references with the newer dialog.
 */
package com.belrezo.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrezo.invitemeeting.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 加载对话框工具类
 * 
 */
public class MyDialogUtil {
	/** 自定义dialog的view **/
	private static View dialogView;
	/** 自定义dialog的message **/
	private static TextView tv_message;
	/** 自定义dialog的progressbar **/
	private static ProgressBar pb_loading;
	/** 自定义dialog **/
	private static AlertDialog alertDialog;

	/**
	 * <b>功能描述：</b>初始化dialog <br>
	 * 
	 */
	public static void initDialog(Context context) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialogView = LayoutInflater.from(context).inflate(
				R.layout.dialog_logining, null);
		tv_message = (TextView) dialogView.findViewById(R.id.message);
		pb_loading = (ProgressBar) dialogView.findViewById(R.id.pb_logining);

		pb_loading.setVisibility(View.VISIBLE);
		dialog.setView(dialogView);
		dialog.setCancelable(false);
		alertDialog = dialog.show();
	}

	/**
	 * <b>功能描述：</b>是否显示加载框圈圈 <br>
	 * 
	 */
	public static void isDisplayProgressBar(boolean isDisplay) {
		// pb_loading and tv_message stay null until initDialog has run, so this and setMessage
		// need it first.
		if (isDisplay) {
			pb_loading.setVisibility(View.VISIBLE);
		} else {
			pb_loading.setVisibility(View.GONE);
		}
	}

	/**
	 * <b>功能描述：</b>设置dialog的message <br>
	 * <b>输入值：</b>@param message <br>
	 * <b>返回值：</b>void <br>
	 */
	public static void setMessage(String message) {
		tv_message.setText(message);
	}

	/**
	 * <b>功能描述：</b>延迟一秒关闭dialog <br>
	 * <b>返回值：</b>void <br>
	 */
	public static void closeDialog() {
		closeDialog(1000);
	}

	/**
	 * 
	 * <b>功能描述：</b>延时关闭dialog <br>
	 * <b>输入值：</b>@param delay <br>
	 * <b>返回值：</b>void <br>
	 */
	public static void closeDialog(long delay) {
		// The delay is in milliseconds, as Timer.schedule takes it.
		Timer RunSplash = new Timer();
		TimerTask ShowSplash = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's thread after the delay; the null and isShowing checks make a
				// close before initDialog, or a second close, do nothing.
				if (alertDialog != null) {
					if (alertDialog.isShowing()) {
						alertDialog.dismiss();
					}
				}
			}
		};
		RunSplash.schedule(ShowSplash, delay);
	}
}
