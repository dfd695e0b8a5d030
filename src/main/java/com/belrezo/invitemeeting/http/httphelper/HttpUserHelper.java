/*
 * Posts user requests: fetching visitor info, and uploading the avatar and the two sides of a
 * business card. All three image uploads go to the same upload path. They are told apart only by
 * the action field each method writes into the caller's params before posting.
 */
package com.belrezo.invitemeeting.http.httphelper;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.belrezo.invitemeeting.http.APIUrls;
import com.belrezo.invitemeeting.http.httphandler.GetUserInfoJsonHandler;
import com.belrezo.invitemeeting.http.httphandler.UpdateUserCard1JsonHandler;
import com.belrezo.invitemeeting.http.httphandler.UpdateUserCard2JsonHandler;
import com.belrezo.invitemeeting.http.httphandler.UpdateUserImageJsonHandler;

import org.json.JSONException;

public class HttpUserHelper 
{
	private Context context;
	public HttpUserHelper(Context context) 
	{
		this.context = context;
	}
	// 获取用户信息
	public void getUserInfo(RequestParams params,GetUserInfoJsonHandler handler) throws JSONException 
	{
		// Prints the request path to standard output before posting.
		System.out.println("/User/getVisitorInfo.do");
		HttpUtil.post(this.context, "/User/getVisitorInfo.do", params, handler);
	}
	// 修改头像
	public void updateIcon(RequestParams params,UpdateUserImageJsonHandler handler) throws JSONException 
	{
		Log.i("HttpUserHelper.updateIcon()", "修改头像");
		// Writes the action field into the caller's RequestParams in place before posting. The
		// params object is therefore changed after the call returns.
		params.put("action",APIUrls.UPLOAD_IMAGE_FLAG1);
		HttpUtil.post(this.context, "/Upload/upLoadImg.do", params, handler);
	}
	// 修改名片正面
	public void updateCard1(RequestParams params,UpdateUserCard1JsonHandler handler) throws JSONException 
	{
		Log.i("HttpUserHelper.updateCard1()", "修改名片正面");
		// Same upload path as updateIcon. This flag is what marks the upload as the card front.
		params.put("action",APIUrls.UPLOAD_IMAGE_FLAG2);
		HttpUtil.post(this.context, "/Upload/upLoadImg.do", params, handler);
	}
	// 修改名片反面
	public void updateCard2(RequestParams params,UpdateUserCard2JsonHandler handler) throws JSONException 
	{
		Log.i("HttpUserHelper.updateCard2()", "修改名片反面");
		// The third flag marks the upload as the card back. The path and the in-place write to
		// params are as above.
		params.put("action",APIUrls.UPLOAD_IMAGE_FLAG3);
		HttpUtil.post(this.context, "/Upload/upLoadImg.do", params, handler);
	}
	
}
