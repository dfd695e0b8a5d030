/*
 * Tests the splash and the login and sign-up screen against the test server. It covers registering
 * an address twice, refusing empty and malformed addresses, logging in with a wrong and then a
 * right password, and the two links that open the browser. Server answers arrive on the main
 * looper, so each step that calls the server is followed by waitFor, while checks the screen makes
 * by itself are asserted at once.
 */
package com.belrezo.invitemeeting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.ServerTest;
import com.belrezo.invitemeeting.service.LoginUpdateDataService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class LoginSignupActivityTest extends ServerTest {

	@Test
	public void splashCopiesTheDatabaseAndOpensLogin() throws Exception {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		waitFor(() -> Shadows.shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginSignupActivity.class.getName(), next.getComponent().getClassName());
		File db = context().getDatabasePath("invite_meeting.db");
		// The copied database must exist and be non-empty, since exists alone would also pass for
		// an empty file.
		assertTrue(db.exists() && db.length() > 0);
	}

	private LoginSignupActivity open() {
		return Robolectric.buildActivity(LoginSignupActivity.class).setup().get();
	}

	private void register(LoginSignupActivity activity, String email) {
		((EditText) activity.findViewById(R.id.username_reg)).setText(email);
		((EditText) activity.findViewById(R.id.password_reg)).setText("secret123");
		activity.findViewById(R.id.bt_reg).performClick();
	}

	@Test
	public void registerAcceptsANewEmailOnceAndRefusesBadOnes() throws Exception {
		String email = newEmail();
		LoginSignupActivity activity = open();
		register(activity, email);
		// The dialog appears only after the server answers, so the wait checks both that a dialog
		// exists and what its title says.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "注册成功！".equals(String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));

		LoginSignupActivity again = open();
		register(again, email);
		// The dialog is already on screen when the click returns and its message is filled in
		// later, so the view is taken now and its text is waited on.
		TextView message = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.message);
		waitFor(() -> "您注册的Email已经被注册了".equals(message.getText().toString()));

		// The empty and malformed addresses are refused by toasts asserted without any wait, so
		// the activity checks them before calling the server.
		register(again, "");
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		register(again, "not-an-email");
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
	}

	private TextView login(String email, String password) {
		LoginSignupActivity activity = open();
		((EditText) activity.findViewById(R.id.username_login)).setText(email);
		((EditText) activity.findViewById(R.id.password_login)).setText(password);
		activity.findViewById(R.id.bt_login).performClick();
		// The view returned is the message of the dialog this click opened, so the caller can wait
		// in it for the server's answer.
		return ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.message);
	}

	@Test
	public void loginStartsTheSyncOrSaysThePasswordIsWrong() throws Exception {
		String email = newEmail();
		String userId = registerAndLogin(email).getString("user_id");

		TextView wrong = login(email, "wrong999");
		waitFor(() -> "用户名或密码错误！".equals(wrong.getText().toString()));
		// The token stays null after a failed login, as resetApp left it.
		assertFalse(InviteMeetingAPP.loginer.getToken() != null);

		login(email, "secret123");
		waitFor(() -> InviteMeetingAPP.loginer.getToken() != null);
		assertEquals(userId, InviteMeetingAPP.loginer.getId());
		// A successful login starts LoginUpdateDataService with a jsonObject string extra.
		Intent service = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(LoginUpdateDataService.class.getName(), service.getComponent().getClassName());
		assertNotNull(service.getStringExtra("jsonObject"));
		// the e-mail is kept for the next login, the password is not
		SharedPreferences kept = context().getSharedPreferences("longer", Context.MODE_PRIVATE);
		assertEquals(email, kept.getString("save_email", null));
		assertFalse(kept.contains("save_password"));
	}

	@Test
	public void forgotPasswordAndTheTermsOpenTheBrowser() {
		LoginSignupActivity activity = open();
		activity.findViewById(R.id.forgotPWD).performClick();
		Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// Only the end of the path is checked, so the server's base URL does not affect the
		// result.
		assertTrue(intent.getDataString().endsWith("/front/forget_password.html"));

		TextView terms = activity.findViewById(R.id.protocol);
		assertTrue(terms.getMovementMethod() instanceof LinkMovementMethod);
		Spanned text = (Spanned) terms.getText();
		// Clicking the first URLSpan directly stands for a tap on the link in the terms text.
		text.getSpans(0, text.length(), URLSpan.class)[0].onClick(terms);
		assertEquals("http://www.meetings.example", Shadows.shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
