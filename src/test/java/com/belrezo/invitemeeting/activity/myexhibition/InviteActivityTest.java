/*
 * Drives the invite screens end to end under Robolectric against the ServerTest server, covering
 * app friends, phone-book contacts and LinkedIn connections, plus the older CopyOfInviteActivity.
 * Accounts and friendships are prepared with direct server posts, then the app logs in, syncs, and
 * opens the screen with a MyExhibition extra. Rows are found by rebinding them through each list's
 * adapter, and their invite buttons are clicked on those fresh views. Outcomes are checked on
 * screen (row labels, toasts), in the server's recorded invites and messages, and in the local
 * database. Answers arrive off the main thread, so every check polls with waitFor instead of
 * asserting at once.
 */
package com.belrezo.invitemeeting.activity.myexhibition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.PhoneBook;
import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.ServerTest;
import com.belrezo.invitemeeting.database.manager.ContactDBManager;
import com.belrezo.invitemeeting.database.manager.InvitemeetDBManager;
import com.belrezo.invitemeeting.database.manager.MyExhibitionDBManager;
import com.belrezo.invitemeeting.fragment.invitelist.PhoneContactListFragment;
import com.belrezo.invitemeeting.http.datamanager.ContactDataManager;
import com.belrezo.invitemeeting.http.datamanager.MyExhibitionDataManager;
import com.belrezo.invitemeeting.linkedin.Constants;
import com.belrezo.invitemeeting.model.Contact;
import com.belrezo.invitemeeting.model.Invitemeet;
import com.belrezo.invitemeeting.model.MyExhibition;
import com.belrezo.stubserver.Exhibitions;
import com.belrezo.stubserver.LinkedInStandIn;
import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InviteActivityTest extends ServerTest {

	/**
	 * Builds the extra under the key "myExhibition" with the title "展会" plus the id, so id "104"
	 * gives the title "展会104" that the LinkedIn test later finds in the message body; setup() runs
	 * create through resume so the views exist on return.
	 */
	private <T extends Activity> ActivityController<T> start(Class<T> type, String exhibitionId) {
		MyExhibition exhibition = new MyExhibition();
		exhibition.setId(exhibitionId);
		exhibition.setTitle("展会" + exhibitionId);
		Intent intent = new Intent(context(), type).putExtra("myExhibition", exhibition);
		return Robolectric.buildActivity(type, intent).setup();
	}

	private InviteActivity open(String exhibitionId) {
		return start(InviteActivity.class, exhibitionId).get();
	}

	/**
	 * Sends a contact request with action "1" from one account to the other; the tests send it in
	 * both directions for pairs meant to be friends, and in one direction only for the pair whose
	 * invite is expected to fail.
	 */
	private static void request(JSONObject from, JSONObject to) throws Exception {
		post("/Contact/addContact.do", "token", from.getString("token"), "contact_id", to.getString("user_id"), "action", "1");
	}

	/** Logs the app in and loads the user's contacts into the local table as the login sync does. */
	private void loginWithContacts(String email) throws Exception {
		loginAs(email);
		// The download finishes asynchronously, so the wait below keeps the screen from reading an
		// empty table; it waits only for any contact, and invite() waits separately for a specific
		// row.
		new ContactDataManager(context()).downloadContacts();
		waitFor(() -> !new ContactDBManager(context()).getContactsForInvite().isEmpty());
	}

	/** The app-friends page's row for a contact, as its adapter binds it. */
	private static View row(InviteActivity activity, String contactId) {
		ListView list = activity.findViewById(R.id.lv_invitelist);
		// The adapter is rechecked on every pass because waitFor may poll before the fragment has
		// attached one; returning null then makes the polling continue.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (((Contact) list.getAdapter().getItem(i)).getId().equals(contactId)) {
				// A null convertView makes the adapter inflate a new row bound to this item,
				// detached from the list; the callers click buttons on it and so rely on getView
				// setting up their listeners.
				return list.getAdapter().getView(i, null, list);
			}
		}
		return null;
	}

	private void invite(InviteActivity activity, String contactId) throws Exception {
		waitFor(() -> row(activity, contactId) != null);
		// row() is called again here, so the click lands on a second freshly bound view, not on
		// the one the wait found.
		row(activity, contactId).findViewById(R.id.contact_bt_invite).performClick();
	}

	/**
	 * Returns -1 when the server holds no matching invite, a value no assertion expects, so a
	 * missing record fails the comparison.
	 */
	private static int serverStatus(String exhibitionId, String userId, String contactId) {
		for (Exhibitions.Invite i : server.exhibitions.invites) {
			if (i.exhibitionId.equals(exhibitionId) && i.userId.equals(userId) && i.contactId.equals(contactId)) {
				return i.status;
			}
		}
		return -1;
	}

	@Test
	public void invitingAnAppFriendStoresBothSidesAndTheInviteeSeesIt() throws Exception {
		String emailA = newEmail(), emailB = newEmail();
		JSONObject a = registerAndLogin(emailA), b = registerAndLogin(emailB);
		String idA = a.getString("user_id"), idB = b.getString("user_id");
		request(a, b);
		request(b, a);
		// B joins exhibition 101 on the server, and B's exhibition list is synced locally before
		// the test switches to A.
		post("/Exhibition/joinExhibition.do", "token", b.getString("token"), "exhibition_id", "101", "is_exhibitor", "0");
		loginAs(emailB);
		new MyExhibitionDataManager(context()).downloadMyExhibitions();
		waitFor(() -> new MyExhibitionDBManager(context()).isExist("101"));

		loginWithContacts(emailA);
		InviteActivity activity = open("101");
		invite(activity, idB);
		// Each poll rebinds the row from the adapter's current data, so the invited label turns
		// visible only once the app has recorded the invite's answer.
		waitFor(() -> row(activity, idB).findViewById(R.id.contact_tv_invited).getVisibility() == View.VISIBLE);
		// The server keeps one record per direction: status 1 for A's invite of B and status 11
		// for the mirrored record under B.
		assertEquals(1, serverStatus("101", idA, idB));
		assertEquals(11, serverStatus("101", idB, idA));

		loginAs(emailB);
		// Back as B, the check-up sync pulls the invitation into the local Invitemeet table, where
		// it must carry the same status 11 the server stored.
		new MyExhibitionDataManager(context()).checkUpMyExhibitions();
		waitFor(() -> new InvitemeetDBManager(context()).getInvitemeetById(idA, "101") != null);
		assertEquals(11, new InvitemeetDBManager(context()).getInvitemeetById(idA, "101").getInvite_status());
	}

	@Test
	public void inviteErrorsShowTheirMessages() throws Exception {
		String emailA = newEmail();
		JSONObject a = registerAndLogin(emailA), friend = registerAndLogin(newEmail()), asked = registerAndLogin(newEmail());
		request(a, friend);
		request(friend, a);
		request(a, asked);
		// A invites friend to 102 directly on the server, so the app's later invite of friend for
		// 102 is a repeat and must be refused.
		post("/Exhibition/inviteReg.do", "token", a.getString("token"), "contact_id", friend.getString("user_id"),
				"exhibition_id", "102");
		loginWithContacts(emailA);

		// Exhibition 115 and exhibition 102 are expected to give different refusals for the same
		// friend, each shown as the latest toast.
		invite(open("115"), friend.getString("user_id"));
		waitFor(() -> "展会报名时间已经结束，不能邀请还没参加的好友".equals(ShadowToast.getTextOfLatestToast()));
		InviteActivity activity = open("102");
		invite(activity, friend.getString("user_id"));
		waitFor(() -> "已邀请过该好友，不能重复邀请".equals(ShadowToast.getTextOfLatestToast()));
		// The same activity is reused for the contact who received A's request only, so this last
		// click must produce the third message.
		invite(activity, asked.getString("user_id"));
		waitFor(() -> "邀请失败,对方已经不是你的好友".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The phone-book page's row for a name, as its adapter binds it. */
	private static View phoneRow(InviteActivity activity, String name) {
		ListView list = activity.findViewById(R.id.lv_invitelist2);
		// Rows are matched by the name text the adapter displays, since phone contacts are
		// compared by name here rather than by item id.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.contact_name)).getText().toString().equals(name)) {
				return row;
			}
		}
		return null;
	}

	private SelectInvitetionActivity select(InviteActivity activity, String name) throws Exception {
		waitFor(() -> phoneRow(activity, name) != null);
		phoneRow(activity, name).findViewById(R.id.contact_bt_invite).performClick();
		// getNextStartedActivity removes the intent the click started, and the selection screen is
		// then built from it as its own activity.
		Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
		return Robolectric.buildActivity(SelectInvitetionActivity.class, next).setup().get();
	}

	@Test
	@Config(shadows = PhoneBook.ParcellingBroadcasts.class)
	public void aPhoneContactWithAnAddressIsInvitedByEmail() throws Exception {
		// Two phone contacts: one with both a mobile number and an email, one with neither, whose
		// click must only show the refusal toast.
		PhoneBook.install(new String[] { "1", "王小明", "13800000001", "xiaoming@test.example" }, new String[] { "2", "李四", "", "" });
		String userId = loginAs(newEmail()).getString("user_id");
		InviteActivity activity = open("103");

		select(activity, "李四");
		assertEquals("该联系人没有邮箱和手机号码，无法邀请", ShadowToast.getTextOfLatestToast());
		SelectInvitetionActivity select = select(activity, "王小明");
		select.findViewById(R.id.select_invitation_rl_email).performClick();
		waitFor(() -> select.isFinishing());
		assertEquals("邀请已发出！", ShadowToast.getTextOfLatestToast());
		// The newest held outside invite is the one this click just sent.
		JSONObject held = server.exhibitions.outsideInvites.get(server.exhibitions.outsideInvites.size() - 1);
		assertEquals(userId + "/103/王小明/xiaoming@test.example/13800000001", held.getString("user_id") + "/"
				+ held.getString("exhibition_id") + "/" + held.getString("name") + "/" + held.getString("email") + "/"
				+ held.getString("phonenum"));

		// the refresh after an invitation's answer lists each contact once
		ListView list = activity.findViewById(R.id.lv_invitelist2);
		// The broadcast count is taken first so the wait below can tell a new broadcast was sent;
		// the fragment is looked up by the tag a FragmentPagerAdapter gives page 1 of the view
		// pager.
		int sent = Shadows.shadowOf(activity.getApplication()).getBroadcastIntents().size();
		((PhoneContactListFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1"))
				.inviteCallBack(new JSONObject("{\"status\":32001}"), "2", "103");
		waitFor(() -> Shadows.shadowOf(activity.getApplication()).getBroadcastIntents().size() > sent && list.getAdapter().getCount() > 0);
		Thread.sleep(200); // the broadcast just sent is delivered on the main looper
		ShadowLooper.idleMainLooper();
		// With exactly two phone contacts installed, a count of 2 shows the refresh listed none of
		// them twice.
		assertEquals(2, list.getAdapter().getCount());
	}

	/** Opens the LinkedIn page, allows the app on the authorization page and returns to the app. */
	private static void signInToLinkedIn(ActivityController<? extends Activity> controller) throws Exception {
		Activity activity = controller.get();
		// The click on text3 asks for confirmation; accepting it must start a VIEW intent that
		// opens the authorization page.
		activity.findViewById(R.id.text3).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
		Intent browser = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
		// Redirects are not followed so the test reads the callback address itself, then delivers
		// it to the activity as a new intent, as a browser returning to the app would.
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location"))));
	}

	@Test
	public void theLinkedInPageSignsInListsConnectionsAndSendsAnInvitation() throws Exception {
		// The LinkedIn server runs in-process, started with the key and secret from Constants, and
		// records the messages it receives.
		LinkedInStandIn linkedIn = new LinkedInStandIn(Constants.CONSUMER_KEY, Constants.CONSUMER_SECRET).start();
		try {
			loginAs(newEmail());
			ActivityController<InviteActivity> controller = start(InviteActivity.class, "104");
			signInToLinkedIn(controller);

			InviteActivity activity = controller.get();
			ListView list = activity.findViewById(R.id.lv_invitelist3);
			// the connections reach the ListView's adapter on the main thread, the ListView told
			waitFor(() -> activity.client != null);
			// Polls for up to 500 × 20 ms = 10 s until the main looper has queued work, the
			// delivery of the loaded connections.
			for (int i = 0; i < 500 && Shadows.shadowOf(Looper.getMainLooper()).isIdle(); i++) {
				Thread.sleep(20);
			}
			// Equal counts show the ListView was told of the adapter's new data, not only that the
			// adapter holds it.
			assertEquals(list.getCount(), list.getAdapter().getCount());
			waitFor(() -> list.getAdapter().getCount() == 2);
			// Position 1 is Tom, whose LinkedIn id li-tom must be the sole recipient of the
			// invitation.
			View row = list.getAdapter().getView(1, null, list);
			assertEquals("BeckerTom", ((TextView) row.findViewById(R.id.contact_name)).getText().toString());
			row.findViewById(R.id.contact_bt_invite).performClick();
			waitFor(() -> linkedIn.messages.size() == 1);
			LinkedInStandIn.Message sent = linkedIn.messages.get(0);
			assertEquals(Arrays.asList("li-tom"), sent.recipients);
			assertEquals("展会邀请", sent.subject);
			assertTrue(sent.body.contains("展会104") && sent.body.endsWith("exhibitionId=104"));

			// Anna has left the connections: sending to her fails, and the page says so
			linkedIn.connections.remove(0);
			// Row 0 is still bound from the adapter's data, so the click sends to a connection the
			// server no longer lists and the send fails.
			list.getAdapter().getView(0, null, list).findViewById(R.id.contact_bt_invite).performClick();
			waitFor(() -> "邀请发送失败！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Stopped in finally so the server shuts down even when an assertion above fails.
			linkedIn.stop();
		}
	}

	@Test
	public void connectionsThatCannotBeLoadedEndTheProgressWithAMessage() throws Exception {
		loginAs(newEmail());
		InviteActivity activity = open("104");
		// Switches to the LinkedIn page without signing in, then starts the load directly with a
		// client that has no LinkedIn server to answer it.
		activity.findViewById(R.id.text3).performClick();
		// signed in, but LinkedIn cannot be reached
		activity.linkedInContactListFragment.showLinkedInContacts(
				activity.factory.createLinkedInApiClient(new LinkedInAccessToken("token", "secret")), true);
		// Waiting for the progress bar to be GONE shows the failure path ends the progress rather
		// than leaving it spinning.
		waitFor(() -> activity.findViewById(R.id.invite_pb_loading).getVisibility() == View.GONE);
		assertEquals("获取LinkedIn联系人失败", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Id and last name are both the given name, so "Invited" both labels the row and matches the
	 * Invitemeet record saved below; the owner is the logged-in user.
	 */
	private static Contact friend(String name, String email) {
		Contact contact = new Contact();
		contact.setId(name);
		contact.setLastname(name);
		contact.setFirstname("");
		contact.setCompanyname("");
		contact.setEmail(email);
		contact.setUserId(InviteMeetingAPP.loginer.getId());
		contact.setInviteStatus(3);
		return contact;
	}

	@Test
	public void theOlderInviteScreenListsFriendsAndLoadsLinkedInAgainAfterAFailure() throws Exception {
		LinkedInStandIn linkedIn = new LinkedInStandIn("YOUR_LINKEDIN_API_KEY", "YOUR_LINKEDIN_API_SECRET").start();
		try {
			loginAs(newEmail());
			// One friend with an email and one without, which the older screen labels differently.
			new ContactDBManager(context()).saveContactList(Arrays.asList(friend("Invited", "i@test.example"), friend("NoMail", "")));
			Invitemeet invited = new Invitemeet();
			invited.setContact_id("Invited");
			invited.setExhibition_id("105");
			// Recording an Invitemeet for "Invited" at exhibition 105 is what makes that row show
			// as already invited.
			new InvitemeetDBManager(context()).addInvitemeet(invited);
			ActivityController<CopyOfInviteActivity> controller = start(CopyOfInviteActivity.class, "105");
			CopyOfInviteActivity activity = controller.get();
			ListView list = activity.findViewById(R.id.lv_invitelist);
			waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
			View row = list.getAdapter().getView(1, null, list);
			assertEquals("对方没有邮箱", ((TextView) row.findViewById(R.id.contact_tv_invited)).getText().toString());
			// Rebinding position 0 into the same view checks that the adapter rewrites the label
			// on a recycled row.
			list.getAdapter().getView(0, row, list);
			assertEquals("已邀请", ((TextView) row.findViewById(R.id.contact_tv_invited)).getText().toString());

			List<LinkedInStandIn.Person> connections = new ArrayList<LinkedInStandIn.Person>(linkedIn.connections);
			// The connections are emptied so the first sign-in loads none, and the adapter still
			// switches to the LinkedIn list, contactType 3.
			linkedIn.connections.clear();
			signInToLinkedIn(controller);
			waitFor(() -> activity.adapter.contactType == 3);
			// With the server stopped, the next click on text3 must fail and still hide the
			// progress bar.
			linkedIn.stop();
			activity.findViewById(R.id.text3).performClick();
			waitFor(() -> activity.pb_loading.getVisibility() == View.GONE);
			linkedIn.connections.addAll(connections);
			// Restoring the saved connections and restarting lets the third click show that a load
			// is tried again after a failure, giving 2 rows with li-tom at position 1.
			linkedIn.start();
			activity.findViewById(R.id.text3).performClick();
			waitFor(() -> list.getAdapter().getCount() == 2);
			assertEquals("li-tom", ((Contact) list.getAdapter().getItem(1)).getId());
		} finally {
			linkedIn.stop();
		}
	}
}
