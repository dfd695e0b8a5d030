/*
 * Wraps the server's contact endpoints. Each method posts the caller's params to one path and
 * leaves the reply to the supplied handler. Unlike most helpers in this package, every method here
 * checks the result of HttpUtil.post. When there is no network it throws a JSONException, so
 * callers must catch it. By that point HttpUtil has already shown the no-network toast, and no
 * request was queued.
 */
package com.belrezo.invitemeeting.http.httphelper;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.belrezo.invitemeeting.http.httphandler.AddContactJsonHandler;
import com.belrezo.invitemeeting.http.httphandler.CheckPhoneContactJsonHandler;
import com.belrezo.invitemeeting.http.httphandler.CheckUpContactJsonHandler;
import com.belrezo.invitemeeting.http.httphandler.ContactJsonHandler;
import com.belrezo.invitemeeting.http.httphandler.GetNewContactJsonHandler;
import com.belrezo.invitemeeting.http.httphandler.SearchContactJsonHandler;
import com.belrezo.invitemeeting.http.httphandler.UpLoadPhoneContactJsonHandler;
import com.belrezo.invitemeeting.http.httphandler.UpdateContactJsonHandler;

import org.json.JSONException;

public class HttpContactHelper 
{
	/**
	 * Context passed to HttpUtil.post. It is used for the connectivity check and the toast.
	 */
	private Context context;
	public HttpContactHelper(Context context) 
	{
		this.context = context;
	}
	
	// 检验联系人
	public void checkUpContact(RequestParams params,CheckUpContactJsonHandler handler) throws JSONException 
	{
		// post returns false only when the network is down. In that case nothing is sent and the
		// handler will never fire.
		Boolean isConn = HttpUtil.post(this.context, "/Contact/checkContact.do", params, handler);
		if(!isConn)
		{
			// The exception is the only signal the caller gets that the request never left. Code
			// relying on the handler for cleanup must do that cleanup in its catch block instead.
			throw new JSONException("无网络连接");
		}
	}
	// 根据ID获取联系人
	public void getContactListByIds(RequestParams params,
			UpdateContactJsonHandler updateContactJsonHandler) throws JSONException
	{
		// This path is answered by an UpdateContactJsonHandler, not by ContactJsonHandler.
		Boolean isConn = HttpUtil.post(this.context, "/Contact/getContactDetail.do", params, 
				updateContactJsonHandler);
		if(!isConn)
		{
			throw new JSONException("无网络连接");
		}
	}
	// 获得联系人列表
	public void getContactList(RequestParams params,ContactJsonHandler handler) throws JSONException 
	{
		Boolean isConn = HttpUtil.post(this.context, "/Contact/getContact.do", params, handler);
		if(!isConn)
		{
			throw new JSONException("无网络连接");
		}
	}
	// 获得新联系人列表
	public void getNewContactList(RequestParams params,GetNewContactJsonHandler handler) throws JSONException 
	{
		Boolean isConn = HttpUtil.post(this.context, "/Contact/getNewContact.do", params, handler);
		if(!isConn)
		{
			throw new JSONException("无网络连接");
		}
	}
	// 添加联系人
	public void addContact(RequestParams params,AddContactJsonHandler handler) throws JSONException 
	{
		Boolean isConn = HttpUtil.post(this.context, "/Contact/addContact.do", params, handler);
		if(!isConn)
		{
			throw new JSONException("无网络连接");
		}
	}
	// 搜索联系人
	public void searchContact(RequestParams params,SearchContactJsonHandler handler) throws JSONException 
	{
		Boolean isConn = HttpUtil.post(this.context, "/Contact/searchContact.do", params, handler);
		if(!isConn)
		{
			throw new JSONException("无网络连接");
		}
	}
	// 上传联系人
	public void uploadPhoneContact(RequestParams params,UpLoadPhoneContactJsonHandler handler) throws JSONException 
	{
		// Uploads the phone's contacts. The same offline rule applies: nothing is sent, and the
		// method throws.
		Boolean isConn = HttpUtil.post(this.context, "/Contact/addOrUpdateTempFriends.do", params, handler);
		if(!isConn)
		{
			throw new JSONException("无网络连接");
		}
	}
	// 检验手机联系人
	public void checkPhoneContact(RequestParams params,CheckPhoneContactJsonHandler handler) throws JSONException 
	{
		Boolean isConn = HttpUtil.post(this.context, "/Contact/checkContacts.do", params, handler);
		if(!isConn)
		{
			throw new JSONException("无网络连接");
		}
	}
	
	
}
