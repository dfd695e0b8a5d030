/*
 * Requests the recommended exhibition list. The reply is delivered asynchronously to a
 * RecommendExJsonHandler, which pushes it into the recommend fragment.
 */
package com.belrezo.invitemeeting.http.httphelper;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.belrezo.invitemeeting.http.httphandler.RecommendExJsonHandler;

import org.json.JSONException;

public class HttpRecommendExHelper 
{
	private Context context;
	public HttpRecommendExHelper(Context context) 
	{
		this.context = context;
	}
	// 获取推荐展会列表
		public void getRecommendEx(RequestParams params,RecommendExJsonHandler handler) throws JSONException 
		{
			// Prints to standard output before each request.
			System.out.println("HttpRecommendExHelper.getRecommendEx(获取推荐展会列表)");
			HttpUtil.post(this.context, "/Exhibition/getRecommendList.do", params, handler);
		}
	
}
