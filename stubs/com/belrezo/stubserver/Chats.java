/*
 * Replacement server, part of the stand-in back end: one-to-one chat sessions (one per user pair,
 * the same id for both) and their messages with the receiver's read flag.
 */
package com.belrezo.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Chats {

	static class Message {
		String id, senderId, info;
		long sendtime;
		/** Read by the receiver; the sender's own messages count as read for the sender. */
		boolean read;
	}

	static class Session {
		String id, userA, userB;
		final List<Message> messages = new ArrayList<Message>();

		boolean has(String userId) {
			return userA.equals(userId) || userB.equals(userId);
		}

		String other(String userId) {
			return userA.equals(userId) ? userB : userA;
		}

		Message last() {
			return messages.get(messages.size() - 1);
		}
	}

	final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
	private final StubServer server;
	private int nextId = 1;

	Chats(StubServer server) {
		this.server = server;
		server.register("/SMS/getAllSession.do", this::getAllSession);
		server.register("/SMS/getInformations.do", this::getInformations);
		server.register("/SMS/send.do", this::send);
	}

	/** SessionJSON list of the caller's sessions, newest first. */
	Object getAllSession(StubServer.Call call) throws Exception {
		Accounts.User user = call.user();
		if (user == null) {
			return StubServer.answer(Contacts.NO_USER, null);
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Session session : sessions.values()) {
			if (session.has(user.id)) {
				int unread = 0;
				for (Message message : session.messages) {
					unread += message.read || message.senderId.equals(user.id) ? 0 : 1;
				}
				rows.add(new JSONObject().put("session_id", session.id).put("contact_id", session.other(user.id))
						.put("last_message", session.last().info).put("session_type", 1)
						.put("last_message_sendTime", session.last().sendtime).put("unread_messages", unread));
			}
		}
		rows.sort((a, b) -> Long.compare(b.optLong("last_message_sendTime"), a.optLong("last_message_sendTime")));
		return StubServer.answer(0, new JSONArray(rows));
	}

	/** All messages of one session in sending order, is_read as the caller had it; the caller has read them now. */
	Object getInformations(StubServer.Call call) throws Exception {
		Accounts.User user = call.user();
		if (user == null) {
			return StubServer.answer(Contacts.NO_USER, null);
		}
		Session session = sessions.get(call.get("session_id"));
		if (session == null || !session.has(user.id)) {
			return StubServer.answer(Contacts.BAD_REQUEST, null);
		}
		JSONArray data = new JSONArray();
		for (Message message : session.messages) {
			boolean mine = message.senderId.equals(user.id);
			data.put(new JSONObject().put("message_id", message.id).put("sender_id", message.senderId)
					.put("session_id", session.id).put("title", "").put("info", message.info)
					.put("sendtime", message.sendtime).put("is_read", mine || message.read ? 1 : 0));
			message.read |= !mine;
		}
		return StubServer.answer(0, data);
	}

	/** Appends a message to the pair's session, made on the first message. */
	Object send(StubServer.Call call) throws Exception {
		Accounts.User user = call.user();
		if (user == null) {
			return StubServer.answer(Contacts.NO_USER, null);
		}
		Accounts.User receiver = server.accounts.users.get(call.get("receiver_id"));
		if (receiver == null || receiver == user) {
			return StubServer.answer(Contacts.BAD_REQUEST, null);
		}
		Session session = null;
		for (Session each : sessions.values()) {
			session = each.has(user.id) && each.has(receiver.id) ? each : session;
		}
		if (session == null) {
			session = new Session();
			session.id = String.valueOf(nextId++);
			session.userA = user.id;
			session.userB = receiver.id;
			sessions.put(session.id, session);
		}
		Message message = new Message();
		message.id = String.valueOf(nextId++);
		message.senderId = user.id;
		message.info = call.get("info");
		message.sendtime = server.tick();
		session.messages.add(message);
		return StubServer.answer(0, new JSONObject().put("session_id", session.id).put("message_id", message.id)
				.put("update_time", message.sendtime));
	}
}
