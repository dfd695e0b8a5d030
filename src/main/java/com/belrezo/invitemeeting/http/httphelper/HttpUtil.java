/*
 * Sends every server request made by this package. One shared static AsyncHttpClient prefixes each
 * relative path with APIUrls.BASE_URL. post checks connectivity first. When connected, it sets the
 * timeout, queues the request and returns true. When offline, it shows a toast if it has a
 * context, queues nothing and returns false.
 */
package com.belrezo.invitemeeting.http.httphelper;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.belrezo.invitemeeting.http.APIUrls;
import com.belrezo.util.NetStatusUtil;
import com.belrezo.util.ToastUtil;

public class HttpUtil 
{
	/**
	 * One client shared by all callers. Settings such as the timeout apply to every request made
	 * after they are set.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	
	 public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		 // get skips the connectivity check and the timeout that post applies.
		 client.get(getAbsoluteUrl(url), params, responseHandler);
	 }

	 // 无网络时提示并返回false，否则发起请求并返回true
	 public static Boolean post(Context context,String url, RequestParams params, AsyncHttpResponseHandler responseHandler) 
	 {
		 if(NetStatusUtil.isNetworkConnected(context))
		 {
			Log.w("HttpUtil--POST:", getAbsoluteUrl(url));
			// A 60000 ms (60 second) timeout set on the shared client before each post. It also
			// stays in force for later get calls.
			client.setTimeout(60000);
			client.post(getAbsoluteUrl(url), params, responseHandler);
			return true;
		 }
		 else
		 {
			 // A null context skips the toast but still returns false.
			 if(context!=null)
			 {
				 ToastUtil.show(context, "无网络连接,请检查您的网络设置");
			 }
		 }
		return false;
	 }
	 
	 private static String getAbsoluteUrl(String relativeUrl)
	 {
	        return APIUrls.BASE_URL+relativeUrl;
	 }
}
