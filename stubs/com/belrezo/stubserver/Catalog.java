/*
 * Replacement server, part of the stand-in back end: the industry and area lists (the same rows as
 * the app's bundled database), feedback mails, uploaded images (stored in memory, served back under
 * <base>/img/<name>.jpg and through /Image/getImg.do) and the profile edit.
 */
package com.belrezo.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Catalog {

	/** Status of a call whose token belongs to nobody. */
	static final int BAD_TOKEN = 10101;
	/** getImg: no image behind the url. */
	static final int NO_IMAGE = 63101;
	/** upLoadImg: img is not base64 or action is not 1, 2 or 3 (a code of this stand-in only). */
	static final int BAD_IMAGE = 63102;
	/** editInfo: the user has no userinfo with that id (a code of this stand-in only). */
	static final int NO_USERINFO = 13101;

	static final String[][] AREAS = { { "1", "中国", "0" }, { "11", "北京", "1" }, { "1101", "北京市", "11" },
			{ "31", "上海", "1" }, { "3101", "上海市", "31" }, { "44", "广东", "1" }, { "4401", "广州", "44" },
			{ "4403", "深圳", "44" }, { "4406", "佛山", "44" }, { "33", "浙江", "1" }, { "3301", "杭州", "33" },
			{ "3302", "宁波", "33" } };
	static final String[][] INDUSTRIES = { { "1", "电子电器", "0" }, { "2", "机械设备", "0" }, { "3", "服装纺织", "0" },
			{ "4", "食品饮料", "0" }, { "5", "汽车配件", "0" }, { "6", "建筑建材", "0" }, { "7", "医疗保健", "0" } };
	static final String[] IMAGE_KINDS = { "", "avatar", "card1", "card2" };

	/** Feedback as sent: user_id, subject, content, time. */
	public final List<JSONObject> suggestions = new ArrayList<JSONObject>();
	/** Stored JPEGs by name (the part of the url between /img/ and .jpg). */
	public final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private final StubServer server;
	private final long listTime;
	private int nextImage = 1;

	Catalog(StubServer server) {
		this.server = server;
		listTime = server.tick();
		server.register("/Public/getIndustryList.do", call -> StubServer.answer(0, rows(INDUSTRIES)));
		server.register("/Public/getAreaCodeList.do", call -> StubServer.answer(0, rows(AREAS)));
		server.register("/Mail/sendSuggest.do", this::sendSuggest);
		server.register("/Upload/upLoadImg.do", this::upload);
		server.register("/Image/getImg.do", this::getImg);
		server.register("/User/editInfo.do", this::editInfo);
		server.updateTimes.put("updatetime_industry", userId -> listTime);
		server.updateTimes.put("updatetime_area", userId -> listTime);
	}

	static JSONArray rows(String[][] table) throws Exception {
		JSONArray rows = new JSONArray();
		for (String[] row : table) {
			rows.put(new JSONObject().put("id", row[0]).put("name", row[1]).put("parent_id", row[2]));
		}
		return rows;
	}

	/** Keeps a JPEG under a new name made of the prefix and a number; returns the name. */
	public String store(String prefix, byte[] jpeg) {
		String name = (prefix + "_" + nextImage++).toLowerCase();
		images.put(name, jpeg);
		server.register("/img/" + name + ".jpg", call -> images.get(name));
		return name;
	}

	/** The absolute GET-able url of a stored image. */
	public String url(String name) {
		return server.baseUrl() + "/img/" + name + ".jpg";
	}

	Object sendSuggest(StubServer.Call call) throws Exception {
		Accounts.User user = call.user();
		if (user == null) {
			return StubServer.answer(BAD_TOKEN, null);
		}
		suggestions.add(new JSONObject().put("user_id", user.id).put("subject", call.get("subject"))
				.put("content", call.get("content")).put("time", server.tick()));
		return StubServer.answer(0, null);
	}

	Object upload(StubServer.Call call) throws Exception {
		Accounts.User user = call.user();
		if (user == null) {
			return StubServer.answer(BAD_TOKEN, new JSONObject().put("url", ""));
		}
		int action = call.get("action").matches("[123]") ? Integer.parseInt(call.get("action")) : 0;
		byte[] jpeg;
		try {
			jpeg = Base64.getMimeDecoder().decode(call.get("img"));
		} catch (IllegalArgumentException e) {
			jpeg = new byte[0];
		}
		if (action == 0 || jpeg.length == 0) {
			return StubServer.answer(BAD_IMAGE, new JSONObject().put("url", ""));
		}
		String name = store(user.id + "_" + IMAGE_KINDS[action], jpeg);
		return StubServer.answer(0, new JSONObject().put("url", url(name)));
	}

	Object getImg(StubServer.Call call) throws Exception {
		String url = call.get("url");
		String name = url.substring(url.lastIndexOf('/') + 1).replaceFirst("\\.jpg$", "").toLowerCase();
		byte[] jpeg = url.contains("/img/") ? images.get(name) : null;
		int status = call.user() == null ? BAD_TOKEN : jpeg == null ? NO_IMAGE : 0;
		return StubServer.answer(status,
				new JSONObject().put("img", status == 0 ? Base64.getEncoder().encodeToString(jpeg) : ""));
	}

	Object editInfo(StubServer.Call call) throws Exception {
		Accounts.User user = call.user();
		if (user == null) {
			return StubServer.answer(BAD_TOKEN, null);
		}
		JSONObject info = null;
		for (JSONObject one : user.infos) {
			if (one.getString("userinfo_id").equals(call.get("userinfo_id"))) {
				info = one;
			}
		}
		if (info == null) {
			return StubServer.answer(NO_USERINFO, null);
		}
		for (String key : new String[] { "firstname", "lastname", "email", "mobile_num", "company", "department",
				"position", "card1", "card2" }) {
			info.put(key, call.get(key));
		}
		if (call.get("appellation").matches("\\d+")) {
			info.put("appellation", Integer.parseInt(call.get("appellation")));
		}
		info.put("industry_ids", ids(call.get("industry_ids")));
		info.put("updatetime", server.tick());
		user.img = call.get("img");
		return StubServer.answer(0, null);
	}

	/** A comma-joined id list as a JSON array of id strings ("" gives an empty array). */
	static JSONArray ids(String commaJoined) {
		JSONArray ids = new JSONArray();
		for (String id : commaJoined.split(",")) {
			if (!id.trim().isEmpty()) {
				ids.put(id.trim());
			}
		}
		return ids;
	}
}
