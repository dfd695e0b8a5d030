/*
 * Wraps Toast.makeText and show in one call and picks the short or long duration; the two-argument
 * form always uses the short one.
 */
package com.belrezo.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short text toasts. Must be called on the main thread.
 */
public class ToastUtil {

	public static void show(Context context, String text) {
		show(context, text, false);
	}

	/**
	 * @param longDuration true shows the toast for Toast.LENGTH_LONG, false for LENGTH_SHORT
	 */
	public static void show(Context context, String text, boolean longDuration) {
		Toast.makeText(context, text,
				longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
