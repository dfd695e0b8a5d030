/*
 * Sends a meeting invitation by posting the caller's params to the exhibition invite path. The
 * reply goes to an EditMeetJsonHandler.
 */
package com.belrezo.invitemeeting.http.httphelper;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.belrezo.invitemeeting.http.httphandler.EditMeetJsonHandler;

import org.json.JSONException;

public class HttpInviteMeetHelper 
{
	private Context context;
	public HttpInviteMeetHelper(Context context) 
	{
		this.context = context;
	}
	// 邀约会面
	public void editMeet(RequestParams params,EditMeetJsonHandler handler) throws JSONException 
	{
		HttpUtil.post(this.context, "/Exhibition/inviteMeet.do", params, handler);
	}
}
