/*
 * Robolectric tests of the menu screen as opened from the title screen and from the story, plus
 * helpers that MenuScreensTest reuses to reach the menu the same way. The tests check which screen
 * each button starts and which result codes the menu passes up. They also cover the reset back to
 * character select, the one-time LINE and Twitter bookmark bonus, and the store fallback for
 * rating.
 */
package com.dalvanor.otome;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.dalvanor.otome.view.BaseActivity;
import com.dalvanor.otome.view.BaseView;

import common.CurrentData;
import common.ShopData;

import org.andengine.input.touch.TouchEvent;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class MenuTest extends TestSupport {

	/** The title screen, its news and time look-ups held back. */
	static MainActivity title() {
		// AsyncTasks go to a paused executor and stay queued, so the title screen's background
		// look-ups never run during the test.
		ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
		return start(MainActivity.class, null);
	}

	/** The menu as the title's menu button opens it. */
	static MenuActivity fromTitle() {
		MainActivity main = title();
		// On the title screen, buttonNews is the button that starts the menu.
		click(main, R.id.buttonNews);
		return start(MenuActivity.class, next(main));
	}

	/** The menu as the story's toolbar opens it: the gear, then the menu icon. */
	static MenuActivity fromStory() {
		// The story picks its heroine from CurrentData, which must be set before the activity is
		// built.
		CurrentData.getInstance(RuntimeEnvironment.getApplication()).heroinId = "CH0002";
		ActivityController<BaseActivity> story = Robolectric.buildActivity(BaseActivity.class).setup();
		BaseView scene = (BaseView) story.get().getEngine().getScene();
		// Both touches go straight to the scene's handler rather than through the engine's input
		// queue, each as a down followed by an up.
		for (float y : new float[] { 702, 752 }) {
			scene.onSceneTouchEvent(scene, TouchEvent.obtain(442, y, TouchEvent.ACTION_DOWN));
			scene.onSceneTouchEvent(scene, TouchEvent.obtain(442, y, TouchEvent.ACTION_UP));
		}
		story.pause(); // the menu now covers the story
		return start(MenuActivity.class, next(story.get()));
	}

	static String opens(MenuActivity m, int id) {
		// Returns the class named by the intent that the click started.
		click(m, id);
		return next(m).getComponent().getClassName();
	}

	@Test
	public void menuFromTitleOpensEachScreen() {
		MenuActivity m = fromTitle();
		// Opened from the title, the top button is INVISIBLE and keeps its space, while the save
		// button is GONE.
		assertEquals(View.INVISIBLE, m.findViewById(R.id.buttonGoTop).getVisibility());
		assertEquals(View.GONE, m.findViewById(R.id.buttonGoSave).getVisibility());
		int[] ids = { R.id.buttonGoLoad, R.id.buttonSpecialThanks, R.id.buttonSelectChapter, R.id.buttonReleaseFunc,
				R.id.buttonSetting, R.id.buttonManual, R.id.buttonFaq };
		Class<?>[] to = { LoadDataActivity.class, Setting_SpecialThanksActivity.class, SelectChapterCharActivity.class,
				ShopActivity.class, SettingActivity.class, ManualActivity.class, FaqActivity.class };
		for (int k = 0; k < ids.length; k++) assertEquals(to[k].getName(), opens(m, ids[k]));
		click(m, R.id.buttonSendMail);
		// The mail button starts a chooser; the mail intent itself is carried in the chooser's
		// EXTRA_INTENT.
		Intent mail = next(m).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:contact@dev.example", mail.getDataString());
		assertEquals("【コイチャ】ご要望・不具合報告", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		click(m, R.id.buttonReturn);
		assertTrue(m.isFinishing());
	}

	@Test
	public void menuFromStoryOpensTopSaveAndHeart() {
		MenuActivity m = fromStory();
		assertEquals(View.GONE, m.findViewById(R.id.buttonSpecialThanks).getVisibility());
		click(m, R.id.buttonGoTop);
		Intent top = next(m);
		assertEquals(MainActivity.class.getName(), top.getComponent().getClassName());
		// CLEAR_TOP together with SINGLE_TOP brings back the existing title activity and closes
		// everything above it, instead of stacking a new one.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, top.getFlags());
		assertEquals(SaveDataActivity.class.getName(), opens(m, R.id.buttonGoSave));
		assertEquals(KnowMyHeartActivity.class.getName(), opens(m, R.id.buttonKnowMyHeart));
	}

	@Test
	public void resultsOneToThreePassUpOthersStay() {
		for (int code = 1; code <= 4; code++) {
			// Each code gets a fresh menu, since a finished activity cannot be reused.
			MenuActivity m = start(MenuActivity.class, new Intent().putExtra("MENUMODE", 1));
			click(m, R.id.buttonReleaseFunc);
			shadowOf(m).receiveResult(next(m), code, null);
			// Codes 1 to 3 finish the menu with the same code; code 4 leaves it open.
			assertEquals(code < 4, m.isFinishing());
			if (code < 4) assertEquals(code, shadowOf(m).getResultCode());
		}
	}

	@Test
	public void backToStartAsksThenClearsProgressKeepingLastFlags() {
		CurrentData c = CurrentData.getInstance(RuntimeEnvironment.getApplication());
		c.heroinId = "CH0003";
		c.currentSceanId = "TA00300";
		c.eriLastFlag1 = 2;
		c.saveFile();
		c.saveFile("substory_ep_e01");
		MenuActivity m = start(MenuActivity.class, null);
		// Without a MENUMODE extra, this button asks before returning to character select.
		click(m, R.id.buttonKnowMyHeart);
		press(dialog(), BUTTON_NEGATIVE);
		assertEquals("TA00300", c.currentSceanId);
		click(m, R.id.buttonKnowMyHeart);
		assertTrue(message(dialog()).startsWith("キャラクター選択前に戻ります。"));
		press(dialog(), BUTTON_POSITIVE);
		assertNull(c.heroinId);
		assertNull(c.currentSceanId);
		// eriLastFlag1 survives the reset in the Data file, while the substory_ep_e01 file loses
		// its heroine as well.
		assertEquals(2, m.getSharedPreferences("Data", 0).getInt("eriLastFlag1", 0));
		assertNull(m.getSharedPreferences("substory_ep_e01", 0).getString("heroinId", null));
	}

	@Test
	public void lineAndTwitterGiveTwoBookmarksOnce() {
		MenuActivity m = start(MenuActivity.class, null);
		ShopData s = ShopData.getInstance(m);
		click(m, R.id.imageButtonLineSend);
		// Without the LINE package installed, a dialog explains the problem and no bookmarks are
		// given.
		assertTrue(message(dialog()).startsWith("アプリLINEがインストールされていません。"));
		assertEquals(0, s.countShopSiori);
		PackageInfo line = new PackageInfo();
		line.packageName = "jp.naver.line.android";
		shadowOf(m.getPackageManager()).installPackage(line);
		// Each button is tapped twice; the total of 4 shows that each one gives 2, and only the
		// first time.
		for (int id : new int[] { R.id.imageButtonLineSend, R.id.imageButtonLineSend, R.id.imageButtonTwitterSend,
				R.id.imageButtonTwitterSend }) tap(m, id);
		assertEquals(4, s.countShopSiori);
		assertTrue(s.isLineSend && s.isTwitterSend);
		// The started intents are read newest first, so the Twitter page comes before the LINE
		// message.
		assertEquals("https://twitter.com/example_game", next(m).getDataString());
		next(m);
		assertTrue(next(m).getDataString().startsWith("line://msg/text/"));
	}

	@Test
	public void ratingOpensStoreElseWebPage() {
		MenuActivity m = start(MenuActivity.class, null);
		// checkActivities(true) makes startActivity throw when no activity resolves the intent,
		// which is why the store intent fails at first and the web page is used.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id=com.dalvanor.otome"));
		shadowOf(m.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
		click(m, R.id.buttonHyouka);
		assertEquals(web.getDataString(), next(m).getDataString());
		Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dalvanor.otome"));
		shadowOf(m.getPackageManager()).addResolveInfoForIntent(store, new ResolveInfo());
		// Once the store link resolves as well, it is chosen over the web page.
		click(m, R.id.buttonHyouka);
		assertEquals(store.getDataString(), next(m).getDataString());
	}
}
