/*
 * Base class for the Robolectric tests, giving each one a fresh game and shared helpers. freshGame
 * runs before every subclass @Before: it sets the game's static singletons to null and lets
 * MediaPlayer accept any source. It also clears stub billing ownership and routes the Play billing
 * bind to a plain Binder, which Stub.asInterface turns into the stub service. The helpers start
 * screens, click or tap views, read and press dialogs, and settle AsyncTasks, idling the main
 * looper after each step so posted work has run before a test asserts. stopServers runs after
 * every test.
 */
package com.dalvanor.otome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Binder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** What every screen test needs: fresh game data, media, the billing stand-in bound, waits. */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {
	static {
		// The JDK's java.security keeps failed look-ups 10 s (over -Dsun.net.inetaddr.negative.ttl):
		// a name looked up offline would stay unresolved after Servers.start().
		java.security.Security.setProperty("networkaddress.cache.negative.ttl", "0");
	}

	/**
	 * Robolectric keeps static fields between tests, so stale game state would carry over;
	 * renaming any listed field makes getDeclaredField throw and fails every test.
	 */
	@Before
	public void freshGame() throws Exception {
		// The game keeps its data in singletons; Robolectric keeps statics between tests.
		String[][] singletons = { { "common.CurrentData", "currentData" }, { "common.CurrentData", "mediaPlayerCommon" },
				{ "common.SettingData", "settingData" }, { "common.ClearData", "clearData" }, { "common.ShopData", "shopData" } };
		for (String[] s : singletons) {
			java.lang.reflect.Field f = Class.forName(s[0]).getDeclaredField(s[1]);
			f.setAccessible(true);
			f.set(null, null);
		}
		// Robolectric's MediaPlayer rejects a data source that has no MediaInfo registered;
		// answering a default info for every source lets music load and play.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		// With no SKUs, nothing is owned; the stub keeps ownership in a static map, so a previous
		// test's purchases would otherwise remain.
		IInAppBillingService.Stub.setOwnedForTest();
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// A plain Binder has no interface attached for the billing descriptor, so Stub.asInterface
		// hands the app the shared stub service.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "InAppBillingService"), new Binder());
	}

	@After
	public void stopServers() {
		// Runs after every test, including one that failed or never started the servers.
		Servers.stop();
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup() carries the screen through create, start and resume to visible, as a launch
		// would.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Runs the main looper until the condition holds, for at most the given time. */
	static boolean idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
		// A wall-clock deadline; the condition is checked after each idle and before the deadline,
		// so it is checked at least once even with 0 ms.
		long end = System.currentTimeMillis() + millis;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (done.getAsBoolean()) return true;
			if (System.currentTimeMillis() > end) return false;
			Thread.sleep(20);
		}
	}

	static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		// Idling runs what the click posted, such as a started activity, before the caller
		// asserts.
		ShadowLooper.idleMainLooper();
	}

	/** A finger down and up on the view's centre, dispatched from the window as a user's tap. */
	static void tap(Activity activity, int id) {
		View view = activity.findViewById(id);
		// Scrolls the view into sight inside any scrolling parent, so its window position lies
		// within the window.
		view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The touch goes in at the decor view and passes through the whole hierarchy, reaching
		// touch listeners and overlapping views that performClick would skip.
		touch(activity.getWindow().getDecorView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
	}

	/** A finger down and up at (x, y) in the target's pixels. */
	static void touch(View target, float x, float y) {
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			target.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	/** The newest dialog still showing, or null. */
	static AlertDialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Null for a dismissed dialog or one that is not an AlertDialog.
		return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
	}

	static String message(AlertDialog d) {
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	static void press(AlertDialog d, int which) {
		// which is a DialogInterface button constant such as BUTTON_POSITIVE.
		d.getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	static Intent next(Activity activity) {
		// Removes the intent it returns, so each call gives the next one in turn, or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Waits until the AsyncTasks started so far have run and posted their results. */
	static void settle() throws InterruptedException {
		java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
		// The serial executor runs tasks one at a time in the order they were given, so this
		// marker runs only after the AsyncTasks queued before it.
		android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		// A timeout is ignored; the final idle still posts whatever results are ready.
		idleUntil(done::get, 20000);
		ShadowLooper.idleMainLooper();
	}

	/** The shared BGM player of CurrentData (null before any screen started music). */
	static android.media.MediaPlayer music() throws Exception {
		// Reads the private static field directly; it is also one of the fields freshGame sets to
		// null.
		java.lang.reflect.Field f = Class.forName("common.CurrentData").getDeclaredField("mediaPlayerCommon");
		f.setAccessible(true);
		return (android.media.MediaPlayer) f.get(null);
	}
}
