/*
 * Posts exhibition requests, either for a description or for the full details. Each request goes
 * to its own path, and the reply goes to a separate handler type.
 */
package com.belrezo.invitemeeting.http.httphelper;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.belrezo.invitemeeting.http.httphandler.ExhibitionJsonHandler;
import com.belrezo.invitemeeting.http.httphandler.GetExhibitionDetailJsonHandler;

import org.json.JSONException;

public class HttpExhibitionHelper 
{
	private Context context;
	public HttpExhibitionHelper(Context context) 
	{
		this.context = context;
	}
	// 获取展会详情
	public void getExhibitionDetail(RequestParams params,ExhibitionJsonHandler handler) throws JSONException 
	{
		// The boolean from post is dropped. When offline, the handler is not called, and the
		// declared JSONException is never thrown here.
		HttpUtil.post(this.context, "/Exhibition/getExhibitionDes.do", params, handler);
	}
	
	// 获取展会全部详情
	public void getExhibitionAllDetail(RequestParams params,GetExhibitionDetailJsonHandler handler) throws JSONException 
	{
		HttpUtil.post(this.context, "/Exhibition/getExhibitionDetails.do", params, handler);
	}
	
}
