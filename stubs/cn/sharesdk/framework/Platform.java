/*
 * Stand-in for the ShareSDK library (cn.sharesdk), which is not available from any package registry.
 * Only the members the app calls: a share target's name and the parameters sent to it.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;

public abstract class Platform {

	/** Share type "web page" (a link card), the value ShareSDK uses. */
	public static final int SHARE_WEBPAGE = 4;

	/** The platform's name, e.g. "Wechat" or "WechatMoments". */
	public abstract String getName();

	/** What is shared to one platform; the setters only store their value. */
	public static class ShareParams {
		private String title;
		private String text;
		private int shareType;
		private String url;
		private Bitmap imageData;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}
	}

}
