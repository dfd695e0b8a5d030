/*
 * Tests the sync that follows a login: each test fills in and clicks the real login screen against
 * the test server, runs the LoginUpdateDataService the login queues, and checks the local
 * databases, the preferences and the next screen. A first login downloads the profile, exhibitions
 * and contacts. A later login asks only for the data whose server update time is newer than the
 * stored one, which the test sees through the POST paths the app logs. A stored industry time
 * moves forward only after the new list has been stored.
 */
package com.belrezo.invitemeeting.service;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.belrezo.invitemeeting.DrawerLayoutActivity;
import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.ServerTest;
import com.belrezo.invitemeeting.activity.LoginSignupActivity;
import com.belrezo.invitemeeting.constants.AppConstants;
import com.belrezo.invitemeeting.database.manager.ContactDBManager;
import com.belrezo.invitemeeting.database.manager.MyExhibitionDBManager;
import com.belrezo.invitemeeting.database.manager.UserInfoDBManager;
import com.belrezo.invitemeeting.model.Contact;
import com.belrezo.util.AssetsDBManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginUpdateDataServiceTest extends ServerTest {

	@Before
	public void noUpdateRunning() {
		// These flags are static and outlive a single test, so all of them are cleared before each
		// one and no test starts with a flag left set by an earlier test.
		AppConstants.isUpdateIndustry = AppConstants.isUpdateArea = AppConstants.isUpdateContact = false;
		AppConstants.isUpdateMyExhibition = AppConstants.isUpdateUserInfo = false;
	}

	/**
	 * Same as the overload below, with nothing to check between the service start and the screen
	 * change.
	 */
	private String loginAndSync(String email, String userId) throws Exception {
		return loginAndSync(email, userId, () -> {});
	}

	/** Logs in on the login screen, runs the sync service it starts (then the check) and returns the screen it opens. */
	private String loginAndSync(String email, String userId, Runnable started) throws Exception {
		// setup() takes the activity through create, start and resume, so its views exist and can
		// be filled and clicked.
		Activity activity = Robolectric.buildActivity(LoginSignupActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.username_login)).setText(email);
		((EditText) activity.findViewById(R.id.password_login)).setText("secret123");
		// Cleared so the wait below ends only on the token of this login; tests log in twice and
		// would otherwise see the earlier token.
		InviteMeetingAPP.loginer.setToken(null);
		activity.findViewById(R.id.bt_login).performClick();
		waitFor(() -> InviteMeetingAPP.loginer.getToken() != null);
		// Under Robolectric the login only records the service start; the service is built here
		// and handed that same intent by hand.
		Intent service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(LoginUpdateDataService.class).create().get().onStartCommand(service, 0, 1);
		// Runs right after onStartCommand returns and before the screen change is awaited, so a
		// test can look at the state in between.
		started.run();
		assertEquals(userId, InviteMeetingAPP.loginer.getId()); // the downloads are stored under this id
		// peek does not consume the intent; the line below then takes it.
		waitFor(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
		return Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/** The paths the app has posted to since the log was last cleared. */
	private static List<String> posted() {
		List<String> paths = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HttpUtil--POST:")) {
			// Keeps what follows "/InviteMeetingWeb", so a message ending in
			// "/InviteMeetingWeb/Visitor/doLogin.do" gives "/Visitor/doLogin.do".
			paths.add(item.msg.substring(item.msg.indexOf("/InviteMeetingWeb") + "/InviteMeetingWeb".length()));
		}
		return paths;
	}

	/** Two friends; the first has joined exhibition 101. Returns their login data. */
	private JSONObject[] friendsOnTheServer(String email) throws Exception {
		JSONObject me = registerAndLogin(email);
		JSONObject friend = registerAndLogin(newEmail());
		// The first call makes a request and the second one accepts it, so the two are friends
		// before any login.
		post("/Contact/addContact.do", "token", me.getString("token"), "contact_id", friend.getString("user_id"), "action", "1");
		post("/Contact/addContact.do", "token", friend.getString("token"), "contact_id", me.getString("user_id"), "action", "1");
		post("/Exhibition/joinExhibition.do", "token", me.getString("token"), "exhibition_id", "101", "firstname", "Li");
		AssetsDBManager.initManager(context());
		AssetsDBManager.getManager().getDatabase("invite_meeting.db");
		return new JSONObject[] { me, friend };
	}

	@Test
	public void firstLoginDownloadsTheUsersDataAndOpensTheMainScreen() throws Exception {
		String email = newEmail();
		JSONObject[] users = friendsOnTheServer(email);
		JSONObject me = users[0], friend = users[1];
		String id = me.getString("user_id");

		// Nothing is stored before the first login, so every list is downloaded; the friend is the
		// one contact and is stored under the logged-in user's id.
		assertEquals(DrawerLayoutActivity.class.getName(), loginAndSync(email, id));
		assertEquals(id, InviteMeetingAPP.loginer.getId());
		assertEquals("Li", new UserInfoDBManager(context()).getDefaultUserInfo().getFirstname());
		assertEquals("101", new MyExhibitionDBManager(context()).getMyExhibitionById("101").getId());
		List<Contact> contacts = new ContactDBManager(context()).getContacts();
		assertEquals(1, contacts.size());
		assertEquals(friend.getString("user_id"), contacts.get(0).getId());
		assertEquals(id, contacts.get(0).getUserId());
	}

	@Test
	public void laterLoginDownloadsOnlyWhatIsNewer() throws Exception {
		String email = newEmail();
		JSONObject me = friendsOnTheServer(email)[0];
		String id = me.getString("user_id");
		loginAndSync(email, id);
		// elsewhere the user joins another exhibition: the profile and my exhibitions change, the contacts do not
		post("/Exhibition/joinExhibition.do", "token", InviteMeetingAPP.loginer.getToken(), "exhibition_id", "102", "firstname", "Wang");

		// Cleared so posted() holds only the second login's calls.
		ShadowLog.clear();
		assertEquals(DrawerLayoutActivity.class.getName(), loginAndSync(email, id));
		// There are no contact, industry or area calls, because their server times have not
		// changed since the first login.
		assertEquals(Arrays.asList("/Visitor/doLogin.do", "/User/getVisitorInfo.do", "/Exhibition/checkMyExhibition.do",
				"/Exhibition/getMyExhibitionById.do"), posted());
		assertEquals("Wang", new UserInfoDBManager(context()).getDefaultUserInfo().getFirstname());
		assertEquals("102", new MyExhibitionDBManager(context()).getMyExhibitionById("102").getId());
	}

	@Test
	public void aNewerIndustryListIsMarkedCurrentOnlyOnceItIsStored() throws Exception {
		String email = newEmail();
		String id = friendsOnTheServer(email)[0].getString("user_id");
		loginAndSync(email, id);
		SharedPreferences times = context().getSharedPreferences("updatetimes", Context.MODE_PRIVATE);
		// After the first sync this holds the server's industry time; the test server sets that
		// time once when it starts, so the next login reports the same value.
		long serverTime = times.getLong("industry_updatetime", 0);
		// Moving the stored time one behind the server's makes the next login fetch the industry
		// list again.
		times.edit().putLong("industry_updatetime", serverTime - 1).commit();

		// Right after the start the old time must still be stored; once the next screen opens, the
		// time equals the server's again.
		loginAndSync(email, id, () -> assertEquals(serverTime - 1, times.getLong("industry_updatetime", 0)));
		assertEquals(serverTime, times.getLong("industry_updatetime", 0));
	}
}
