/*
 * Handles the server's reply to sending one chat message. On success it passes the JSON response,
 * together with the text that was sent, to ChatActivity.SendCallBack; failure and completion are
 * only printed to standard output.
 */
package com.belrezo.invitemeeting.http.httphandler;

import com.belrezo.invitemeeting.activity.chat.ChatActivity;
import com.belrezo.invitemeeting.http.BaseHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 发送消息。The sent text is carried through so the callback can store it with the ids the server
 * returns.
 */
public class SendChatJsonHandler extends BaseHttpResponseHandler {
	ChatActivity chatActivity;

	/**
	 * Kept from construction so the callback can pair the reply with the exact text the user sent.
	 */
	String sendInfo;

	public SendChatJsonHandler(ChatActivity chatActivity, String sendInfo) {
		// The base handler gets the application context, not the activity itself.
		super(chatActivity.getApplicationContext());
		this.chatActivity = chatActivity;
		this.sendInfo = sendInfo;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		chatActivity.SendCallBack(response, sendInfo);
	}

	/**
	 * Failures are only printed; the activity gets no callback.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		System.out.println("onFailure:statusCode" + statusCode
				+ " responseString:" + responseString);
	}

	@Override
	public void onFinish() {
		System.out.println("onFinish");
	}

}
