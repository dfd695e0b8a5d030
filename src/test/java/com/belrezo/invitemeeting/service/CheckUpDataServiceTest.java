/*
 * Drives the check-up service against the test server: user a sends a contact request and a
 * message to b, then a "DO" broadcast and a direct run of the timer task must each pull the new
 * data into the local database. The service gets two start commands to show it still registers
 * only one "DO" receiver, and destroying it must unregister that receiver.
 */
package com.belrezo.invitemeeting.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belrezo.invitemeeting.ServerTest;
import com.belrezo.invitemeeting.database.manager.ContactDBManager;
import com.belrezo.invitemeeting.database.manager.MessageDBManager;
import com.belrezo.invitemeeting.model.Contact;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

public class CheckUpDataServiceTest extends ServerTest {

	@Test
	public void aBroadcastDownloadsWhatChangedOnTheServerAndTheTimerSendsOne() throws Exception {
		JSONObject a = registerAndLogin(newEmail());
		String aId = a.getString("user_id"), aToken = a.getString("token");
		String bId = loginAs(newEmail()).getString("user_id");
		ServiceController<CheckUpDataService> started = Robolectric.buildService(CheckUpDataService.class).create()
				.startCommand(0, 1).startCommand(0, 2);
		CheckUpDataService service = started.get();
		// Cancelled so the timer cannot fetch on its own schedule; the test fires each download
		// itself, first by broadcast and then through timerTask.run().
		service.timer.cancel();
		post("/Contact/addContact.do", "token", aToken, "contact_id", bId, "action", "1");
		post("/SMS/send.do", "token", aToken, "receiver_id", bId, "info", "Hello B", "session_id", "");

		context().sendBroadcast(new Intent("DO"));
		MessageDBManager messages = new MessageDBManager(context());
		waitFor(() -> new ContactDBManager(context()).getContactById(aId) != null && messages.getNotReadMessageCount() == 1);
		// 2 is the status the server's addContact gives the receiving side of an action-1 request,
		// so contact a is stored as a request b received.
		assertEquals(2, new ContactDBManager(context()).getContactById(aId).getInviteStatus());

		post("/SMS/send.do", "token", aToken, "receiver_id", bId, "info", "Are you there?", "session_id", "");
		service.timerTask.run();
		waitFor(() -> messages.getNotReadMessageCount() == 2);

		// Two start commands reached the same service, yet only one receiver answers "DO".
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("DO")).size());
		started.destroy();
		assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("DO")).size());
	}
}
