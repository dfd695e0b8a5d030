/*
 * Looks up the system vibrator through the given activity and runs it once for the given number of
 * milliseconds.
 */
package com.belrezo.util;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

/**
 * Vibrates the device. Needs the VIBRATE permission.
 */
public class VibratorUtil {

	public static void Vibrate(final Activity activity, long milliseconds) {
		Vibrator vib = (Vibrator) activity
				.getSystemService(Service.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}
}
