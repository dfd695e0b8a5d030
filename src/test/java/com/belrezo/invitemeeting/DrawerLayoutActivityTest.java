/*
 * Drives the main drawer screen against the test server. It first builds two confirmed meetings
 * for the user and downloads that user's data into the app. It then clicks through the drawer
 * menu, checking after each click which fragment fills the content frame. The plan page is reached
 * last, through the change-fragment broadcast, and must list the two meetings earliest first even
 * though they were created latest first. Between these steps the test checks that leaving a page
 * unregisters its broadcast receivers.
 */
package com.belrezo.invitemeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belrezo.invitemeeting.database.manager.PlanDBManager;
import com.belrezo.invitemeeting.fragment.FragmentContact;
import com.belrezo.invitemeeting.fragment.FragmentMyExhibition;
import com.belrezo.invitemeeting.fragment.FragmentPlan;
import com.belrezo.invitemeeting.fragment.FragmentProfile;
import com.belrezo.invitemeeting.fragment.FragmentRecommend;
import com.belrezo.invitemeeting.fragment.FragmentSMS;
import com.belrezo.invitemeeting.fragment.FragmentSet;
import com.belrezo.invitemeeting.fragment.FragmentTicket;
import com.belrezo.invitemeeting.http.datamanager.ContactDataManager;
import com.belrezo.invitemeeting.http.datamanager.MyExhibitionDataManager;
import com.belrezo.invitemeeting.http.datamanager.UserInfoDataManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class DrawerLayoutActivityTest extends ServerTest {

	private static Class<?> shown(DrawerLayoutActivity activity) {
		// Pending fragment transactions run on the main looper, so it is idled before the content
		// frame is read; a frame with no fragment would throw a NullPointerException here.
		ShadowLooper.idleMainLooper();
		Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.content_frame);
		return fragment.getClass();
	}

	/**
	 * The user has met a new friend 张<firstname>: invited at exhibition 101, a meeting proposed for the given hour
	 * of its first day and accepted.
	 */
	private void confirmedMeeting(JSONObject me, String firstname, int hour) throws Exception {
		// The friend is a new server account. The two users add each other, the friend joins
		// exhibition 101 under the given first name, and the user invites the friend there.
		JSONObject friend = registerAndLogin(newEmail());
		String myToken = me.getString("token"), friendToken = friend.getString("token");
		String myId = me.getString("user_id"), friendId = friend.getString("user_id");
		post("/Contact/addContact.do", "token", myToken, "contact_id", friendId, "action", "1");
		post("/Contact/addContact.do", "token", friendToken, "contact_id", myId, "action", "1");
		post("/Exhibition/joinExhibition.do", "token", friendToken, "exhibition_id", "101", "lastname", "张", "firstname", firstname);
		post("/Exhibition/inviteReg.do", "token", myToken, "exhibition_id", "101", "contact_id", friendId);
		post("/Exhibition/inviteMeet.do", "token", friendToken, "exhibition_id", "101", "contact_id", myId, "action", "1");
		// The meeting starts the given number of hours after the exhibition's begintime and lasts
		// 3600 seconds; for hour 3 it runs from begintime + 10800 to begintime + 14400.
		long begin = post("/Exhibition/getExhibitionDes.do", "exhibition_id", "101").getJSONObject("data").getLong("begintime") + hour * 3600;
		post("/Exhibition/inviteMeet.do", "token", myToken, "exhibition_id", "101", "contact_id", friendId, "action", "5",
				"meet_begintime", String.valueOf(begin), "meet_endtime", String.valueOf(begin + 3600), "meet_address", "A1");
		post("/Exhibition/inviteMeet.do", "token", friendToken, "exhibition_id", "101", "contact_id", myId, "action", "1");
	}

	@Test
	public void drawerSwitchesScreensAndThePlanListsConfirmedMeetingsInTimeOrder() throws Exception {
		String email = newEmail();
		JSONObject me = registerAndLogin(email);
		post("/Exhibition/joinExhibition.do", "token", me.getString("token"), "exhibition_id", "101");
		// stored later-first: the plan lists them by time
		confirmedMeeting(me, "三", 3);
		confirmedMeeting(me, "四", 1);
		// loginAs makes the same account the app's user. The three downloads answer through the
		// main looper, so waitFor turns it until the profile and both plans are stored.
		loginAs(email);
		new UserInfoDataManager(context()).downloadUserInfo();
		new MyExhibitionDataManager(context()).downloadMyExhibitions();
		new ContactDataManager(context()).downloadContacts();
		waitFor(() -> InviteMeetingAPP.loginer.getDefaultInfo() != null && new PlanDBManager(context()).getMyPlans().size() == 2);

		DrawerLayoutActivity activity = Robolectric.buildActivity(DrawerLayoutActivity.class).setup().get();
		assertEquals(FragmentRecommend.class, shown(activity));
		// The recommend page's list must have its adapter, meaning its first load is done, before
		// the menu replaces that page.
		waitFor(() -> ((ListView) activity.findViewById(R.id.recom_lv)).getAdapter() != null);
		ListView menu = activity.findViewById(R.id.left_drawer);
		Class<?>[] screens = { FragmentProfile.class, FragmentRecommend.class, FragmentMyExhibition.class, FragmentTicket.class,
				FragmentContact.class, FragmentSMS.class, FragmentPlan.class, FragmentSet.class };
		// Row indexes match the screens array, so screens[row] is the expected fragment; the order
		// visits every row except 6, the plan page, and ends back on recommend at row 1.
		for (int row : new int[] { 4, 2, 3, 5, 0, 7, 1 }) {
			menu.performItemClick(null, row, row);
			assertEquals(screens[row], shown(activity));
		}
		// the pages left behind have let go of their receivers
		for (String action : new String[] { "com.nottingsoftware.invitemeeting.fragment.FragmentProfile",
				"com.nottingsoftware.invitemeeting.service.LoadUserInfoService",
				"com.nottingsoftware.invitemeeting.fragment.FragmentMyExhibition", "com.nottingsoftware.invitemeeting.updateContact" }) {
			// Robolectric keeps every registered receiver, so a non-empty list means a page was
			// left without unregistering; the action string serves as the failure message.
			assertTrue(action, shadowOf(activity.getApplication()).getReceiversForIntent(new Intent(action)).isEmpty());
		}

		context().sendBroadcast(new Intent("com.invitemeeting.changeFragment").putExtra("fragmentIndex", 6));
		assertEquals(FragmentPlan.class, shown(activity));
		ListView plans = activity.findViewById(R.id.plan_lv);
		String[] earliestFirst = { "张四", "张三" };
		assertEquals(earliestFirst.length, plans.getAdapter().getCount());
		for (int row = 0; row < earliestFirst.length; row++) {
			// A null convertView makes the adapter inflate a new row, so the text read comes from
			// the adapter's data for that position.
			TextView name = plans.getAdapter().getView(row, null, plans).findViewById(R.id.paln_text1);
			assertEquals(earliestFirst[row], name.getText().toString());
		}
	}
}
