/*
 * Requests an image from the server by posting the caller's params. The reply goes asynchronously
 * to a GetImageJsonHandler.
 */
package com.belrezo.invitemeeting.http.httphelper;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.belrezo.invitemeeting.http.httphandler.GetImageJsonHandler;

public class HttpGetImageHelper {

	private Context context;
	
	public  HttpGetImageHelper(Context context) {
		this.context = context;
	}

	/**
	 * 获取图片
	 * @param handler
	 */
	public void getImage(RequestParams params,GetImageJsonHandler handler){
		HttpUtil.post(context, "/Image/getImg.do", params, handler);
	}

}
