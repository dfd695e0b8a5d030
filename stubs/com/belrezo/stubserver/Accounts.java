/*
 * Replacement server, part of the stand-in back end: accounts (register, log in, tokens), the users'
 * business-card infos and the update-time query.
 */
package com.belrezo.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class Accounts {

	public static class User {
		public String id;
		public String regemail;
		public String password;
		public boolean activated;
		public String token;
		public String img = "";
		/** The user's infos in userinfo JSON form; exactly one has isdefault 1. */
		public final List<JSONObject> infos = new ArrayList<JSONObject>();

		public JSONObject defaultInfo() throws Exception {
			for (JSONObject info : infos) {
				if (info.getInt("isdefault") == 1) {
					return info;
				}
			}
			return infos.get(0);
		}
	}

	static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,15}$");

	/** New accounts are active at once: the app has no activation screen. */
	public boolean autoActivate = true;

	public final Map<String, User> users = new LinkedHashMap<String, User>();
	private final StubServer server;
	private int nextId = 1000;

	Accounts(StubServer server) {
		this.server = server;
		server.register("/Visitor/doRegister.do", this::register);
		server.register("/Visitor/doLogin.do", this::login);
		server.register("/User/getVisitorInfo.do", this::visitorInfo);
		server.register("/User/updateTime.do", this::updateTime);
		server.updateTimes.put("updatetime_userinfo", userId -> {
			long newest = 0;
			try {
				for (JSONObject info : users.get(userId).infos) {
					newest = Math.max(newest, info.getLong("updatetime"));
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return newest;
		});
	}

	public User byToken(String token) {
		for (User user : users.values()) {
			if (token != null && token.length() > 0 && token.equals(user.token)) {
				return user;
			}
		}
		return null;
	}

	public User byEmail(String email) {
		for (User user : users.values()) {
			if (user.regemail.equalsIgnoreCase(email)) {
				return user;
			}
		}
		return null;
	}

	/** Checks an e-mail and password as register and login do; 0 when both are acceptable. */
	static int check(String email, String password) {
		if (email.isEmpty()) {
			return 11101;
		}
		if (!EMAIL.matcher(email).matches()) {
			return 11102;
		}
		if (password.isEmpty()) {
			return 11103;
		}
		return PASSWORD.matcher(password).matches() ? 0 : 11104;
	}

	Object register(StubServer.Call call) throws Exception {
		String email = call.get("regemail").trim();
		String password = call.get("password");
		int status = check(email, password);
		if (status == 0 && byEmail(email) != null) {
			status = 11105;
		}
		if (status != 0) {
			return StubServer.answer(status, null);
		}
		User user = new User();
		user.id = String.valueOf(nextId++);
		user.regemail = email;
		user.password = password;
		user.activated = autoActivate;
		JSONObject info = new JSONObject();
		info.put("userinfo_id", user.id + "01");
		info.put("isdefault", 1);
		info.put("industry_ids", new JSONArray());
		info.put("appellation", 1);
		for (String key : new String[] { "card1", "card2", "company", "department", "firstname", "lastname",
				"position", "mobile_num" }) {
			info.put(key, "");
		}
		info.put("email", email);
		info.put("language_type", 1);
		info.put("sortnum", 1);
		info.put("updatetime", server.tick());
		user.infos.add(info);
		users.put(user.id, user);
		return StubServer.answer(0, null);
	}

	Object login(StubServer.Call call) throws Exception {
		String email = call.get("regemail").trim();
		String password = call.get("password");
		int status = check(email, password);
		User user = byEmail(email);
		if (status == 11102 || status == 11104) {
			status = 12105;
		} else if (status == 0 && user == null) {
			status = 12104;
		} else if (status == 0 && !user.password.equals(password)) {
			status = 12105;
		} else if (status == 0 && !user.activated) {
			status = 11107;
		}
		if (status != 0) {
			return StubServer.answer(status, null);
		}
		user.token = UUID.randomUUID().toString();
		JSONObject data = times(user.id);
		data.put("token", user.token);
		data.put("user_id", user.id);
		return StubServer.answer(0, data);
	}

	/** The five update times of a user, each the newest time of the records behind it. */
	JSONObject times(String userId) throws Exception {
		JSONObject data = new JSONObject();
		for (String name : new String[] { "updatetime_contact", "updatetime_industry", "updatetime_area",
				"updatetime_myexhibition", "updatetime_userinfo" }) {
			StubServer.UpdateTime time = server.updateTimes.get(name);
			data.put(name, time == null ? 0 : time.of(userId));
		}
		return data;
	}

	Object updateTime(StubServer.Call call) throws Exception {
		User user = call.user();
		if (user == null) {
			return StubServer.answer(Catalog.BAD_TOKEN, null);
		}
		return StubServer.answer(0, times(user.id));
	}

	/** UserJSON: the avatar, the id and every info of the user. */
	public JSONObject userJson(User user) throws Exception {
		JSONObject data = new JSONObject();
		data.put("img", user.img);
		data.put("user_id", user.id);
		data.put("infos", new JSONArray(user.infos));
		return data;
	}

	Object visitorInfo(StubServer.Call call) throws Exception {
		User user = call.user();
		if (user == null) {
			return StubServer.answer(Catalog.BAD_TOKEN, null);
		}
		return StubServer.answer(0, userJson(user));
	}
}
