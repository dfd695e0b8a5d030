/*
 * Runs the launcher screen the way a person starts the app, follows it to the next screen it
 * opens, saves a picture of that screen and prints its visible texts. The picture needs real
 * drawing, which the NATIVE graphics mode provides.
 */
package com.belrezo.invitemeeting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrezo.invitemeeting.activity.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a person would: the replacement server, then the launcher screen; draws the screen
 * it reaches to target/screen.png and prints its texts. Not part of the test run (see README).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends ServerTest {

	@Test
	public void launch() throws Exception {
		System.out.println("replacement server at " + server.baseUrl());
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// The splash opens the next screen asynchronously, so the test waits until a start is
		// recorded; getNextStartedActivity then takes that start off the list.
		waitFor(() -> Shadows.shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(screen, next).setup().get();
		View root = activity.getWindow().getDecorView();
		// setup has laid out the decor view; a width or height of 0 would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + screen.getSimpleName() + " (picture: target/screen.png)");
		printTexts(root);
	}

	private static void printTexts(View view) {
		// TextViews are printed only when shown and non-empty. ViewGroups are walked depth-first
		// in child order whether they are shown or not.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
