/*
 * Stores a single boolean in private SharedPreferences; isFirstUse reads it with a default of
 * true, and saveFirstUseFlag writes false.
 */
package com.belrezo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers whether the app has already downloaded its data once on this device. isFirstUse is
 * true until saveFirstUseFlag has been called.
 */
public class IsFirstUtil {

	private static final String PREFS_NAME = "isfirst";
	private static final String KEY_FIRST_USE = "isFirstUse";

	public static boolean isFirstUse(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		return sp.getBoolean(KEY_FIRST_USE, true);
	}

	public static void saveFirstUseFlag(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		// commit writes synchronously, so the flag is on disk before the method returns, even if
		// the process ends right after.
		sp.edit().putBoolean(KEY_FIRST_USE, false).commit();
	}
}
