/*
 * Tests the profile page of the drawer against the server that ServerTest provides. signIn resets
 * InviteMeetingAPP.loginer and downloads the user info, then openProfile switches the drawer to
 * the profile. The tests type into the fields, choose a title and industries, and submit.
 * Robolectric only records startService, so runStarted builds the recorded service by hand.
 * submitAnswered waits both for the dialog's message and for the service to stop itself. Results
 * are checked in the server's account record, in UserInfoDBManager, and after a second sign-in.
 */
package com.belrezo.invitemeeting.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrezo.invitemeeting.DrawerLayoutActivity;
import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.ServerTest;
import com.belrezo.invitemeeting.activity.IndustryListActivity;
import com.belrezo.invitemeeting.database.manager.UserInfoDBManager;
import com.belrezo.invitemeeting.http.datamanager.UserInfoDataManager;
import com.belrezo.invitemeeting.model.User;
import com.belrezo.invitemeeting.service.LoadUserInfoService;
import com.belrezo.invitemeeting.service.SubmitUserInfoService;
import com.belrezo.stubserver.Accounts;
import com.sun.net.httpserver.HttpContext;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

public class FragmentProfileTest extends ServerTest {

	/** A new login as the app's sync does it: token, then the user info downloaded into loginer and the database. */
	private void signIn(String email) throws Exception {
		// A fresh User replaces loginer, so the wait below passes only when this download has
		// filled it, not data left from an earlier login.
		InviteMeetingAPP.loginer = new User();
		loginAs(email);
		new UserInfoDataManager(context()).downloadUserInfo();
		waitFor(() -> InviteMeetingAPP.loginer.getDefaultInfo() != null);
	}

	/** Switches to the profile once the recommend page has its answer (a late answer would find it detached). */
	private static DrawerLayoutActivity openProfile(DrawerLayoutActivity drawer) throws Exception {
		waitFor(() -> ((ListView) drawer.findViewById(R.id.recom_lv)).getAdapter() != null);
		drawer.selectItem(DrawerLayoutActivity.INDEX_PROFILE);
		// Idling the main looper runs the fragment switch and any work it posts.
		shadowOf(Looper.getMainLooper()).idle();
		return drawer;
	}

	private static String text(DrawerLayoutActivity drawer, int id) {
		return ((TextView) drawer.findViewById(id)).getText().toString();
	}

	private static void type(DrawerLayoutActivity drawer, int id, String text) {
		((TextView) drawer.findViewById(id)).setText(text);
	}

	/** Runs a service the app started (Robolectric only records startService). */
	private static <T extends Service> T runStarted(Class<T> service) {
		Intent intent;
		// Recorded starts of other services are discarded until one for the requested class comes
		// up.
		do {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!intent.getComponent().getClassName().equals(service.getName()));
		// The service is created and given one start command, with flags 0 and start id 1.
		return Robolectric.buildService(service, intent).create().startCommand(0, 1).get();
	}

	/** Submits the profile screen and waits for the dialog's answer and for the submitting service to stop. */
	private static void submitAnswered(DrawerLayoutActivity drawer, String expectedMessage) throws Exception {
		drawer.findViewById(R.id.profile_bt_submit).performClick();
		SubmitUserInfoService submitting = runStarted(SubmitUserInfoService.class);
		TextView message = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.message);
		// The message arrives after the service's request answers, so the text is polled together
		// with the service stopping itself.
		waitFor(() -> expectedMessage.equals(message.getText().toString()) && shadowOf(submitting).isStoppedBySelf());
	}

	/** Submits the profile screen and runs the services it starts, until the app is back on the recommend page. */
	private void submit(DrawerLayoutActivity drawer) throws Exception {
		submitAnswered(drawer, "资料提交成功！");
		// A successful submit starts a further service, which is run until the drawer is back on
		// FragmentRecommend.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		runStarted(LoadUserInfoService.class);
		waitFor(() -> drawer.getFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentRecommend);
	}

	@Test
	public void editedProfileIsStoredOnTheServerAndLocallyAndShownAfterANewLogin() throws Exception {
		String email = newEmail();
		signIn(email);
		DrawerLayoutActivity drawer = openProfile(Robolectric.buildActivity(DrawerLayoutActivity.class).setup().get());
		assertEquals(email, text(drawer, R.id.profile_et_email));
		type(drawer, R.id.profile_et_lastname, "王");
		type(drawer, R.id.profile_et_fristname, "小红");
		type(drawer, R.id.profile_et_mobile, "13800138000");
		type(drawer, R.id.profile_et_company, "Acme");
		type(drawer, R.id.profile_et_department, "Sales");
		type(drawer, R.id.profile_et_position, "Manager");
		drawer.findViewById(R.id.profile_layout_chengwei).performClick();
		// Item 1 is the choice that the later assertions expect as appellation 2 on the server and
		// as 小姐 on screen.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

		drawer.findViewById(R.id.profile_layout_profession).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(drawer).getNextStartedActivityForResult();
		IndustryListActivity industries = Robolectric.buildActivity(IndustryListActivity.class, pick.intent).setup().get();
		ListView list = industries.findViewById(R.id.profession_listView);
		// Rows 1 and 3 are checked; they show as "机械设备,食品饮料" and are sent as industry ids "2" and
		// "4".
		list.getAdapter().getView(1, null, list).findViewById(R.id.profession_cb_item).performClick();
		list.getAdapter().getView(3, null, list).findViewById(R.id.profession_cb_item).performClick();
		industries.findViewById(R.id.prolist_tv_submit_industry).performClick();
		shadowOf(drawer).receiveResult(pick.intent, shadowOf(industries).getResultCode(), shadowOf(industries).getResultIntent());
		assertEquals("机械设备,食品饮料", text(drawer, R.id.profile_tv_industrys));

		// While this context is in place, editInfo calls fail, so the first submit shows the
		// request-error message. The finally block removes it so the retry reaches the server.
		HttpContext dropped = dropCalls("/User/editInfo.do");
		try {
			submitAnswered(drawer, "服务器请求异常！");
		} finally {
			dropped.getServer().removeContext(dropped);
		}
		submit(drawer);
		JSONObject onServer = server.accounts.byEmail(email).defaultInfo();
		assertEquals("王 小红 2 Acme Sales Manager 13800138000 [\"2\",\"4\"]",
				onServer.getString("lastname") + " " + onServer.getString("firstname") + " " + onServer.getInt("appellation")
						+ " " + onServer.getString("company") + " " + onServer.getString("department") + " "
						+ onServer.getString("position") + " " + onServer.getString("mobile_num") + " "
						+ onServer.getJSONArray("industry_ids"));
		assertEquals("Manager", new UserInfoDBManager(context()).getDefaultUserInfo().getJobTitle());

		// A second sign-in and a fresh activity show what was reloaded from the server, not the
		// edited screen.
		signIn(email);
		DrawerLayoutActivity again = openProfile(Robolectric.buildActivity(DrawerLayoutActivity.class).setup().get());
		assertEquals("王 小红 小姐 Sales 机械设备,食品饮料", text(again, R.id.profile_et_lastname) + " "
				+ text(again, R.id.profile_et_fristname) + " " + text(again, R.id.profile_tv_chengwei) + " "
				+ text(again, R.id.profile_et_department) + " " + text(again, R.id.profile_tv_industrys));
	}

	@Test
	public void aNewAvatarIsUploadedAndShown() throws Exception {
		String email = newEmail();
		JSONObject login = registerAndLogin(email);
		Accounts.User user = server.accounts.byEmail(email);
		// The account's info is filled directly on the server, so the profile screen opens with
		// those fields already set and only the avatar changes.
		post("/User/editInfo.do", "token", login.getString("token"), "userinfo_id",
				user.defaultInfo().getString("userinfo_id"), "firstname", "Lei", "lastname", "Li", "email", email,
				"mobile_num", "13800138000", "company", "Acme", "position", "CEO", "industry_ids", "1");
		signIn(email);
		File folder = appFolder();
		DrawerLayoutActivity drawer = openProfile(Robolectric.buildActivity(DrawerLayoutActivity.class).setup().get());

		// A 200 by 200 red picture is chosen for the avatar, and the app saves it as
		// userimgs/myimg.jpg in its folder.
		pickRedPicture(drawer, R.id.profile_iv_img, 200, 200);
		assertTrue(new File(folder, "userimgs/myimg.jpg").exists());

		submit(drawer);
		// After the submit, the server record points at an image served under its /img/ path.
		assertTrue(user.img.startsWith(server.baseUrl() + "/img/"));
		openProfile(drawer);
		ImageView avatar = drawer.findViewById(R.id.profile_iv_img);
		// the default icon is a smaller picture: wait for the 200 x 200 one from /Image/getImg.do
		waitFor(() -> ((BitmapDrawable) avatar.getBackground()).getBitmap().getWidth() == 200);
		// The centre pixel of the 200 pixel bitmap must be red within a margin: red above 240 and
		// green below 16.
		int pixel = ((BitmapDrawable) avatar.getBackground()).getBitmap().getPixel(100, 100);
		assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 16);
	}
}
