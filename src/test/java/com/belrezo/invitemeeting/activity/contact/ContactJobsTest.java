/*
 * Tests the contact screens, with the app's logged-in user on one side and users made only on the
 * test server on the other. It covers searching and sending requests, answering them from the
 * pending list, both users' contact lists, the detail screen, the phone book and the grouped
 * friend list. Each screen is built with Robolectric from the intent the previous screen started.
 * List rows are read by asking the adapter for new views, and both sides are checked after a step:
 * the local contact table and the statuses the server recorded.
 */
package com.belrezo.invitemeeting.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrezo.invitemeeting.DrawerLayoutActivity;
import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.PhoneBook;
import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.ServerTest;
import com.belrezo.invitemeeting.activity.ContactDetailActivity;
import com.belrezo.invitemeeting.activity.chat.ChatActivity;
import com.belrezo.invitemeeting.database.manager.ContactDBManager;
import com.belrezo.invitemeeting.http.datamanager.ContactDataManager;
import com.belrezo.invitemeeting.model.Contact;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The contact jobs: search and request, answer requests, both lists, detail, phone book. */
public class ContactJobsTest extends ServerTest {

	/** Registers a user with a card (name, mobile, industries 1 and 2); returns the login data. */
	private static JSONObject user(String email, String last, String first, String mobile) throws Exception {
		JSONObject data = registerAndLogin(email);
		// userinfo_id is the user id with 01 appended, and industry_ids 1 and 2 are what the
		// detail screen later shows as two industry names.
		post("/User/editInfo.do", "token", data.getString("token"), "userinfo_id", data.getString("user_id") + "01",
				"lastname", last, "firstname", first, "email", email, "mobile_num", mobile, "industry_ids", "1,2");
		return data;
	}

	private static String id(JSONObject data) throws Exception {
		return data.getString("user_id");
	}

	private static void request(JSONObject from, JSONObject to, int action) throws Exception {
		post("/Contact/addContact.do", "token", from.getString("token"), "contact_id", id(to), "action", "" + action);
	}

	private static View row(Activity activity, int list, int position) {
		ListView listView = activity.findViewById(list);
		// A null convertView makes the adapter inflate a new row each time, so the row reflects
		// the adapter's current data and not an earlier view.
		return listView.getAdapter().getView(position, null, listView);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Takes the started intent off the list, checks its target and builds that screen with it,
		// so extras reach the new activity as they would on a device.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static Contact stored(String contactId) {
		// Reads the local contact table; the result is null until the app has stored that contact.
		return new ContactDBManager(RuntimeEnvironment.getApplication()).getContactById(contactId);
	}

	/** The main screen on the contacts page. */
	private static DrawerLayoutActivity contacts() throws Exception {
		DrawerLayoutActivity main = Robolectric.buildActivity(DrawerLayoutActivity.class).setup().get();
		// the first page (recommend) loads before the switch
		waitFor(() -> ((ListView) main.findViewById(R.id.recom_lv)).getAdapter() != null);
		main.selectItem(DrawerLayoutActivity.INDEX_CONTACT);
		// The looper is idled so the contacts fragment is committed before the page is used.
		ShadowLooper.idleMainLooper();
		return main;
	}

	/** From the contacts page through the pending-requests row to NewContactActivity. */
	private static NewContactActivity newContacts(DrawerLayoutActivity main, String count) throws Exception {
		// The pending-requests row shows only after the requests have arrived, so the wait also
		// covers that download.
		waitFor(() -> main.findViewById(R.id.contact_rl_newcontact).getVisibility() == View.VISIBLE);
		assertEquals(count, text(main, R.id.tv_contact_newc_count));
		main.findViewById(R.id.contact_rl_newcontact).performClick();
		return next(main, NewContactActivity.class);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static ContactListForSearchActivity search(String key) throws Exception {
		AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class).setup().get();
		((EditText) add.findViewById(R.id.addcontact_et_keyword)).setText(" " + key + " ");
		add.findViewById(R.id.addcontact_iv_search).performClick();
		// The results screen starts only after the server answers, hence the wait before next.
		waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
		return next(add, ContactListForSearchActivity.class);
	}

	@Test
	public void aFindsBBySearchAndSendsARequest() throws Exception {
		String emailB = newEmail();
		JSONObject b = user(emailB, "王", "芳", "13800000001");
		JSONObject a = loginAs(newEmail());
		ContactListForSearchActivity results = search(emailB);

		View row = row(results, R.id.contact_lv_forsearch, 0);
		assertEquals("王芳", text(row, R.id.search_tv_name));
		assertEquals("添加", text(row, R.id.search_bt_add));
		row.findViewById(R.id.search_bt_add).performClick();
		// The add answers asynchronously. Once B is stored, A's copy has invite status 1, the row
		// shows its waiting text, and the server records 2 for B towards A.
		waitFor(() -> stored(id(b)) != null);
		assertEquals(1, stored(id(b)).getInviteStatus());
		assertEquals("等待验证", text(row(results, R.id.contact_lv_forsearch, 0), R.id.search_tv_info));
		assertEquals(2, server.contacts.status(id(b), id(a)));
	}

	@Test
	public void aRecycledSearchRowShowsOnlyItsOwnContactsState() throws Exception {
		// A last name unique to this run makes the search return exactly B and C.
		String last = "Q" + System.nanoTime();
		JSONObject a = loginAs(newEmail());
		user(newEmail(), last, "B", "13800000006");
		request(user(newEmail(), last, "C", "13800000007"), a, 1);
		ContactListForSearchActivity results = search(last);
		ListView list = results.findViewById(R.id.contact_lv_forsearch);
		// B has no link to A, so its item is the one with invite status 0; the other position is
		// C, whatever order the server returns them in.
		int b = ((Contact) list.getAdapter().getItem(0)).getInviteStatus() == 0 ? 0 : 1;
		View row = list.getAdapter().getView(b, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.search_bt_add).getVisibility());
		// B's row is passed back as convertView for C's position, and the add button in that same
		// view must be hidden again, not left visible from B.
		list.getAdapter().getView(1 - b, row, list);
		assertEquals(View.GONE, row.findViewById(R.id.search_bt_add).getVisibility());
	}

	@Test
	public void bAcceptsAndBothContactListsShowTheOther() throws Exception {
		String emailA = newEmail();
		JSONObject a = user(emailA, "李", "娜", "13800000002");
		JSONObject b = loginAs(newEmail());
		request(a, b, 1);
		DrawerLayoutActivity main = contacts();
		// "1" is the count shown on the pending row for A's single request.
		NewContactActivity requests = newContacts(main, "1");
		View row = row(requests, R.id.newcontact_lv, 0);
		assertEquals("李娜", text(row, R.id.nc_tv_name));
		assertEquals("接受", text(row, R.id.nc_bt_yes));
		row.findViewById(R.id.nc_bt_yes).performClick();
		waitFor(() -> "已添加".equals(text(row(requests, R.id.newcontact_lv, 0), R.id.nc_tv_info)));

		// B's list (the page still open) gets A without a new login
		ListView list = main.findViewById(R.id.country_lvcountry);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View friend = list.getAdapter().getView(0, null, list);
		assertEquals("李娜", text(friend, R.id.contact_name));
		friend.findViewById(R.id.contact_contactitem).performClick();
		// The detail intent carries the contact with invite status 3, the status of an accepted
		// contact.
		assertEquals(3, ((Contact) shadowOf(main).getNextStartedActivity().getSerializableExtra("contact")).getInviteStatus());

		// loginAs switches the app's user to A; checkUpContact then brings A's contacts into the
		// local table, where B is the only one.
		loginAs(emailA);
		new ContactDataManager(context()).checkUpContact();
		waitFor(() -> new ContactDBManager(context()).getContacts().size() == 1);
		assertEquals(id(b), new ContactDBManager(context()).getContacts().get(0).getId());
	}

	@Test
	public void aContactWithNoNameShowsItsWholeEmailWhenItHasNoAtSign() throws Exception {
		JSONObject a = registerAndLogin(newEmail());
		post("/User/editInfo.do", "token", a.getString("token"), "userinfo_id", id(a) + "01", "lastname", "",
				"firstname", "", "email", "amy.mail", "mobile_num", "13800000006");
		JSONObject b = loginAs(newEmail());
		request(a, b, 1);
		request(b, a, 1);
		new ContactDataManager(context()).downloadContacts();
		waitFor(() -> stored(id(a)) != null);
		// Both names on A's card are empty, so the stored last name comes from the card's e-mail,
		// here all of "amy.mail".
		assertEquals("amy.mail", stored(id(a)).getLastname());
	}

	@Test
	public void rejectingShowsTheRefusedState() throws Exception {
		JSONObject a = user(newEmail(), "刘", "洋", "13800000003");
		JSONObject b = loginAs(newEmail());
		request(a, b, 1);
		NewContactActivity requests = newContacts(contacts(), "1");
		row(requests, R.id.newcontact_lv, 0).findViewById(R.id.nc_bt_no).performClick();
		waitFor(() -> "已拒绝".equals(text(row(requests, R.id.newcontact_lv, 0), R.id.nc_tv_info)));
		// Rejecting makes the server record 5 for A towards B.
		assertEquals(5, server.contacts.status(id(a), id(b)));
	}

	@Test
	public void theDetailOffersAddAndThenCallAndChat() throws Exception {
		JSONObject a = user(newEmail(), "张", "伟", "13800000004");
		JSONObject b = loginAs(newEmail());
		request(a, b, 1);
		NewContactActivity requests = newContacts(contacts(), "1");
		row(requests, R.id.newcontact_lv, 0).findViewById(R.id.rl_contact_newcontact_item).performClick();
		ContactDetailActivity detail = next(requests, ContactDetailActivity.class);
		assertEquals("张伟", text(detail, R.id.contact_detail_name));
		assertEquals("电子电器,机械设备", text(detail, R.id.contact_detail_profession));
		// Before the add, the call view is not in the screen at all, so findViewById returns null
		// rather than a hidden view.
		assertNull(detail.findViewById(R.id.contact_detail_call));

		detail.findViewById(R.id.contact_detail_add).performClick();
		// After the add the call view appears, and both the server and the local copy record 3.
		waitFor(() -> detail.findViewById(R.id.contact_detail_call) != null);
		waitFor(() -> stored(id(a)) != null);
		assertEquals(3, stored(id(a)).getInviteStatus());
		assertEquals(3, server.contacts.status(id(a), id(b)));
		detail.findViewById(R.id.contact_detail_call).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000004", call.getDataString());
		detail.findViewById(R.id.contact_detail_sms).performClick();
		Intent chat = shadowOf(detail).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(id(a), chat.getStringExtra("contactId"));
	}

	private static JSONObject lastNewContact(JSONObject user) throws Exception {
		// rows.length() - 1 is -1 for an empty list, so getJSONObject throws JSONException, which
		// waitFor passes on rather than waiting.
		JSONArray rows = post("/Contact/getNewContact.do", "token", user.getString("token")).getJSONArray("data");
		return rows.getJSONObject(rows.length() - 1);
	}

	@Test
	@Config(shadows = PhoneBook.ParcellingBroadcasts.class)
	public void aPhoneContactOfAUserShowsAsRegisteredAndCanBeAdded() throws Exception {
		JSONObject b = user(newEmail(), "赵", "敏", "13800000005");
		JSONObject a = loginAs(newEmail());
		// The first entry has B's mobile and no e-mail, so only the phones query finds a value for
		// it. The second has a mobile no user has, plus an e-mail.
		PhoneBook.install(new String[] { "1", "Bob", "13800000005", "" }, new String[] { "2", "Carl", "13900000009", "carl@phone.example" });
		ContactForPhoneActivity phone = Robolectric.buildActivity(ContactForPhoneActivity.class).setup().get();
		ListView list = phone.findViewById(R.id.lv_contactlist);
		// The list fills only after the app has matched the phone book against the server, so the
		// wait is on its count.
		waitFor(() -> list.getAdapter().getCount() == 2);

		View bob = row(phone, R.id.lv_contactlist, 0);
		assertEquals("Bob", text(bob, R.id.nc_tv_name));
		assertEquals("商务会：赵敏", text(bob, R.id.nc_tv_company));
		bob.findViewById(R.id.nc_bt_yes).performClick();
		waitFor(() -> stored(id(b)) != null);
		assertEquals(1, stored(id(b)).getInviteStatus());
		// Adding the first entry sends a request to B's account, the same result as a search
		// request: local status 1, and server status 2 for B towards A.
		assertEquals(2, server.contacts.status(id(b), id(a)));

		View carl = row(phone, R.id.lv_contactlist, 1);
		assertEquals("[未注册]", text(carl, R.id.nc_tv_company));
		carl.findViewById(R.id.nc_bt_yes).performClick();
		assertEquals("邀请已发送！", ShadowToast.getTextOfLatestToast());
		// The invitation is confirmed by a toast at once. The server's new-contact list for A then
		// ends with a row of invite status -1 carrying the e-mail the phone book gave.
		waitFor(() -> lastNewContact(a).getInt("invite_status") == -1);
		assertEquals("carl@phone.example", lastNewContact(a).getString("email"));
	}

	private static Contact friend(String last, String first) {
		Contact contact = new Contact();
		// Ids are built from the names, so each friend in one test needs a distinct name pair;
		// friend("", "") gets "-id".
		contact.setId(last + first + "-id");
		contact.setLastname(last);
		contact.setFirstname(first);
		contact.setCompanyname("");
		contact.setUserId(InviteMeetingAPP.loginer.getId());
		contact.setInviteStatus(3);
		return contact;
	}

	@Test
	public void friendsAreGroupedByPinyinAndTheSideBarJumps() throws Exception {
		loginAs(newEmail());
		// The names are saved in mixed order: Chinese, empty, Latin and a digit. The list must
		// group them by initial, with # last.
		new ContactDBManager(context()).saveContactList(Arrays.asList(friend("张", "伟"), friend("", ""),
				friend("李", "娜"), friend("吕", "布"), friend("", "Alice"), friend("", "7")));
		DrawerLayoutActivity main = contacts();
		ListView list = main.findViewById(R.id.country_lvcountry);
		// names in one group keep their stored order, "#" as well as "L"
		String[] names = { "Alice", "李娜", "吕布", "张伟", "[未编辑]", "7" };
		// null marks a row whose group title is hidden because the row above has the same letter.
		String[] groups = { "A", "L", null, "Z", "#", null };
		for (int i = 0; i < names.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(names[i], text(row, R.id.contact_name));
			assertEquals(groups[i] != null, row.findViewById(R.id.contact_ll_title).getVisibility() == View.VISIBLE);
			if (groups[i] != null) {
				assertEquals(groups[i], text(row, R.id.contact_grouptitle));
			}
		}

		View sideBar = main.findViewById(R.id.sidrbar);
		// Treating the bar as 27 equal slots, 25.5 / 27 of its height is the middle of slot 25,
		// which the assertion expects to be Z; on a bar 540 high, z is 510.
		float z = sideBar.getHeight() * 25.5f / 27;
		sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, z, 0));
		assertEquals("Z", text(main, R.id.dialog));
		// The list jumps only after the looper runs; position 3 is the first row of group Z.
		ShadowLooper.idleMainLooper();
		assertEquals(3, list.getSelectedItemPosition());

		main.findViewById(R.id.contact_iv_addcontact).performClick();
		assertEquals(AddContactActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
