/*
 * Requests the industry list from the server. The reply goes asynchronously to the supplied
 * IndustryJsonHandler.
 */
package com.belrezo.invitemeeting.http.httphelper;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.belrezo.invitemeeting.http.httphandler.IndustryJsonHandler;

import org.json.JSONException;

public class HttpIndustryHelper 
{
	private Context context;
	public HttpIndustryHelper(Context context) 
	{
		this.context = context;
	}
	
	// 获取行业列表
	public void getAllIndustry(RequestParams params,IndustryJsonHandler handler) throws JSONException 
	{
		// Prints to standard output on every call, so each request for the industry list is
		// logged.
		System.out.println("HttpIndustryHelper.getAllIndustry()");
		HttpUtil.post(this.context, "/Public/getIndustryList.do", params, handler);
	}
	
}
