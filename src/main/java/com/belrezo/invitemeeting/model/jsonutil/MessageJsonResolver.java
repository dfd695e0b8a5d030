/*
 * Turns server JSON into Message objects. getListFromJson walks an array and calls doResolver for
 * each element, dropping any element that fails rather than failing the whole list.
 */
package com.belrezo.invitemeeting.model.jsonutil;

import com.belrezo.invitemeeting.model.Message;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageJsonResolver {

	/**
	 * An element that is not a JSON object, or lacks one of the required keys, is skipped, so
	 * every message in the list has its ids and send time set.
	 */
	public static ArrayList<Message> getListFromJson(JSONArray json) {
		ArrayList<Message> messageList = new ArrayList<Message>();
		// Example: for an array of three where the second element lacks sendtime, the result holds
		// the first and third elements, in their original order.
		for (int i = 0; i < json.length(); i++) {
			try {
				// getJSONObject throws JSONException for an element that is not an object, and
				// doResolver throws one for a missing key, so both cases land in the same catch
				// and add nothing.
				Message message = doResolver(json.getJSONObject(i));
				messageList.add(message);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return messageList;
	}

	/**
	 * 将单个json对象解析为Message
	 * Keys message_id, sender_id, session_id, title, info and sendtime (seconds) are required;
	 * is_read is optional and defaults to 0 (not read).
	 * @param jsonMessage
	 * @return Message
	 * @throws JSONException if a required key is missing
	 */
	public static Message doResolver(JSONObject jsonMessage) throws JSONException {
		Message message = new Message();
		message.setMessageId(jsonMessage.getString("message_id"));
		message.setSenderId(jsonMessage.getString("sender_id"));
		message.setSessionId(jsonMessage.getString("session_id"));
		message.setTitle(jsonMessage.getString("title"));
		message.setInfo(jsonMessage.getString("info"));
		message.setSendtime(jsonMessage.getLong("sendtime"));
		message.setIsRead(jsonMessage.optInt("is_read", 0));
		return message;
	}

}
