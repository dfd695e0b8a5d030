/*
 * Replacement server, part of the stand-in back end: friend relations (two rows per pair, one per
 * side, each with the status that side sees and an update time), the search over registered users,
 * the phone-book check and the temp friends (phone contacts without an account).
 */
package com.belrezo.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Contacts {

	/** One side of a relation: the status this side sees (1 sent, 2 received, 3 friends, 4 refused, 5 was refused). */
	static class Relation {
		int status;
		long updatetime;
	}

	/** Invalid token (as /User/updateTime.do), and a request naming no usable user / session / state. */
	static final int NO_USER = 10101, BAD_REQUEST = 10102;

	/** viewer id → other user id → the viewer's side of the relation. */
	final Map<String, Map<String, Relation>> relations = new LinkedHashMap<String, Map<String, Relation>>();
	/** Temp friends: the uploaded entry plus owner, tempuser_id, mobile_num and updatetime. */
	final List<JSONObject> temps = new ArrayList<JSONObject>();
	private final StubServer server;
	private int nextTempId = 1;

	Contacts(StubServer server) {
		this.server = server;
		server.register("/Contact/getContact.do", this::getContact);
		server.register("/Contact/checkContact.do", this::checkContact);
		server.register("/Contact/getContactDetail.do", this::getContactDetail);
		server.register("/Contact/getNewContact.do", this::getNewContact);
		server.register("/Contact/addContact.do", this::addContact);
		server.register("/Contact/searchContact.do", this::searchContact);
		server.register("/Contact/checkContacts.do", this::checkContacts);
		server.register("/Contact/addOrUpdateTempFriends.do", this::addOrUpdateTempFriends);
		server.updateTimes.put("updatetime_contact", userId -> {
			long newest = 0;
			try {
				convertTemps();
				for (String otherId : sides(userId).keySet()) {
					newest = Math.max(newest, time(userId, server.accounts.users.get(otherId)));
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return newest;
		});
	}

	/** The friend status the viewer sees towards the other user; 0 when they have no relation. */
	public int status(String viewerId, String otherId) {
		Relation relation = sides(viewerId).get(otherId);
		return relation == null ? 0 : relation.status;
	}

	private Map<String, Relation> sides(String userId) {
		return relations.computeIfAbsent(userId, id -> new LinkedHashMap<String, Relation>());
	}

	/** Sets both rows of a pair with one new update time. */
	private void set(String aId, int aStatus, String bId, int bStatus) {
		long now = server.tick();
		for (Object[] side : new Object[][] { { aId, bId, aStatus }, { bId, aId, bStatus } }) {
			Relation relation = sides((String) side[0]).computeIfAbsent((String) side[1], id -> new Relation());
			relation.status = (Integer) side[2];
			relation.updatetime = now;
		}
	}

	/** A contact row's time: its relation's time or the other user's default-info time, the later. */
	private long time(String viewerId, Accounts.User other) throws Exception {
		Relation relation = sides(viewerId).get(other.id);
		return Math.max(relation == null ? 0 : relation.updatetime, other.defaultInfo().optLong("updatetime"));
	}

	/** ContactJSON of a registered user as the viewer sees it. */
	JSONObject contactJson(String viewerId, Accounts.User other) throws Exception {
		return card(other.id, time(viewerId, other), other.img, other.defaultInfo(), status(viewerId, other.id));
	}

	/** ContactJSON from an info in userinfo form (company, mobile_num, ...); absent values become "". */
	static JSONObject card(String id, long updatetime, String img, JSONObject info, int status) throws Exception {
		JSONObject card = new JSONObject();
		card.put("contact_id", id);
		card.put("updatetime", updatetime);
		card.put("img", img == null ? "" : img);
		for (String[] key : new String[][] { { "lastname", "lastname" }, { "firstname", "firstname" },
				{ "email", "email" }, { "company_name", "company" }, { "appellation", "appellation" },
				{ "department", "department" }, { "position", "position" }, { "mobile_num", "mobile_num" } }) {
			card.put(key[0], info.isNull(key[1]) ? "" : String.valueOf(info.get(key[1])));
		}
		card.put("invite_status", status);
		JSONArray industries = new JSONArray();
		JSONArray ids = info.optJSONArray("industry_ids");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			industries.put(String.valueOf(ids.get(i)));
		}
		card.put("industry_ids", industries);
		return card;
	}

	private static String digits(String phone) {
		return phone.replaceAll("[^0-9]", "");
	}

	/** Whether the user's e-mail (account or default info) or mobile number is the given one. */
	private static boolean reaches(Accounts.User user, String email, String phone) throws Exception {
		JSONObject info = user.defaultInfo();
		return !email.isEmpty() && (email.equalsIgnoreCase(user.regemail) || email.equalsIgnoreCase(info.optString("email")))
				|| !digits(phone).isEmpty() && digits(phone).equals(digits(info.optString("mobile_num")));
	}

	/** A temp friend who now has an account becomes a request from its owner to that user. */
	private void convertTemps() throws Exception {
		for (Iterator<JSONObject> it = temps.iterator(); it.hasNext();) {
			JSONObject temp = it.next();
			String owner = temp.getString("owner");
			for (Accounts.User user : server.accounts.users.values()) {
				if (!user.id.equals(owner) && reaches(user, temp.optString("email"), temp.optString("mobile_num"))) {
					if (status(owner, user.id) == 0) {
						set(owner, 1, user.id, 2);
					}
					it.remove();
					break;
				}
			}
		}
	}

	Object getContact(StubServer.Call call) throws Exception {
		Accounts.User user = call.user();
		if (user == null) {
			return StubServer.answer(NO_USER, null);
		}
		convertTemps();
		JSONArray data = new JSONArray();
		for (String otherId : sides(user.id).keySet()) {
			data.put(contactJson(user.id, server.accounts.users.get(otherId)));
		}
		return StubServer.answer(0, data);
	}

	Object checkContact(StubServer.Call call) throws Exception {
		Accounts.User user = call.user();
		if (user == null) {
			return StubServer.answer(NO_USER, null);
		}
		convertTemps();
		JSONArray data = new JSONArray();
		for (String otherId : sides(user.id).keySet()) {
			data.put(new JSONObject().put("user_id", otherId).put("updatetime",
					time(user.id, server.accounts.users.get(otherId))));
		}
		return StubServer.answer(0, data);
	}

	Object getContactDetail(StubServer.Call call) throws Exception {
		Accounts.User user = call.user();
		if (user == null) {
			return StubServer.answer(NO_USER, null);
		}
		convertTemps();
		JSONArray data = new JSONArray();
		for (String id : call.get("contact_ids").split(",")) {
			Accounts.User other = server.accounts.users.get(id.trim());
			if (other != null) {
				data.put(contactJson(user.id, other));
			}
		}
		return StubServer.answer(0, data);
	}

	/** Every relation of the user, newest first, then the user's temp friends (−1). */
	Object getNewContact(StubServer.Call call) throws Exception {
		Accounts.User user = call.user();
		if (user == null) {
			return StubServer.answer(NO_USER, null);
		}
		convertTemps();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (String otherId : sides(user.id).keySet()) {
			rows.add(contactJson(user.id, server.accounts.users.get(otherId)));
		}
		rows.sort((a, b) -> Long.compare(b.optLong("updatetime"), a.optLong("updatetime")));
		for (JSONObject temp : temps) {
			if (temp.getString("owner").equals(user.id)) {
				rows.add(card("t" + temp.getInt("tempuser_id"), temp.getLong("updatetime"), "", temp, -1));
			}
		}
		return StubServer.answer(0, new JSONArray(rows));
	}

	/** action 1: request, or accept a received request; action 2: refuse a received request. */
	Object addContact(StubServer.Call call) throws Exception {
		Accounts.User user = call.user();
		if (user == null) {
			return StubServer.answer(NO_USER, null);
		}
		Accounts.User other = server.accounts.users.get(call.get("contact_id"));
		if (other == null || other == user) {
			return StubServer.answer(BAD_REQUEST, null);
		}
		int mine = status(user.id, other.id);
		if (call.get("action").equals("1")) {
			if (mine == 2) {
				set(user.id, 3, other.id, 3);
			} else if (mine != 1 && mine != 3) {
				set(user.id, 1, other.id, 2);
			}
		} else if (call.get("action").equals("2") && mine == 2) {
			set(user.id, 4, other.id, 5);
		} else {
			return StubServer.answer(BAD_REQUEST, null);
		}
		return StubServer.answer(0, null);
	}

	Object searchContact(StubServer.Call call) throws Exception {
		Accounts.User user = call.user();
		if (user == null) {
			return StubServer.answer(NO_USER, null);
		}
		convertTemps();
		String key = call.get("key").trim().toLowerCase();
		JSONArray data = new JSONArray();
		for (Accounts.User other : server.accounts.users.values()) {
			JSONObject info = other.defaultInfo();
			String first = info.optString("firstname"), last = info.optString("lastname");
			String text = (other.regemail + "\n" + info.optString("email") + "\n" + first + "\n" + last + "\n" + last
					+ first + "\n" + first + " " + last).toLowerCase();
			if (other != user && !key.isEmpty() && text.contains(key)) {
				data.put(contactJson(user.id, other));
			}
		}
		return StubServer.answer(data.length() == 0 ? 46101 : 0, data);
	}

	/** The registered users one of the sent e-mails or numbers reaches, echoing the sent values. */
	Object checkContacts(StubServer.Call call) throws Exception {
		Accounts.User user = call.user();
		if (user == null) {
			return StubServer.answer(NO_USER, null);
		}
		convertTemps();
		JSONArray sent = new JSONArray(call.get("data"));
		JSONArray data = new JSONArray();
		for (Accounts.User other : server.accounts.users.values()) {
			JSONObject card = null;
			for (int i = 0; other != user && i < sent.length(); i++) {
				String email = sent.getJSONObject(i).optString("email"), phone = sent.getJSONObject(i).optString("phonenum");
				if (reaches(other, email, phone)) {
					card = card == null ? contactJson(user.id, other) : card;
					card.put(email.isEmpty() ? "mobile_num" : "email", email.isEmpty() ? phone : email);
				}
			}
			if (card != null) {
				data.put(card);
			}
		}
		return StubServer.answer(0, data);
	}

	/** Stores each sent phone contact as a temp friend (a new one for tempuser_id 0 unless the same address is stored). */
	Object addOrUpdateTempFriends(StubServer.Call call) throws Exception {
		Accounts.User user = call.user();
		if (user == null) {
			return StubServer.answer(NO_USER, null);
		}
		JSONArray sent = new JSONArray(call.get("data"));
		for (int i = 0; i < sent.length(); i++) {
			JSONObject entry = sent.getJSONObject(i);
			String email = entry.optString("email"), phone = entry.optString("phonenum");
			JSONObject temp = null;
			for (JSONObject old : temps) {
				if (old.getString("owner").equals(user.id) && (old.getInt("tempuser_id") == entry.optInt("tempuser_id")
						|| !email.isEmpty() && email.equalsIgnoreCase(old.optString("email"))
						|| !digits(phone).isEmpty() && digits(phone).equals(digits(old.optString("mobile_num"))))) {
					temp = old;
				}
			}
			if (temp == null) {
				temp = new JSONObject().put("owner", user.id).put("tempuser_id", nextTempId++);
				temps.add(temp);
			}
			for (String key : new String[] { "firstname", "lastname", "company", "department", "position", "email" }) {
				temp.put(key, entry.optString(key));
			}
			temp.put("mobile_num", phone).put("updatetime", server.tick());
		}
		convertTemps();
		return StubServer.answer(0, new JSONObject().put("successNum", sent.length()));
	}
}
