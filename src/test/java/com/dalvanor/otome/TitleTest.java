/*
 * Tests the title screen and character select. With Servers started, MainActivity's background
 * work fills in the news and refills the daily bookmarks, and settle() waits for it before
 * checking the news text, the dialog and ShopData. Without the servers, or without the time reply,
 * the refill is skipped and an error is shown. Button tests read each launch with next() and feed
 * results back with receiveResult. The music test checks that the shared player keeps playing
 * while a screen opens but stops on a plain pause.
 */
package com.dalvanor.otome;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvanor.otome.view.BaseActivity;
import com.dalvanor.otome.view.StartActivity;

import common.CurrentData;
import common.ShopData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The title screen (news, daily bookmarks, buttons, music) and character select. */
public class TitleTest extends TestSupport {
	/**
	 * The refill message for the four daily bookmarks, shared by the two refill tests.
	 */
	static final String REFILLED = "しおりを4枚補充しました。";

	static String news(MainActivity m) {
		return ((TextView) m.findViewById(R.id.textViewNews)).getText().toString();
	}

	static String started(Intent i) {
		return i.getComponent().getClassName();
	}

	@Test
	public void titleShowsNewsAndRefillsDailyBookmarks() throws Exception {
		// The servers must be up before the screen is built, since its fetches start in onCreate.
		Servers.start();
		MainActivity m = start(MainActivity.class, null);
		settle();
		assertEquals("お知らせ：新しいサイドストーリーを公開しました。\nしおりは毎日4枚まで補充されます。\n", news(m));
		assertEquals(REFILLED, message(dialog()));
		assertEquals(4, ShopData.getInstance(m).countSiori);
		// onCreate and onResume both ask: the second, on the same day, adds nothing.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void refillDropsLeftoversOncePerDay() throws Exception {
		Servers.start();
		RuntimeEnvironment.getApplication().getSharedPreferences("ShopData", Context.MODE_PRIVATE).edit()
				.putInt("countSiori", 2).putString("lastSioriDay", "20000101").commit();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		assertEquals(REFILLED + "\n（４枚超えた分は切り捨てられました）", message(dialog()));
		ShopData shop = ShopData.getInstance(c.get());
		assertEquals(4, shop.countSiori);
		// After the refill the count is set to 1; pausing and resuming on the same day leaves it
		// at 1 and shows no second dialog.
		shop.countSiori = 1;
		c.pause().resume();
		settle();
		assertEquals(1, shop.countSiori);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void offlineShowsNoNewsAndTheTimeError() throws Exception {
		// No Servers.start, so no fetch can succeed.
		MainActivity m = start(MainActivity.class, null);
		settle();
		assertEquals("", news(m));
		assertTrue(message(dialog()).startsWith("現在時刻が取得できなかったため、しおりを補充しませんでした。"));
		assertEquals(0, ShopData.getInstance(m).countSiori);
		// Not just 0: nothing is written to the preferences at all.
		assertFalse(m.getSharedPreferences("ShopData", Context.MODE_PRIVATE).contains("countSiori"));
	}

	@Test
	public void lostTimeReplyShowsTheTimeError() throws Exception {
		Servers.start();
		// The other servers stay up; only the time reply is missing.
		Servers.ntp.stop();
		MainActivity m = start(MainActivity.class, null);
		settle();
		assertTrue(message(dialog()).startsWith("現在時刻が取得できなかったため、しおりを補充しませんでした。"));
		assertEquals(0, ShopData.getInstance(m).countSiori);
	}

	@Test
	public void titleButtonsOpenTheirScreensWithMusicAndPortrait() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity m = c.get();
		ImageView human = m.findViewById(R.id.imageViewHuman);
		// No heroine is chosen yet, so the portrait's bitmap is null.
		assertNull(((BitmapDrawable) human.getDrawable()).getBitmap());
		assertTrue(music().isPlaying());
		// A back press, down then up, does not finish the title screen.
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(m.isFinishing());

		click(m, R.id.buttonMain);
		assertEquals(StartActivity.class.getName(), started(next(m)));
		click(m, R.id.buttonSub);
		assertEquals(SubStoryActivity.class.getName(), started(next(m)));
		click(m, R.id.buttonNews);
		Intent menu = next(m);
		assertEquals(MenuActivity.class.getName(), started(menu));
		assertEquals(0, menu.getIntExtra("MENUMODE", -1));
		// Menu result code 3 makes the title open character select.
		shadowOf(m).receiveResult(menu, 3, null);
		assertEquals(StartActivity.class.getName(), started(next(m)));

		// This pause comes right after the title started other screens; the later pause follows no
		// launch.
		c.pause();
		assertTrue("music goes on into the opened screen", music().isPlaying());
		CurrentData.getInstance().heroinId = "CH0003";
		c.resume();
		// Once a heroine is chosen, resume loads her portrait, which is 960 pixels wide.
		assertEquals(960, ((BitmapDrawable) human.getDrawable()).getBitmap().getWidth());
		c.pause();
		assertFalse("music stops when the app leaves", music().isPlaying());
	}

	@Test
	public void characterSelectStartsTheChosenHeroinesStory() {
		// The button order matches heroine ids CH0002 to CH0004, which the loop builds as "CH000"
		// + (i + 2).
		int[] buttons = { R.id.imageButtonSharuStart, R.id.imageButtonErizeStart, R.id.imageButtonMeruStart };
		for (int i = 0; i < 3; i++) {
			StartActivity s = start(StartActivity.class, null);
			// A real tap rather than performClick, so the touch passes through the view hierarchy.
			tap(s, buttons[i]);
			assertEquals("CH000" + (i + 2), CurrentData.getInstance().heroinId);
			assertEquals(BaseActivity.class.getName(), started(next(s)));
			// Cleared so that the next StartActivity shows the select screen; a chosen heroine
			// makes it skip straight on.
			CurrentData.getInstance().heroinId = null;
		}
	}

	@Test
	public void chosenHeroineSkipsSelectAndStoryResultsCloseIt() {
		for (int code = 2; code <= 3; code++) {
			// Uses the application as Context because no screen exists yet.
			CurrentData.getInstance(RuntimeEnvironment.getApplication()).heroinId = "CH0004";
			StartActivity s = start(StartActivity.class, null);
			Intent story = next(s);
			assertEquals(BaseActivity.class.getName(), started(story));
			// Story results 2 and 3 close character select and pass the same code on.
			shadowOf(s).receiveResult(story, code, null);
			assertTrue(s.isFinishing());
			assertEquals(code, shadowOf(s).getResultCode());
		}
	}
}
