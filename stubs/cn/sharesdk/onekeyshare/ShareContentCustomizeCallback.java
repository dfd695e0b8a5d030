/*
 * Stand-in for the ShareSDK library (cn.sharesdk), which is not available from any package registry.
 * Lets the app change the parameters for one platform before sharing to it.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);

}
