/*
 * Drives the my-exhibition screen end to end against the server that ServerTest provides. Helpers
 * post requests as either of two users and sync the app's local stores. The tests then open
 * DrawerLayoutActivity and read or tap the first meeting row of the expandable list.
 * friendsAtExhibition must run first, because meet, side and invited use the ids and tokens it
 * stores. openMyExhibitions must run before main, row or tap, since it creates the controller.
 * Each state change is checked twice: in the row's info text, and in the invite the server keeps
 * for the other user. The last two tests use the database managers and the flat list adapter
 * without the server.
 */
package com.belrezo.invitemeeting.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.belrezo.invitemeeting.DrawerLayoutActivity;
import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.ServerTest;
import com.belrezo.invitemeeting.activity.myexhibition.BespeakActivity;
import com.belrezo.invitemeeting.adapter.MyExhibitionListAdapter;
import com.belrezo.invitemeeting.constants.AppConstants;
import com.belrezo.invitemeeting.database.dbdao.ContactDao;
import com.belrezo.invitemeeting.database.manager.InvitemeetDBManager;
import com.belrezo.invitemeeting.database.manager.MyExhibitionDBManager;
import com.belrezo.invitemeeting.http.datamanager.ContactDataManager;
import com.belrezo.invitemeeting.http.datamanager.MyExhibitionDataManager;
import com.belrezo.invitemeeting.model.Invitemeet;
import com.belrezo.invitemeeting.model.MyExhibition;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class FragmentMyExhibitionTest extends ServerTest {

	/**
	 * User ids come from the login answers; each token authenticates posts made as that side.
	 */
	String meId, meToken, otherId, otherToken;
	/**
	 * Tests call stop().restart().start() on this controller after changing a meeting directly on
	 * the server, then wait for the row to show the change.
	 */
	ActivityController<DrawerLayoutActivity> controller;

	/** The app's user and a friend, 王伟 (mobile 13800001111), both joined exhibition 101; the friend is a local contact. */
	private void friendsAtExhibition() throws Exception {
		JSONObject me = loginAs(newEmail());
		JSONObject other = registerAndLogin(newEmail());
		meId = me.getString("user_id");
		meToken = me.getString("token");
		otherId = other.getString("user_id");
		otherToken = other.getString("token");
		// Both users join with the same name and mobile, so the name on the row and the tel: link
		// are the same whichever side's details the app shows.
		for (String token : new String[] { meToken, otherToken }) {
			post("/Exhibition/joinExhibition.do", "token", token, "exhibition_id", "101", "lastname", "王",
					"firstname", "伟", "mobile_num", "13800001111");
		}
		// Each side adds the other. The contact is then downloaded, and the wait on ContactDao
		// covers a download that finishes after the call returns.
		post("/Contact/addContact.do", "token", meToken, "contact_id", otherId, "action", "1");
		post("/Contact/addContact.do", "token", otherToken, "contact_id", meId, "action", "1");
		new ContactDataManager(context()).downloadContacts();
		waitFor(() -> new ContactDao(context()).findById(otherId) != null);
	}

	/** inviteMeet as the user of the token; times (an hour from begin) matter only for new / change. */
	private void meet(String token, String contactId, int action, long begin) throws Exception {
		// Times are in seconds, and the end is always one hour after the begin: with begin 0 the
		// request sends 0 and 3600.
		post("/Exhibition/inviteMeet.do", "token", token, "contact_id", contactId, "exhibition_id", "101", "action",
				"" + action, "meet_begintime", "" + begin, "meet_endtime", "" + (begin + 3600));
	}

	private JSONObject exhibition(String token) throws Exception {
		// Only exhibition 101 is requested, so the first element of data is that exhibition.
		return post("/Exhibition/getMyExhibitionById.do", "token", token, "exhibition_ids", "101")
				.getJSONArray("data").getJSONObject(0);
	}

	/** The invite of a user at exhibition 101 as the server keeps it. */
	private JSONObject side(String token) throws Exception {
		// Each test puts just one pair of users at exhibition 101, so the first invite is the one
		// under test.
		return exhibition(token).getJSONArray("invites").getJSONObject(0);
	}

	/** The friend invites the app's user, who accepts. */
	private void invited() throws Exception {
		// The invitation is sent as the friend; the app user then answers with action 1 and zero
		// times.
		post("/Exhibition/inviteReg.do", "token", otherToken, "contact_id", meId, "exhibition_id", "101");
		meet(meToken, otherId, 1, 0);
	}

	private DrawerLayoutActivity main() {
		return controller.get();
	}

	/** The main screen opens on the recommend list; once it has loaded, the menu switches to my exhibitions. */
	private void openMyExhibitions() throws Exception {
		controller = Robolectric.buildActivity(DrawerLayoutActivity.class).setup();
		// The switch waits until the recommend list has its adapter, so a late answer for that
		// page cannot arrive after it is replaced.
		waitFor(() -> ((ListView) main().findViewById(R.id.recom_lv)).getAdapter() != null);
		main().selectItem(DrawerLayoutActivity.INDEX_MYEXHIBITION);
		// Running the pending transaction at once puts the fragment's views in place before the
		// next findViewById.
		main().getFragmentManager().executePendingTransactions();
	}

	/** The first meeting row of the first exhibition, as the list shows it, or null. */
	private View row() {
		// Returns null when there is no group or the first group has no children, which is how
		// tests detect that a meeting has left the list.
		ExpandableListView list = main().findViewById(R.id.mymeet_elv);
		if (list.getExpandableListAdapter().getGroupCount() == 0
				|| list.getExpandableListAdapter().getChildrenCount(0) == 0) {
			return null;
		}
		// The child view is built fresh from the adapter, so each call reflects the adapter's
		// current data.
		return list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
	}

	private String text(View view, int id) {
		// A null view gives an empty string, so waitForRow keeps polling while the list is empty
		// instead of failing.
		return view == null ? "" : ((TextView) view.findViewById(id)).getText().toString();
	}

	private void waitForRow(String info) throws Exception {
		waitFor(() -> info.equals(text(row(), R.id.mymeet2_tv_info)));
	}

	private void tap(int button) {
		// The row is fetched again on every tap; with no row, row() is null and the call throws.
		row().findViewById(button).performClick();
	}

	/** Picks the first exhibition day (the picker's lower bound) at the hour in the begin or end dialog. */
	private void pick(BespeakActivity bespeak, int layout, int hour) {
		bespeak.findViewById(layout).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		NumberPicker hours = dialog.findViewById(R.id.numberPicker1);
		hours.setValue(hour);
		// The value-change listener is called by hand after setValue, with the old value 8 passed
		// as given and the new hour, before the dialog is confirmed.
		Shadows.shadowOf(hours).getOnValueChangeListener().onValueChange(hours, 8, hour);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Work posted by the dialog's button runs here, so the chosen time is on screen before the
		// next step.
		ShadowLooper.idleMainLooper();
	}

	/** Opens BespeakActivity as the row's button did and returns its answer to the fragment. */
	private BespeakActivity bespeak(int button) {
		tap(button);
		// Robolectric only records the start, so the activity is built from the recorded intent.
		ShadowActivity.IntentForResult started = Shadows.shadowOf(main()).getNextStartedActivityForResult();
		return Robolectric.buildActivity(BespeakActivity.class, started.intent).setup().get();
	}

	private void finish(BespeakActivity bespeak) throws Exception {
		// Once the activity is finishing, its result code and data are delivered to the drawer the
		// way onActivityResult would receive them.
		waitFor(bespeak::isFinishing);
		ShadowActivity shadow = Shadows.shadowOf(bespeak);
		Shadows.shadowOf(main()).receiveResult(bespeak.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
	}

	@Test
	public void anInvitationShowsAndCanBeAcceptedAndAMeetingLetterRejected() throws Exception {
		friendsAtExhibition();
		// The invitation exists before the sync, so checkUpMyExhibitions downloads it into the
		// local store.
		post("/Exhibition/inviteReg.do", "token", otherToken, "contact_id", meId, "exhibition_id", "101");
		// The sync at login waits for this flag: it must stay up until the invitation is stored.
		AppConstants.isUpdateMyExhibition = true;
		new MyExhibitionDataManager(context()).checkUpMyExhibitions();
		// The flag is cleared when the sync ends, and that is the point at which the local store
		// is checked.
		waitFor(() -> !AppConstants.isUpdateMyExhibition);
		assertTrue(new InvitemeetDBManager(context()).isInvited(otherId, "101"));

		openMyExhibitions();
		waitForRow("邀请你在展会上见面");
		assertEquals("王伟", text(row(), R.id.mymeet2_tv_name));
		ExpandableListView list = main().findViewById(R.id.mymeet_elv);
		// The group's invite button starts an activity whose serializable extra "myExhibition"
		// carries exhibition 101.
		list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.mymeet_bt_invite).performClick();
		Intent invite = Shadows.shadowOf(main()).getNextStartedActivity();
		assertEquals("101", ((MyExhibition) invite.getSerializableExtra("myExhibition")).getId());
		// Accepting on the row changes the friend's stored invite to status 2.
		tap(R.id.mymeet_bt_yes);
		waitForRow("你已接受对方的邀请");
		assertEquals(2, side(otherToken).getInt("invite_status"));

		long begin = exhibition(meToken).getLong("begintime");
		// The friend sends action 5 with the exhibition's begin time. The restart makes the
		// fragment reload and show the new row text.
		meet(otherToken, meId, 5, begin);
		controller.stop().restart().start();
		waitForRow("向你发来约见函");
		tap(R.id.mymeet_bt_no);
		// Rejecting removes the row, and the server then keeps status 23 for the friend.
		waitFor(() -> row() == null);
		assertEquals(23, side(otherToken).getInt("invite_status"));
	}

	@Test
	public void aProposedMeetingIsKeptOnBothSidesAndOnceAcceptedIsOnThePlan() throws Exception {
		friendsAtExhibition();
		invited();
		openMyExhibitions();
		waitForRow("你已接受对方的邀请");
		// On an accepted invitation, the yes button opens BespeakActivity for a new meeting.
		BespeakActivity bespeak = bespeak(R.id.mymeet_bt_yes);
		// 09:00 to 11:00 on the first exhibition day gives 7200 seconds below and the plan's
		// "09:00-11:00".
		pick(bespeak, R.id.bespeak_ll_begintime, 9);
		pick(bespeak, R.id.bespeak_ll_endtime, 11);
		((TextView) bespeak.findViewById(R.id.bespeak_et_address)).setText("A馆");
		bespeak.findViewById(R.id.bespeak_tv_submit).performClick();
		finish(bespeak);
		waitForRow("已发出约见函，等待对方确认");

		// The same meeting is read as each user stores it; the begin times and the address must
		// agree.
		JSONObject mine = side(meToken), theirs = side(otherToken);
		assertEquals(31, theirs.getInt("invite_status"));
		assertEquals(7200, mine.getLong("meet_endtime") - mine.getLong("meet_begintime"));
		assertEquals(mine.getLong("meet_begintime"), theirs.getLong("meet_begintime"));
		assertEquals("A馆", theirs.getString("meet_address"));

		// Once the friend answers with action 1, the row shows the meeting as confirmed and the
		// friend's status is 32.
		meet(otherToken, meId, 1, 0);
		controller.stop().restart().start();
		waitForRow("会面已确认");
		assertEquals(32, side(otherToken).getInt("invite_status"));

		// The plan page lists confirmed meetings; the first row is built straight from its
		// adapter.
		main().selectItem(DrawerLayoutActivity.INDEX_PLAN);
		main().getFragmentManager().executePendingTransactions();
		ListView plans = main().findViewById(R.id.plan_lv);
		View plan = plans.getAdapter().getView(0, null, plans);
		assertEquals("王伟", text(plan, R.id.paln_text1));
		assertEquals("09:00-11:00", text(plan, R.id.plan_time));
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(mine.getLong("meet_begintime") * 1000);
		// Calendar.SUNDAY is 1, so DAY_OF_WEEK minus one indexes this array: a Monday gives 2 and
		// picks 星期一.
		String[] weekdays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		assertTrue(text(plan, R.id.plan_date).endsWith(weekdays[day.get(Calendar.DAY_OF_WEEK) - 1]));
		plan.findViewById(R.id.plan_call).performClick();
		Intent call = Shadows.shadowOf(main()).getNextStartedActivity();
		// The call button dials the mobile number both users joined with.
		assertEquals("tel:13800001111", call.getDataString());
	}

	@Test
	public void aMeetingIsChangedRemindedThreeTimesAtMostAndCancelled() throws Exception {
		friendsAtExhibition();
		invited();
		// begin is one hour after the exhibition starts. Action 5 from the app user, then action 1
		// from the friend, gives a confirmed meeting from begin to begin + 3600.
		long begin = exhibition(meToken).getLong("begintime") + 3600;
		meet(meToken, otherId, 5, begin);
		meet(otherToken, meId, 1, 0);
		openMyExhibitions();
		waitForRow("会面已确认");

		BespeakActivity bespeak = bespeak(R.id.mymeet_bt_yes);
		// For a confirmed meeting, the yes button opens the same screen titled for a change.
		assertEquals("更改会面", text(bespeak.getWindow().getDecorView(), R.id.bespeak_tv_title));
		TextView end = bespeak.findViewById(R.id.bespeak_tv_endtime);
		// The end is set to one day later: begin + 86400 seconds, times 1000 for Date, in the
		// screen's own format. Submitting it must then be refused with the same-day toast.
		end.setText(new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date((begin + 86400) * 1000)));
		bespeak.findViewById(R.id.bespeak_tv_submit).performClick();
		waitFor(() -> "当前选择的时间不在同一天".equals(ShadowToast.getTextOfLatestToast()));
		// Choosing 12:00 on the first day must leave the server with an end of begin + 2 * 3600.
		pick(bespeak, R.id.bespeak_ll_endtime, 12);
		bespeak.findViewById(R.id.bespeak_tv_submit).performClick();
		finish(bespeak);
		waitForRow("已修改约见函，等待对方确认");
		assertEquals(34, side(otherToken).getInt("invite_status"));
		assertEquals(begin + 2 * 3600, side(otherToken).getLong("meet_endtime"));

		// Each reminder tap reports the reminders left, 2, then 1, then 0.
		for (String left : new String[] { "2", "1", "0" }) {
			tap(R.id.mymeet_bt_no);
			waitFor(() -> ("你还可以向对方发送" + left + "次提醒").equals(ShadowToast.getTextOfLatestToast()));
		}
		// A fourth tap is refused, and the server keeps warn_num at 3.
		tap(R.id.mymeet_bt_no);
		waitFor(() -> "本次会面已经提醒过3次，不能再发送提醒".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, side(otherToken).getInt("warn_num"));

		bespeak = bespeak(R.id.mymeet_bt_yes);
		// Cancelling asks for confirmation. After the positive button, posted work runs and the
		// screen finishes.
		bespeak.findViewById(R.id.bespeak_tv_cancel).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		finish(bespeak);
		waitFor(() -> row() == null);
		// A cancelled meeting leaves the list and gives the friend status 23, the same as a
		// rejected letter.
		assertEquals(23, side(otherToken).getInt("invite_status"));
	}

	/**
	 * Only the contact id and exhibition 101 are set, which is what saveInvitemeetList and
	 * isInvited are given to work with here.
	 */
	private static Invitemeet invitation(String contactId) {
		Invitemeet invitemeet = new Invitemeet();
		invitemeet.setContact_id(contactId);
		invitemeet.setExhibition_id("101");
		return invitemeet;
	}

	@Test
	public void theStoreKeepsTheLocalLogoAndDropsOnlyInvitationsNoLongerListed() throws Exception {
		loginAs(newEmail());
		MyExhibition mine = new MyExhibition();
		mine.setId("101");
		mine.setLogo("http://logo.example/101.jpg");
		mine.setLogo_local("InviteMeeting/logo_101.jpg");
		MyExhibitionDBManager exhibitions = new MyExhibitionDBManager(context());
		// Saving one exhibition keeps its local logo path, and saving it again in a list replaces
		// that path with the newer one.
		exhibitions.saveMyExhibition(mine);
		assertEquals("InviteMeeting/logo_101.jpg", exhibitions.getMyExhibitionById("101").getLogo_local());
		mine.setLogo_local("InviteMeeting/logo_101b.jpg");
		exhibitions.saveMyExhibitionList(Arrays.asList(mine));
		assertEquals("InviteMeeting/logo_101b.jpg", exhibitions.getMyExhibitionById("101").getLogo_local());

		InvitemeetDBManager invitations = new InvitemeetDBManager(context());
		// The second save lists only c1 for exhibition 101, so c2 must be dropped while c1 stays.
		invitations.saveInvitemeetList(Arrays.asList(invitation("c1"), invitation("c2")), "101");
		invitations.saveInvitemeetList(Arrays.asList(invitation("c1")), "101");
		assertTrue(invitations.isInvited("c1", "101"));
		assertFalse(invitations.isInvited("c2", "101"));
	}

	@Test
	public void theFlatExhibitionListBindsARowWithItsInvitations() {
		MyExhibition exhibition = new MyExhibition();
		exhibition.setTitle("展会101");
		exhibition.setInvitemeetList(Arrays.asList(new Invitemeet()));
		// The adapter builds a row for a parent ListView; no login or server is used.
		ListView parent = new ListView(context());
		View row = new MyExhibitionListAdapter(context(), Arrays.asList(exhibition)).getView(0, null, parent);
		assertEquals("展会101", ((TextView) row.findViewById(R.id.mymeet_tv_title)).getText().toString());
	}
}
