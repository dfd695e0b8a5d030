/*
 * Tests chat messages end to end. User A exists only on the test server and sends through it, user
 * B is the app's logged-in user, and each push broadcast tells the app to fetch what A sent. The
 * first test follows a message from the session list into the chat screen and back to the server
 * as a reply. The second checks that, with no screen showing, a push becomes a notification. The
 * third checks message paging and session sorting on local data only.
 */
package com.belrezo.invitemeeting.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrezo.invitemeeting.DrawerLayoutActivity;
import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.ServerTest;
import com.belrezo.invitemeeting.adapter.SessionListAdapter;
import com.belrezo.invitemeeting.database.manager.ContactDBManager;
import com.belrezo.invitemeeting.database.manager.MessageDBManager;
import com.belrezo.invitemeeting.database.manager.SessionDBManager;
import com.belrezo.invitemeeting.http.datamanager.ContactDataManager;
import com.belrezo.invitemeeting.model.Message;
import com.belrezo.invitemeeting.model.Session;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class ChatActivityTest extends ServerTest {

	/** The ordered broadcast the push client sends for a new message. */
	private void push(String message) {
		Intent intent = new Intent("org.androidpn.client.NEW_MESSAGE");
		intent.putExtra("NOTIFICATION_ID", "1");
		intent.putExtra("NOTIFICATION_API_KEY", "key");
		intent.putExtra("NOTIFICATION_TITLE", "新消息");
		intent.putExtra("NOTIFICATION_MESSAGE", message);
		intent.putExtra("NOTIFICATION_URI", "");
		// An ordered broadcast with no permission, carrying every extra of the push client's
		// message.
		context().sendOrderedBroadcast(intent, null);
	}

	private int notifications() {
		return shadowOf(context().getSystemService(NotificationManager.class)).size();
	}

	private static void send(String token, String to, String info) throws Exception {
		post("/SMS/send.do", "token", token, "receiver_id", to, "info", info, "session_id", "");
	}

	@Test
	public void aMessageArrivesUnreadOpensAndIsAnswered() throws Exception {
		JSONObject a = registerAndLogin(newEmail());
		String aId = a.getString("user_id"), aToken = a.getString("token");
		String bId = loginAs(newEmail()).getString("user_id");
		post("/Contact/addContact.do", "token", aToken, "contact_id", bId, "action", "1");
		post("/Contact/addContact.do", "token", InviteMeetingAPP.loginer.getToken(), "contact_id", aId, "action", "1");
		new ContactDataManager(context()).downloadContacts();
		// The two addContact calls make A and B contacts of each other. The download answers
		// through the main looper, so the wait turns it until A is stored.
		waitFor(() -> new ContactDBManager(context()).getContactById(aId) != null);
		send(aToken, bId, "Hello B");

		ActivityController<DrawerLayoutActivity> drawer = Robolectric.buildActivity(DrawerLayoutActivity.class).setup();
		drawer.get().selectItem(DrawerLayoutActivity.INDEX_SMS);
		// selectItem commits the SMS page through the main looper, so its list view appears only
		// after the wait.
		waitFor(() -> drawer.get().findViewById(R.id.information_lv) != null);
		ListView list = drawer.get().findViewById(R.id.information_lv);
		SessionListAdapter sessions = (SessionListAdapter) list.getAdapter();
		push("Hello B");
		// The push arrives while the SMS page is showing, so the message lands in an unread
		// session and no notification is posted.
		waitFor(() -> sessions.getCount() == 1);
		assertEquals(1, sessions.sessionList.get(0).getUnReadCount());
		assertEquals(0, notifications());

		drawer.get().findViewById(R.id.sms_write).performClick();
		ContactListActivity write = Robolectric.buildActivity(ContactListActivity.class,
				shadowOf(drawer.get()).getNextStartedActivity()).setup().get();
		assertEquals(1, ((ListView) write.findViewById(R.id.country_lvcountry)).getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
				shadowOf(drawer.get()).getNextStartedActivity());
		// The drawer is paused and stopped before the chat screen is set up, as when one screen
		// covers another. The chat's extra pause and resume run its resume path a second time.
		drawer.pause().stop();
		chat.setup().pause().resume();
		assertEquals("Hello B", chat.get().adapter.messageList.get(0).getInfo());
		// Opening the session leaves no unread messages in the local store.
		assertEquals(0, new MessageDBManager(context()).getNotReadMessageCount());

		send(aToken, bId, "Still there?");
		// A push while the chat is open adds the message to the open conversation instead of
		// posting a notification.
		push("Still there?");
		waitFor(() -> chat.get().adapter.messageList.size() == 2);
		assertEquals(0, notifications());

		((EditText) chat.get().findViewById(R.id.chat_et_editbox)).setText("Hi A");
		chat.get().findViewById(R.id.chat_bt_send).performClick();
		waitFor(() -> chat.get().adapter.messageList.size() == 3);
		// The server's list for A in the same session ends with the reply, at index 2 after A's
		// two messages.
		JSONArray atA = post("/SMS/getInformations.do", "token", aToken, "session_id", chat.get().sessionId).getJSONArray("data");
		assertEquals("Hi A", atA.getJSONObject(2).getString("info"));
		assertEquals("Hi A", new SessionDBManager(context()).getSessionList().get(0).getLastmessage());

		// a last message at 23:59 the day before yesterday, less than 48 hours ago, shows its date
		Calendar sent = Calendar.getInstance();
		// Calendar is lenient, so a day below 1 rolls back into the previous month; on March 1 the
		// day becomes -1, which gives February 27 or 28. Between that moment and now lie more than
		// 24 and less than 48 hours, for example 24 h 31 min at 00:30 today.
		sent.set(sent.get(Calendar.YEAR), sent.get(Calendar.MONTH), sent.get(Calendar.DAY_OF_MONTH) - 2, 23, 59, 0);
		sessions.sessionList.get(0).setLastMessageSendtime(sent.getTimeInMillis() / 1000);
		TextView time = sessions.getView(0, null, list).findViewById(R.id.infor_tv_time1);
		// Calendar months count from 0, so 1 is added to match the month shown on screen.
		assertEquals(sent.get(Calendar.YEAR) + "年" + (sent.get(Calendar.MONTH) + 1) + "月" + sent.get(Calendar.DAY_OF_MONTH)
				+ "日 23:59", time.getText().toString());
	}

	@Test
	public void withNoScreenShowingThePushBecomesANotification() throws Exception {
		JSONObject a = registerAndLogin(newEmail());
		String bId = loginAs(newEmail()).getString("user_id");
		send(a.getString("token"), bId, "Hello B");
		push("Hello B");
		waitFor(() -> new MessageDBManager(context()).getNotReadMessageCount() == 1);
		assertEquals(1, notifications());
		Notification notification = shadowOf(context().getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals("Hello B", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(DrawerLayoutActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void earlierMessagesAreTheFifteenBeforeTheTopOneAndSessionsSortBySendTime() throws Exception {
		loginAs(newEmail());
		MessageDBManager messages = new MessageDBManager(context());
		for (int i = 1; i <= 20; i++) {
			// Message i carries 1000 + i as the value getOldMessage compares against, so m18, the
			// top message of the first page, has 1018.
			messages.saveMessage(new Message("m" + i, "9", "s1", "", "#" + i, 1000 + i, 1));
		}
		List<Message> page = messages.getOldMessage("s1", 1018);
		// The messages below 1018 are #1 to #17, and the page holds the fifteen closest to the
		// top, #3 to #17, oldest first. With 0 the page is the latest fifteen, #6 to #20.
		assertEquals(15, page.size());
		assertEquals("#3", page.get(0).getInfo());
		assertEquals("#17", page.get(14).getInfo());
		assertEquals("#6", messages.getOldMessage("s1", 0).get(0).getInfo());

		// send times in milliseconds, about three weeks apart
		List<Session> sessions = Arrays.asList(new Session("later", "c", 1703000000000L, "u", 1),
				new Session("earlier", "c", 1701000000000L, "u", 1));
		// Arrays.asList is fixed-size but can be sorted in place, so Collections.sort works on it.
		Collections.sort(sessions);
		assertEquals("earlier", sessions.get(0).getId());
	}
}
