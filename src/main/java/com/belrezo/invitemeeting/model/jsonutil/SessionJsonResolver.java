/*
 * Converts server session JSON into Session objects: getListFromJson walks an array and hands each
 * element to doResolver, which copies the fields and stamps the current login user's id. An
 * element that is not a JSON object is printed and skipped, so one bad entry does not fail the
 * whole list.
 */
package com.belrezo.invitemeeting.model.jsonutil;

import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.model.Session;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionJsonResolver {

	public SessionJsonResolver() {
	}

	public static ArrayList<Session> getListFromJson(JSONArray json) {
		ArrayList<Session> sessionList = new ArrayList<Session>();
		for (int i = 0; i < json.length(); i++) {
			Session session = null;
			try {
				// The catch below only sees failures from getJSONObject, because doResolver
				// swallows its own field errors; a session with missing fields is still added.
				session = doResolver(json.getJSONObject(i));
				sessionList.add(session);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return sessionList;
	}

	public static Session doResolver(JSONObject jsonSession) {
		Session session = new Session();
		// Fields are set in order, so a missing or mistyped key stops here and returns a partly
		// filled Session whose later fields, including the user id, keep their defaults.
		try {
			session.setId(jsonSession.getString("session_id"));
			session.setContactId(jsonSession.getString("contact_id"));
			session.setLastmessage(jsonSession.getString("last_message"));
			session.setType(jsonSession.getInt("session_type"));
			session.setLastMessageSendtime(jsonSession
					.getLong("last_message_sendTime"));
			session.setUnReadCount(jsonSession.getInt("unread_messages"));
			session.setUser_id(InviteMeetingAPP.loginer.getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return session;
	}

}
