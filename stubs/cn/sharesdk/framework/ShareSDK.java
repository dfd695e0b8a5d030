/*
 * Stand-in for the ShareSDK library (cn.sharesdk), which is not available from any package registry.
 * Only the members the app calls; there is no SDK to set up, so initSDK does nothing.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

}
