/*
 * Tells whether a service of a given class is running by scanning the system's list of running
 * services for a matching class name.
 */
package com.belrezo.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;

import java.util.List;

public class ComponentIsRunning {

	/**
	 * @param className full class name of the service, e.g.
	 *            "com.belrezo.invitemeeting.service.SubmitUserInfoService"
	 * @return true if a service of that class is running
	 */
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningServiceInfo> serviceList = activityManager
				.getRunningServices(Integer.MAX_VALUE);
		for (RunningServiceInfo info : serviceList) {
			if (info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}
}
