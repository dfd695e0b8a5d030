/*
 * Posts login parameters to the visitor login path. The outcome reaches the caller only through
 * the LoginJsonHandler.
 */
package com.belrezo.invitemeeting.http.httphelper;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.belrezo.invitemeeting.http.httphandler.LoginJsonHandler;

import org.json.JSONException;

public class HttpLogin 
{
	private Context context;
	public HttpLogin(Context context) 
	{
		this.context = context;
	}
		public void go(RequestParams params,LoginJsonHandler handler) throws JSONException 
		{
		HttpUtil.post(this.context, "/Visitor/doLogin.do", params, handler);
	}
}
