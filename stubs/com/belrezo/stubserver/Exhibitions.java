/*
 * Replacement server, part of the stand-in back end: the exhibitions (seeded relative to the start
 * time), the recommend list with its filters, registrations with barcodes, invitations of friends and
 * the meetings between two visitors of an exhibition.
 */
package com.belrezo.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class Exhibitions {

	public static class Exhibition {
		public String id, title, facilityname, address, logo, introduce, organization, province_id, city_id;
		public long begintime, endtime, updatetime;
		public int scale;
		public List<String> industries;
		/** Exhibitor company names; users who join as exhibitors are added. */
		public List<String> exhibitors;
	}

	public static class Registration {
		public String userId, exhibitionId, barcode;
		public boolean exhibitor;
		public long time;
	}

	/** One side of an invitation / meeting between two users at an exhibition, as its user sees it. */
	public static class Invite {
		public String exhibitionId, userId, contactId, address = "";
		/** True on the invitee's side of the invitation. */
		public boolean invited;
		public int status, warnNum;
		public long begin, end, updatetime;
	}

	/** inviteMeet actions. */
	public static final int ACCEPT = 1, CANCEL = 2, CHANGE = 3, REJECT = 4, NEW = 5, REMIND = 6;
	static final int NO_EXHIBITION = 10108, ALREADY_JOINED = 24001, ALREADY_INVITED = 32001,
			REGISTRATION_OVER = 32003, NOT_FRIENDS = 33002, FAILED = 34002, TOO_MANY_REMINDERS = 34004,
			SLOT_TAKEN = 34005, NOT_SAME_DAY = 34006;
	static final int MAX_REMINDERS = 3;
	/** Meeting statuses that hold a time slot (cancelled 23/33 do not). */
	static final List<Integer> MEETING = Arrays.asList(21, 22, 24, 31, 32, 34);
	/** The zone in which a meeting's begin and end must fall on one day: the system's, like the app's pickers. */
	static final ZoneId ZONE = ZoneId.systemDefault();

	public final Map<String, Exhibition> exhibitions = new LinkedHashMap<String, Exhibition>();
	public final List<Registration> registrations = new ArrayList<Registration>();
	public final List<Invite> invites = new ArrayList<Invite>();
	/** Invitations of people without an account: user_id, exhibition_id, name, email, phonenum, time. */
	public final List<JSONObject> outsideInvites = new ArrayList<JSONObject>();
	private final StubServer server;
	private int nextBarcode = 1;

	Exhibitions(StubServer server) {
		this.server = server;
		try {
			seed();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		server.register("/Exhibition/getRecommendList.do", this::recommendList);
		server.register("/Exhibition/getExhibitionDes.do", this::details);
		server.register("/Exhibition/getExhibitionDetails.do", this::details);
		server.register("/Exhibition/joinExhibition.do", this::join);
		server.register("/Exhibition/getMyExhibitionList.do", this::myList);
		server.register("/Exhibition/checkMyExhibition.do", this::check);
		server.register("/Exhibition/getMyExhibitionById.do", this::myById);
		server.register("/Exhibition/inviteReg.do", this::inviteReg);
		server.register("/Exhibition/inviteNoReg.do", this::inviteNoReg);
		server.register("/Exhibition/inviteMeet.do", this::inviteMeet);
		server.updateTimes.put("updatetime_myexhibition", userId -> {
			long newest = 0;
			for (Registration r : registrations) {
				if (r.userId.equals(userId)) {
					newest = Math.max(newest, changed(r));
				}
			}
			return newest;
		});
	}

	private void seed() throws Exception {
		long today = LocalDate.now(ZONE).atStartOfDay(ZONE).toEpochSecond();
		long seeded = server.tick();
		// id, title, province, city, industries, scale m², facility, address, days from today, length in days
		Object[][] rows = {
			{ "101", "中国国际电子电器博览会", "31", "3101", "1", 120000, "国家会展中心（上海）", "上海市青浦区崧泽大道333号", 5, 4 },
			{ "102", "北京国际机械设备展览会", "11", "1101", "2", 45000, "中国国际展览中心（新馆）", "北京市顺义区裕翔路88号", 12, 3 },
			{ "103", "广州国际服装纺织博览会", "44", "4401", "3", 25000, "广交会展馆", "广州市海珠区阅江中路380号", 20, 3 },
			{ "104", "深圳国际食品饮料展", "44", "4403", "4", 8000, "深圳会展中心", "深圳市福田区福华三路111号", 27, 2 },
			{ "105", "杭州汽车配件展览会", "33", "3301", "5", 35000, "杭州国际博览中心", "杭州市萧山区奔竞大道353号", 35, 3 },
			{ "106", "宁波建筑建材博览会", "33", "3302", "6", 18000, "宁波国际会议展览中心", "宁波市鄞州区宁穿路1590号", 44, 3 },
			{ "107", "上海国际医疗器械展", "31", "3101", "7", 60000, "上海新国际博览中心", "上海市浦东新区龙阳路2345号", 52, 4 },
			{ "108", "佛山家电与电子配件展", "44", "4406", "1,5", 9500, "潭州国际会展中心", "佛山市顺德区北滘镇潭州大道", 63, 2 },
			{ "109", "北京国际食品与饮料博览会", "11", "1101", "4", 28000, "国家会议中心", "北京市朝阳区天辰东路7号", 75, 3 },
			{ "110", "华南国际纺织机械展", "44", "4401", "2,3", 110000, "广交会展馆", "广州市海珠区阅江中路380号", 88, 4 },
			{ "111", "深圳国际汽车电子展", "44", "4403", "1,5", 42000, "深圳国际会展中心", "深圳市宝安区展城路1号", 102, 3 },
			{ "112", "浙江国际医疗健康博览会", "33", "3301", "7", 15000, "杭州国际博览中心", "杭州市萧山区奔竞大道353号", 118, 3 },
			{ "113", "上海国际建筑建材展", "31", "3101", "6", 150000, "国家会展中心（上海）", "上海市青浦区崧泽大道333号", 135, 4 },
			{ "114", "宁波国际服装节", "33", "3302", "3", 7000, "宁波国际会议展览中心", "宁波市鄞州区宁穿路1590号", 160, 3 },
			{ "115", "广州国际机械装备展", "44", "4401", "2", 50000, "琶洲国际会展中心", "广州市海珠区新港东路1000号", -10, 3 }, // ended
		};
		String[] companies = { "华星电子有限公司", "东方机械集团", "锦绣纺织股份公司", "绿源食品有限公司", "远航汽车配件厂", "鼎盛建材有限公司",
				"康宁医疗器械公司", "海天贸易有限公司" };
		Color[] colours = { new Color(0xC0392B), new Color(0x2980B9), new Color(0x27AE60) };
		for (Object[] row : rows) {
			Exhibition e = new Exhibition();
			int n = exhibitions.size();
			e.id = (String) row[0];
			e.title = (String) row[1];
			e.province_id = (String) row[2];
			e.city_id = (String) row[3];
			e.industries = Arrays.asList(((String) row[4]).split(","));
			e.scale = (Integer) row[5];
			e.facilityname = (String) row[6];
			e.address = (String) row[7];
			e.begintime = today + (Integer) row[8] * 86400L + 9 * 3600;
			e.endtime = e.begintime + ((Integer) row[9] - 1) * 86400L + 8 * 3600;
			e.logo = n % 5 < colours.length ? server.catalog.store("logo_" + e.id, jpeg(colours[n % 5])) : "";
			e.introduce = n % 4 == 3 ? "" : "<p>" + e.title + "汇聚行业内的品牌企业，展示最新产品与技术，展览面积约" + e.scale
					+ "平方米。</p><p>展会期间举办专业论坛和采购对接活动。</p>";
			e.organization = "主办单位：中国国际贸易促进委员会<br/>承办单位：" + e.facilityname + "展览服务有限公司";
			e.exhibitors = new ArrayList<String>();
			for (int i = 0; i < 2 + n % 3; i++) {
				e.exhibitors.add(companies[(n + i * 3) % companies.length]);
			}
			e.updatetime = seeded;
			exhibitions.put(e.id, e);
		}
	}

	/** A small solid-colour JPEG for a seeded logo. */
	static byte[] jpeg(Color colour) throws Exception {
		BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(colour);
		g.fillRect(0, 0, 96, 96);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	static long num(String text, long otherwise) {
		return text.trim().matches("-?\\d+") ? Long.parseLong(text.trim()) : otherwise;
	}

	Registration registration(String userId, String exhibitionId) {
		for (Registration r : registrations) {
			if (r.userId.equals(userId) && r.exhibitionId.equals(exhibitionId)) {
				return r;
			}
		}
		return null;
	}

	/** The side of userId's invite with contactId at an exhibition, or null. */
	Invite invite(String exhibitionId, String userId, String contactId) {
		for (Invite i : invites) {
			if (i.exhibitionId.equals(exhibitionId) && i.userId.equals(userId) && i.contactId.equals(contactId)) {
				return i;
			}
		}
		return null;
	}

	List<Invite> invitesOf(String userId, String exhibitionId) {
		List<Invite> list = new ArrayList<Invite>();
		for (Invite i : invites) {
			if (i.userId.equals(userId) && i.exhibitionId.equals(exhibitionId)) {
				list.add(i);
			}
		}
		return list;
	}

	/** The newest time behind a registration: its own, its exhibition's and its user's invites there. */
	long changed(Registration r) {
		long newest = Math.max(r.time, exhibitions.get(r.exhibitionId).updatetime);
		for (Invite i : invitesOf(r.userId, r.exhibitionId)) {
			newest = Math.max(newest, i.updatetime);
		}
		return newest;
	}

	String logo(Exhibition e) {
		return e.logo.isEmpty() ? "" : server.catalog.url(e.logo);
	}

	JSONObject base(Exhibition e) throws Exception {
		return new JSONObject().put("id", e.id).put("title", e.title).put("begintime", e.begintime)
				.put("endtime", e.endtime).put("province_id", e.province_id).put("city_id", e.city_id)
				.put("facilityname", e.facilityname).put("address", e.address).put("logo", logo(e));
	}

	/** A user as contactList / join_peoples show one; the id goes under both names the app reads. */
	JSONObject person(String userId) throws Exception {
		return new JSONObject().put("rid", userId).put("contact_id", userId)
				.put("avatar", server.accounts.users.get(userId).img);
	}

	boolean scaleFits(int code, int scale) {
		switch (code) {
		case 1:
			return scale < 10000;
		case 2:
			return scale >= 10000 && scale < 30000;
		case 3:
			return scale >= 30000 && scale <= 50000;
		case 4:
			return scale >= 100000;
		default:
			return true;
		}
	}

	Object recommendList(StubServer.Call call) throws Exception {
		Accounts.User user = call.user();
		if (user == null) {
			return StubServer.answer(Catalog.BAD_TOKEN, null);
		}
		long now = System.currentTimeMillis() / 1000;
		long until = num(call.get("filter_time"), 0);
		String area = call.get("filter_area").trim();
		String industry = call.get("filter_industry").trim();
		int scale = (int) num(call.get("filter_scale"), 0);
		List<Exhibition> found = new ArrayList<Exhibition>();
		for (Exhibition e : exhibitions.values()) {
			if (e.endtime >= now && (until <= 0 || e.begintime <= until)
					&& (area.isEmpty() || area.equals(e.province_id) || area.equals(e.city_id))
					&& (industry.isEmpty() || e.industries.contains(industry)) && scaleFits(scale, e.scale)) {
				found.add(e);
			}
		}
		found.sort((a, b) -> Long.compare(a.begintime, b.begintime));
		long size = Math.max(1, num(call.get("page_num"), 10));
		long from = (Math.max(1, num(call.get("page_index"), 1)) - 1) * size;
		JSONArray page = new JSONArray();
		for (long k = from; k < Math.min(found.size(), from + size); k++) {
			Exhibition e = found.get((int) k);
			JSONArray inviters = new JSONArray();
			for (Invite i : invitesOf(user.id, e.id)) {
				if (i.invited && i.status != 13) {
					inviters.put(person(i.contactId));
				}
			}
			JSONArray friends = new JSONArray();
			for (Registration r : registrations) {
				if (r.exhibitionId.equals(e.id) && !r.userId.equals(user.id)
						&& server.contacts.status(user.id, r.userId) == 3) {
					friends.put(person(r.userId));
				}
			}
			int type = inviters.length() > 0 ? 1 : friends.length() > 0 ? 3 : 2;
			page.put(base(e).put("recommend_type", type).put("contactList", type == 1 ? inviters : friends));
		}
		return StubServer.answer(0, page);
	}

	Object details(StubServer.Call call) throws Exception {
		Exhibition e = exhibitions.get(call.get("exhibition_id"));
		if (e == null) {
			return StubServer.answer(NO_EXHIBITION, null);
		}
		JSONArray people = new JSONArray();
		for (Registration r : registrations) {
			if (r.exhibitionId.equals(e.id)) {
				people.put(person(r.userId));
			}
		}
		return StubServer.answer(0, base(e).put("introduce", e.introduce).put("organization", e.organization)
				.put("exhibitor", new JSONArray(e.exhibitors)).put("exhibitor_count", e.exhibitors.size())
				.put("join_peoples", people));
	}

	Object join(StubServer.Call call) throws Exception {
		Accounts.User user = call.user();
		if (user == null) {
			return StubServer.answer(Catalog.BAD_TOKEN, null);
		}
		Exhibition e = exhibitions.get(call.get("exhibition_id"));
		if (e == null) {
			return StubServer.answer(NO_EXHIBITION, null);
		}
		Registration r = registration(user.id, e.id);
		if (r != null) {
			return StubServer.answer(ALREADY_JOINED, null);
		}
		JSONObject info = user.defaultInfo();
		for (String key : new String[] { "firstname", "lastname", "mobile_num", "department", "position", "card1",
				"card2" }) {
			info.put(key, call.get(key));
		}
		info.put("company", call.get("company_name"));
		info.put("industry_ids", Catalog.ids(call.get("industry_ids")));
		info.put("updatetime", server.tick());
		r = new Registration();
		r.userId = user.id;
		r.exhibitionId = e.id;
		r.exhibitor = call.get("is_exhibitor").equals("1");
		r.barcode = String.format("%s%s%06d", e.id, user.id, nextBarcode++);
		r.time = server.tick();
		registrations.add(r);
		if (r.exhibitor && !call.get("company_name").isEmpty() && !e.exhibitors.contains(call.get("company_name"))) {
			e.exhibitors.add(call.get("company_name"));
		}
		return StubServer.answer(0, new JSONObject().put("barcode", r.barcode));
	}

	/** MyExhibitionJSON of a registration, with the user's invites there. */
	JSONObject mine(Registration r) throws Exception {
		Exhibition e = exhibitions.get(r.exhibitionId);
		JSONArray list = new JSONArray();
		for (Invite i : invitesOf(r.userId, e.id)) {
			list.put(new JSONObject().put("contact_id", i.contactId).put("invite_status", i.status)
					.put("meet_begintime", i.begin).put("meet_endtime", i.end).put("meet_address", i.address)
					.put("meet_updatetime", i.updatetime).put("warn_num", i.warnNum));
		}
		return base(e).put("barcode", r.barcode).put("updatetime", Math.max(r.time, e.updatetime))
				.put("invites", list);
	}

	Object myList(StubServer.Call call) throws Exception {
		return myById(call, null);
	}

	Object myById(StubServer.Call call) throws Exception {
		return myById(call, Arrays.asList(call.get("exhibition_ids").split(",")));
	}

	Object myById(StubServer.Call call, List<String> ids) throws Exception {
		Accounts.User user = call.user();
		if (user == null) {
			return StubServer.answer(Catalog.BAD_TOKEN, null);
		}
		JSONArray list = new JSONArray();
		for (Registration r : registrations) {
			if (r.userId.equals(user.id) && (ids == null || ids.contains(r.exhibitionId))) {
				list.put(mine(r));
			}
		}
		return StubServer.answer(0, list);
	}

	Object check(StubServer.Call call) throws Exception {
		Accounts.User user = call.user();
		if (user == null) {
			return StubServer.answer(Catalog.BAD_TOKEN, null);
		}
		JSONArray list = new JSONArray();
		for (Registration r : registrations) {
			if (r.userId.equals(user.id)) {
				list.put(new JSONObject().put("id", r.exhibitionId).put("exhibition_updatetime", changed(r)));
			}
		}
		return StubServer.answer(0, list);
	}

	Object inviteReg(StubServer.Call call) throws Exception {
		Accounts.User user = call.user();
		if (user == null) {
			return StubServer.answer(Catalog.BAD_TOKEN, null);
		}
		Exhibition e = exhibitions.get(call.get("exhibition_id"));
		String other = call.get("contact_id");
		if (e == null) {
			return StubServer.answer(NO_EXHIBITION, null);
		}
		if (server.contacts.status(user.id, other) != 3) {
			return StubServer.answer(NOT_FRIENDS, null);
		}
		if (e.endtime < System.currentTimeMillis() / 1000) {
			return StubServer.answer(REGISTRATION_OVER, null);
		}
		if (invite(e.id, user.id, other) != null) {
			return StubServer.answer(ALREADY_INVITED, null);
		}
		long time = server.tick();
		for (int side = 0; side < 2; side++) {
			Invite i = new Invite();
			i.exhibitionId = e.id;
			i.userId = side == 0 ? user.id : other;
			i.contactId = side == 0 ? other : user.id;
			i.invited = side == 1;
			i.status = side == 0 ? 1 : 11;
			i.updatetime = time;
			invites.add(i);
		}
		return StubServer.answer(0, null);
	}

	Object inviteNoReg(StubServer.Call call) throws Exception {
		Accounts.User user = call.user();
		if (user == null) {
			return StubServer.answer(Catalog.BAD_TOKEN, null);
		}
		if (!exhibitions.containsKey(call.get("exhibition_id"))) {
			return StubServer.answer(NO_EXHIBITION, null);
		}
		outsideInvites.add(new JSONObject().put("user_id", user.id).put("exhibition_id", call.get("exhibition_id"))
				.put("name", call.get("name")).put("email", call.get("email")).put("phonenum", call.get("phonenum"))
				.put("time", server.tick()));
		return StubServer.answer(0, null);
	}

	/** True when [begin, end) meets a meeting slot held by one of the two users, other than their own one here. */
	boolean slotTaken(Invite mine, long begin, long end) {
		for (Invite i : invites) {
			boolean pair = i.exhibitionId.equals(mine.exhibitionId)
					&& (i.userId.equals(mine.userId) && i.contactId.equals(mine.contactId)
							|| i.userId.equals(mine.contactId) && i.contactId.equals(mine.userId));
			boolean either = i.userId.equals(mine.userId) || i.userId.equals(mine.contactId);
			if (either && !pair && MEETING.contains(i.status) && i.begin < end && begin < i.end) {
				return true;
			}
		}
		return false;
	}

	Object inviteMeet(StubServer.Call call) throws Exception {
		Accounts.User user = call.user();
		if (user == null) {
			return StubServer.answer(Catalog.BAD_TOKEN, null);
		}
		Invite mine = invite(call.get("exhibition_id"), user.id, call.get("contact_id"));
		Invite theirs = invite(call.get("exhibition_id"), call.get("contact_id"), user.id);
		if (mine == null || theirs == null) {
			return StubServer.answer(FAILED, null);
		}
		int action = (int) num(call.get("action"), 0);
		int me, them;
		Integer reminders = null;
		if (action == NEW || action == CHANGE) {
			long begin = num(call.get("meet_begintime"), 0);
			long end = num(call.get("meet_endtime"), 0);
			if (begin <= 0 || end <= begin) {
				return StubServer.answer(FAILED, null);
			}
			if (!day(begin).equals(day(end))) {
				return StubServer.answer(NOT_SAME_DAY, null);
			}
			if (slotTaken(mine, begin, end)) {
				return StubServer.answer(SLOT_TAKEN, null);
			}
			for (Invite i : new Invite[] { mine, theirs }) {
				i.begin = begin;
				i.end = end;
				i.address = call.get("meet_address");
			}
			me = action == NEW ? 21 : 24;
			them = action == NEW ? 31 : 34;
		} else if (action == ACCEPT && mine.status == 11) {
			me = 12;
			them = 2;
		} else if (action == ACCEPT && (mine.status == 31 || mine.status == 34)) {
			me = 32;
			them = 22;
		} else if (action == REJECT && mine.status == 11) {
			me = 13;
			them = 3;
		} else if ((action == REJECT && (mine.status == 31 || mine.status == 34)) || action == CANCEL) {
			me = 33;
			them = 23;
		} else if (action == REMIND) {
			if (mine.warnNum >= MAX_REMINDERS) {
				return StubServer.answer(TOO_MANY_REMINDERS, null);
			}
			me = mine.status;
			them = theirs.status;
			mine.warnNum++;
			theirs.warnNum++;
			reminders = mine.warnNum;
		} else {
			return StubServer.answer(FAILED, null);
		}
		mine.status = me;
		theirs.status = them;
		mine.updatetime = theirs.updatetime = server.tick();
		return StubServer.answer(0, reminders);
	}

	static LocalDate day(long seconds) {
		return Instant.ofEpochSecond(seconds).atZone(ZONE).toLocalDate();
	}
}
