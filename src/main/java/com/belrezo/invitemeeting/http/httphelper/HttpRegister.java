/*
 * Posts registration parameters to the visitor registration path. The result reaches the caller
 * only through the RegisterJsonHandler.
 */
package com.belrezo.invitemeeting.http.httphelper;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.belrezo.invitemeeting.http.httphandler.RegisterJsonHandler;

import org.json.JSONException;

public class HttpRegister 
{
	private Context context;
	public HttpRegister(Context context) 
	{
		this.context = context;
	}

		public void go(RequestParams params,RegisterJsonHandler handler) throws JSONException 
		{
		HttpUtil.post(this.context, "/Visitor/doRegister.do", params, handler);
	}
}
