/*
 * Starts the app's launcher activity under Robolectric with the servers up. It prints the text of
 * every visible view on the screen, then the text of a dialog if one is still showing. tearDown
 * stops the servers even when the start fails.
 */
package com.dalvanor.otome;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The README's start command: starts the app from its launcher activity, with the stand-in
 * servers running, and prints what the screen shows. Run with -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@After
	public void tearDown() {
		Servers.stop();
	}

	@Test
	public void start() throws Exception {
		Servers.start();
		// Robolectric's media player needs media info for each data source it is given; this
		// provider returns a default one for any source, so playback calls do not fail.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.settle();
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// getLatestDialog may return a dialog that was already dismissed, so only a showing one is
		// printed.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			print(dialog.getWindow().getDecorView());
		}
	}

	static void print(View view) {
		// An invisible or gone view hides its whole subtree, so the recursion stops there.
		if (view.getVisibility() != View.VISIBLE) return;
		// Buttons are TextViews too, so their labels are printed; empty texts are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
