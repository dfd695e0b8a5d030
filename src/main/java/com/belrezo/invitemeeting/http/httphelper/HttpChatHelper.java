/*
 * Posts chat requests to the server: sending a message, listing sessions and fetching a session's
 * messages. Each method targets its own path and hands the asynchronous reply to a handler of the
 * matching type.
 */
package com.belrezo.invitemeeting.http.httphelper;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.belrezo.invitemeeting.http.httphandler.GetMessageJsonHandler;
import com.belrezo.invitemeeting.http.httphandler.GetSessionsJsonHandler;
import com.belrezo.invitemeeting.http.httphandler.SendChatJsonHandler;

public class HttpChatHelper 
{
	/**
	 * Used by HttpUtil.post for the connectivity check and for the no-network toast.
	 */
	private Context context;
	public HttpChatHelper(Context context) 
	{
		this.context = context;
	}
	// 发送聊天
	public void send(RequestParams params,SendChatJsonHandler handler)
	{
		// Like the other two calls here, this drops the boolean from post, so a caller cannot tell
		// that nothing was sent while offline.
		HttpUtil.post(this.context, "/SMS/send.do", params, handler);
	}
	// 获取会话列表
	public void getSessions(RequestParams params,GetSessionsJsonHandler handler)
	{
		HttpUtil.post(this.context, "/SMS/getAllSession.do", params, handler);
	}
	// 获取聊天记录
	public void getMessage(RequestParams params,GetMessageJsonHandler handler)
	{
		HttpUtil.post(this.context, "/SMS/getInformations.do", params, handler);
	}
	
}
