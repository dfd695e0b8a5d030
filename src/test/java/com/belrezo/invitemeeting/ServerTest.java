/*
 * Gives every test class one shared test server, started when the class is first loaded, plus
 * helpers that reach it directly over HTTP or through the app. resetApp runs before each test and
 * clears static app state. loginAs then sets up the database and the logged-in user, so a test
 * that needs a user calls it after the reset. Every wait goes through waitFor, which turns the
 * main looper that carries the app's network answers.
 */
package com.belrezo.invitemeeting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import com.belrezo.stubserver.StubServer;
import com.belrezo.util.AssetsDBManager;
import com.belrezo.util.ImageUtil;

import com.belrezo.invitemeeting.model.User;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/** Base of the tests: one replacement server for the test run, with APIUrls pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	protected static final StubServer server;
	/**
	 * Counts the addresses newEmail has made across the whole run, shared by all test classes.
	 */
	private static int users;

	static {
		try {
			server = new StubServer().start(0);
		} catch (Exception e) {
			// A failed start becomes an ExceptionInInitializerError, so every class extending this
			// one fails to load rather than run without a server.
			throw new ExceptionInInitializerError(e);
		}
		System.setProperty("invitemeeting.server", server.baseUrl());
	}

	/** Each test starts logged out, with its own data folder: static state left by another test goes. */
	@Before
	public void resetApp() throws Exception {
		Field manager = AssetsDBManager.class.getDeclaredField("mInstance");
		manager.setAccessible(true);
		// Nulling the static field means no manager from an earlier test is reused. The reflected
		// names must match the real fields, or NoSuchFieldException fails every test.
		manager.set(null, null);
		// screens of earlier tests stay registered on the default EventBus: a new one drops them
		Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
		// A new User has no token, which is the logged-out state the login tests check.
		InviteMeetingAPP.loginer = new User();
	}

	protected Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds (loopj answers through it). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// The condition is checked before each turn of the looper, so one that already holds
		// returns at once; an exception thrown by the condition is not caught and ends the test.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/**
	 * Mounts the external storage with the app's folder in it, as the splash makes it, and returns the folder.
	 * ImageUtil keeps the folder of the first run in a static field, so it is pointed at this one.
	 */
	protected static File appFolder() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "InviteMeeting");
		// mkdir's result is ignored, so a folder left by an earlier test is simply reused.
		folder.mkdir();
		Field imageFolder = ImageUtil.class.getDeclaredField("file_str");
		imageFolder.setAccessible(true);
		imageFolder.set(null, folder.getPath() + "/userimgs/");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return folder;
	}

	/** Taps the picture view, picks a picture from the album and answers the crop with a red one of the given size. */
	protected static void pickRedPicture(Activity activity, int viewId, int width, int height) {
		activity.findViewById(viewId).performClick();
		// Item 1 of the latest dialog is the album choice. The first answer gives the picked
		// image's content URI, and the second answers the crop request with the bitmap under
		// "data", so the two answers must come in this order.
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		answer(activity, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.RED);
		answer(activity, new Intent().putExtra("data", cropped));
	}

	/** Answers the activity's next started request for a result with RESULT_OK. */
	private static void answer(Activity activity, Intent result) {
		// getNextStartedActivity removes the request from the recorded list, so each call answers
		// the next request in start order.
		Intent request = Shadows.shadowOf(activity).getNextStartedActivity();
		Shadows.shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
	}

	/** Posts a form to the server as the app does and returns its answer. */
	protected static JSONObject post(String path, String... params) throws Exception {
		StringBuilder form = new StringBuilder();
		// params alternate names and values, and only the values are URL-encoded, so ("info", "a
		// b") becomes info=a+b; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(params[i]).append('=')
					.append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		// Writing a body makes this a POST. getInputStream throws an IOException for an HTTP error
		// status, and the body must be a JSON object.
		try (InputStream in = connection.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Makes the server close each call to the path unanswered, as a broken connection would, until the context is removed. */
	protected static HttpContext dropCalls(String path) throws Exception {
		Field http = StubServer.class.getDeclaredField("http");
		http.setAccessible(true);
		// HttpServer routes a request to the context with the longest matching path, so this
		// context takes the path away from the server's own handlers; removing the returned
		// context restores them.
		return ((HttpServer) http.get(server)).createContext("/InviteMeetingWeb" + path, HttpExchange::close);
	}

	/** A new e-mail address for each call. */
	protected static synchronized String newEmail() {
		return "user" + (++users) + "-" + System.nanoTime() + "@test.example";
	}

	/** Registers a user on the server and logs in; returns the login data (token, user_id, times). */
	protected static JSONObject registerAndLogin(String email) throws Exception {
		post("/Visitor/doRegister.do", "regemail", email, "password", "secret123");
		// The register answer is ignored, so an address already registered with this password
		// still logs in.
		return post("/Visitor/doLogin.do", "regemail", email, "password", "secret123").getJSONObject("data");
	}

	/** Copies the bundled database as the splash does and makes the user the app's logged-in user. */
	protected JSONObject loginAs(String email) throws Exception {
		AssetsDBManager.initManager(context());
		AssetsDBManager.getManager().getDatabase("invite_meeting.db");
		JSONObject data = registerAndLogin(email);
		// Only the token, id and e-mail are set; every other User field stays as resetApp left it.
		InviteMeetingAPP.loginer.setToken(data.getString("token"));
		InviteMeetingAPP.loginer.setId(data.getString("user_id"));
		InviteMeetingAPP.loginer.setRegemail(email);
		return data;
	}
}
