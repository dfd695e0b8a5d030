/*
 * Asks the server for the area code list by posting the caller's params under the base URL. The
 * reply is delivered asynchronously to the given AreaJsonHandler.
 */
package com.belrezo.invitemeeting.http.httphelper;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.belrezo.invitemeeting.http.httphandler.AreaJsonHandler;

import org.json.JSONException;

public class HttpAreaHelper 
{
	private Context context;
	public HttpAreaHelper(Context context) 
	{
		this.context = context;
	}
	
	// 获取区域列表
	public void getAllArea(RequestParams params,AreaJsonHandler handler) throws JSONException 
	{
		// The result of post is dropped. While offline the user only sees a toast, and the handler
		// is never called.
		HttpUtil.post(this.context, "/Public/getAreaCodeList.do", params, handler);
	}
}
