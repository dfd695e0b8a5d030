/*
 * Posts requests about the user's own exhibitions: checking them, listing them, fetching one by
 * id, and adding invitation letters for registered or unregistered guests. Each method posts to
 * its own path through HttpUtil and ignores whether a request was actually sent. When offline, the
 * handlers are simply not called.
 */
package com.belrezo.invitemeeting.http.httphelper;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.belrezo.invitemeeting.http.httphandler.CheckUpMyExhibitionJsonHandler;
import com.belrezo.invitemeeting.http.httphandler.InviteNoRegJsonHandler;
import com.belrezo.invitemeeting.http.httphandler.InviteRegJsonHandler;
import com.belrezo.invitemeeting.http.httphandler.MyExhibitionJsonHandler;

import org.json.JSONException;

public class HttpMyExhibitonHelper 
{
	private Context context;
	public HttpMyExhibitonHelper(Context context) 
	{
		this.context = context;
	}
	// 检验我的展会列表
	public void checkUpMyExhibition(RequestParams params,CheckUpMyExhibitionJsonHandler handler) throws JSONException 
	{
		HttpUtil.post(this.context, "/Exhibition/checkMyExhibition.do", params, handler);
	}
	// 获取我的展会列表
	public void getMyExhibitions(RequestParams params,MyExhibitionJsonHandler handler) throws JSONException 
	{
		HttpUtil.post(this.context, "/Exhibition/getMyExhibitionList.do", params, handler);
	}
	// 添加已注册邀请函
	public void inviteReg(RequestParams params,InviteRegJsonHandler handler) throws JSONException 
	{
		// The registered and unregistered invitation calls use different paths and different
		// handler types.
		HttpUtil.post(this.context, "/Exhibition/inviteReg.do", params, handler);
	}
	// 添加未注册邀请函
	public void inviteNoReg(RequestParams params,InviteNoRegJsonHandler handler) throws JSONException 
	{
		HttpUtil.post(this.context, "/Exhibition/inviteNoReg.do", params, handler);
	}
	// 根据id获得我的展会
	public void getMyExhibitionById(RequestParams params,MyExhibitionJsonHandler handler) throws JSONException 
	{
		// Reuses MyExhibitionJsonHandler from getMyExhibitions. That handler therefore has to cope
		// with replies from both the list path and the by-id path.
		HttpUtil.post(this.context, "/Exhibition/getMyExhibitionById.do", params, handler);
	}
}
