/*
 * Posts general requests: sending user feedback and fetching update times. Each reply goes to its
 * own handler type.
 */
package com.belrezo.invitemeeting.http.httphelper;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.belrezo.invitemeeting.http.httphandler.FanKuiJsonHandler;
import com.belrezo.invitemeeting.http.httphandler.GetUpdateTimesJsonHandler;

/**
 * 公共接口
 */
public class HttpPublicHelper {
	private Context context;
	public HttpPublicHelper(Context context) {
		this.context = context;
	}
	
	/**
	 * 发送反馈
	 * @param handler
	 */
	public void sendSuggest(RequestParams params,FanKuiJsonHandler handler){
		// The boolean from post is dropped. With no network, the feedback is not sent and the
		// handler is never called.
		HttpUtil.post(context, "/Mail/sendSuggest.do", params, handler);
	}
	
	/**
	 * 获取更新时间
	 * @param handler
	 */
	public void getUpdateTimes(RequestParams params,GetUpdateTimesJsonHandler handler){
		HttpUtil.post(context, "/User/updateTime.do", params, handler);
	}
	

}
