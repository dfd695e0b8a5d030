/*
 * Reports whether the device has an active, connected network through ConnectivityManager.
 */
package com.belrezo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Checks the network state. Needs the ACCESS_NETWORK_STATE permission.
 */
public class NetStatusUtil {

	// 有可用的已连接网络时返回true；context为null时返回false
	public static boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			// getActiveNetworkInfo returns null when there is no default network, and that case
			// counts as not connected.
			if (networkInfo != null) {
				return networkInfo.isConnected();
			}
		}
		return false;
	}
}
