/*
 * Tests the settings page of the drawer: the about dialog opens and closes, exit finishes the
 * activity, and FankuiActivity checks the subject and content before sending feedback to the
 * server, which records it in server.catalog.suggestions.
 */
package com.belrezo.invitemeeting.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.belrezo.invitemeeting.DrawerLayoutActivity;
import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.ServerTest;
import com.belrezo.invitemeeting.activity.set.FankuiActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FragmentSetTest extends ServerTest {

	private DrawerLayoutActivity openSettings() throws Exception {
		DrawerLayoutActivity drawer = Robolectric.buildActivity(DrawerLayoutActivity.class).setup().get();
		// the recommend page first gets its answer (a late answer would find it detached)
		waitFor(() -> ((ListView) drawer.findViewById(R.id.recom_lv)).getAdapter() != null);
		drawer.selectItem(DrawerLayoutActivity.INDEX_SET);
		// Idling the main looper completes the switch to the settings fragment.
		shadowOf(Looper.getMainLooper()).idle();
		return drawer;
	}

	@Test
	public void aboutOpensAndClosesAndExitEndsTheApp() throws Exception {
		loginAs(newEmail());
		DrawerLayoutActivity drawer = openSettings();
		drawer.findViewById(R.id.set_rl_about).performClick();
		AlertDialog about = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(about.isShowing());
		about.findViewById(R.id.ll_back).performClick();
		// The back control inside the about dialog dismisses it.
		assertFalse(about.isShowing());
		drawer.findViewById(R.id.set_rl_exit).performClick();
		// The exit item finishes the drawer activity itself.
		assertTrue(drawer.isFinishing());
	}

	@Test
	public void feedbackReachesTheServerAndAnEmptyOneIsRefused() throws Exception {
		String userId = loginAs(newEmail()).getString("user_id");
		DrawerLayoutActivity drawer = openSettings();
		drawer.findViewById(R.id.set_rl_fankui).performClick();
		FankuiActivity fankui = Robolectric.buildActivity(FankuiActivity.class,
				shadowOf(drawer).getNextStartedActivity()).setup().get();
		// The count before sending makes the check independent of suggestions already on the
		// server.
		int sent = server.catalog.suggestions.size();

		// An empty subject is refused before the content is looked at.
		fankui.findViewById(R.id.tv_fankui_submit).performClick();
		assertEquals("请输入反馈主题", ShadowToast.getTextOfLatestToast());
		((TextView) fankui.findViewById(R.id.et_fankui_subject)).setText("Dates");
		((TextView) fankui.findViewById(R.id.et_fankui_info)).setText("   ");
		fankui.findViewById(R.id.tv_fankui_submit).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

		((TextView) fankui.findViewById(R.id.et_fankui_info)).setText("Please show the halls");
		fankui.findViewById(R.id.tv_fankui_submit).performClick();
		// A valid submit finishes the screen with a success toast and adds exactly one suggestion
		// holding the user id, subject and content.
		waitFor(fankui::isFinishing);
		assertEquals("反馈成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(sent + 1, server.catalog.suggestions.size());
		JSONObject mail = server.catalog.suggestions.get(sent);
		assertEquals(userId + " Dates Please show the halls",
				mail.getString("user_id") + " " + mail.getString("subject") + " " + mail.getString("content"));
	}
}
