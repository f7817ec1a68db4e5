/*
 * Tests the side-story list, each character's list, the story player they launch (BaseActivity
 * with an AndEngine scene) and the ClearActivity page at the end. Rows are clicked through the
 * ListView adapter, locked rows are detected by grey text, stories are played until a Text child
 * of the scene shows an expected string, and epilogue purchases arrive through onActivityResult
 * with request 1001.
 */
package com.dalvanor.otome;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvanor.otome.view.BaseActivity;

import common.CurrentData;
import common.ShopData;

import org.andengine.entity.Entity;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The side-story lists, their purchase dialogs, the stories they play, their endings. */
public class SideStoryTest extends TestSupport {

	static void row(Activity a, int list, int pos) {
		ListView l = a.findViewById(list);
		// The row view comes from the adapter and the position also serves as the id; idling the
		// main looper afterwards lets a dialog or started activity from the click be seen by the
		// next assertion.
		l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
	}

	/**
	 * A row counts as locked when its item_text uses the grey #bebebe, the same grey the shop uses
	 * for bought items.
	 */
	static boolean grey(Activity a, int pos) {
		ListView l = a.findViewById(R.id.listViewSubStoryChar);
		TextView t = l.getAdapter().getView(pos, null, l).findViewById(R.id.item_text);
		return t.getCurrentTextColor() == Color.parseColor("#bebebe");
	}

	/**
	 * n selects which character's list opens; the side-story list sends 0 to 3 for its character
	 * rows.
	 */
	static Intent story(int n) {
		return new Intent(RuntimeEnvironment.getApplication(), SubStoryCharActivity.class).putExtra("STORY", n);
	}

	/** Starts the story player from the intent and waits until the scene shows the text. */
	static BaseActivity play(Intent intent, String text) throws Exception {
		// The player is always BaseActivity, which fails fast if the list opened anything else.
		assertEquals(BaseActivity.class.getName(), intent.getComponent().getClassName());
		BaseActivity base = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
		assertTrue(text, idleUntil(() -> shows(base.getEngine().getScene(), text), 10000));
		return base;
	}

	/**
	 * Only direct children of the scene are searched, so text nested inside another entity is not
	 * found.
	 */
	static boolean shows(Entity e, String text) {
		for (int i = 0; i < e.getChildCount(); i++)
			if (e.getChildByIndex(i) instanceof Text t && text.equals(t.getText().toString())) return true;
		return false;
	}

	/**
	 * Down and up at view pixel (160, 300) with no scaling, which is enough to advance the story.
	 */
	static void tap(Activity a) {
		View v = a.findViewById(R.id.renderviewEvent);
		v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 160, 300, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 160, 300, 0));
	}

	@Test
	public void sideStoryListOpensEachStory() throws Exception {
		SubStoryActivity sub = start(SubStoryActivity.class, null);
		// Pairs of list position and expected STORY extra: positions 0, 1, 2 and 5 open character
		// lists 0 to 3, while positions 3, 4 and 7 are tested separately below.
		int[][] chars = { { 0, 0 }, { 1, 1 }, { 2, 2 }, { 5, 3 } };
		for (int[] c : chars) {
			row(sub, R.id.listViewSubStory, c[0]);
			Intent i = next(sub);
			assertEquals(SubStoryCharActivity.class.getName(), i.getComponent().getClassName());
			assertEquals(c[1], i.getIntExtra("STORY", -1));
		}
		// Position 3 is locked until isBuy: the dialog's negative button starts nothing, and once
		// isBuy is set the same row plays and records substory_c_0000.
		row(sub, R.id.listViewSubStory, 3);
		assertTrue(message(dialog()).contains("120円以上のアイテム購入"));
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertNull(next(sub));
		ShopData.getInstance(sub).isBuy = true;
		row(sub, R.id.listViewSubStory, 3);
		play(next(sub), "お茶会");
		assertEquals("substory_c_0000", CurrentData.getInstance(sub).subStoryId);

		// Position 7 starts a market intent when activities are not checked.
		row(sub, R.id.listViewSubStory, 7);
		assertEquals(Uri.parse("market://details?id=com.dalvanor.otomeaulu"), next(sub).getData());
	}

	@Test
	public void dreamAndWinePlaysEliseAndSequelFallsBackToTheWeb() throws Exception {
		SubStoryActivity sub = start(SubStoryActivity.class, null);
		row(sub, R.id.listViewSubStory, 4);
		play(next(sub), "外伝");
		// Position 4 plays directly and sets heroine CH0003.
		assertEquals("CH0003", CurrentData.getInstance(sub).heroinId);

		// With activity checking on, an unresolved market intent cannot start, so the row falls
		// back to the web intent that the added browser resolves.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id=com.dalvanor.otomeaulu"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(sub.getPackageManager()).addResolveInfoForIntent(web, browser);
		row(sub, R.id.listViewSubStory, 7);
		assertEquals(web.getData(), next(sub).getData());
	}

	@Test
	public void epilogueIsSoldThroughBillingAndThenPlays() throws Exception {
		SubStoryCharActivity chr = start(SubStoryCharActivity.class, story(0));
		// Character list 0 locks rows 0 to 2 and leaves row 4 open.
		assertTrue(grey(chr, 0) && grey(chr, 1) && grey(chr, 2) && !grey(chr, 4));
		row(chr, R.id.listViewSubStoryChar, 0);
		assertEquals("エピローグ（エド編）を購入しますか？", message(dialog()));
		// Confirming starts nothing and sets no flag until billing answers.
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertNull(next(chr));
		assertFalse(ShopData.getInstance(chr).isEpiS01);

		// No owned item is set here; the result alone grants isEpiS01, persists it and finishes
		// with code 1.
		chr.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA",
				"{\"productId\":\"com.dalvanor.otome.isepis01\",\"developerPayload\":\"x\"}"));
		assertTrue(chr.getSharedPreferences("ShopData", 0).getBoolean("isEpiS01", false));
		assertEquals(1, shadowOf(chr).getResultCode());
		assertTrue(chr.isFinishing());

		// A new list reads the saved flag, so row 0 is no longer grey and now plays the epilogue.
		chr = start(SubStoryCharActivity.class, story(0));
		assertFalse(grey(chr, 0));
		row(chr, R.id.listViewSubStoryChar, 0);
		play(next(chr), "エド編");
		assertEquals("substory_ep_s01", CurrentData.getInstance(chr).subStoryId);
	}

	@Test
	public void kadisPlaysFreeAboutRowsOpenTheirPageAndResultsPassUp() throws Exception {
		// In list 2 row 0 is free, row 1 starts nothing and row 2 opens FaqActivity with URL and
		// TITLE extras.
		SubStoryCharActivity chr = start(SubStoryCharActivity.class, story(2));
		assertFalse(grey(chr, 0));
		row(chr, R.id.listViewSubStoryChar, 0);
		play(next(chr), "カディス編");
		row(chr, R.id.listViewSubStoryChar, 1);
		assertNull(next(chr));
		row(chr, R.id.listViewSubStoryChar, 2);
		Intent faq = next(chr);
		assertEquals(FaqActivity.class.getName(), faq.getComponent().getClassName());
		assertEquals("http://manual.example/koicha/manu/substory.html", faq.getStringExtra("URL"));
		assertEquals("エピローグについて", faq.getStringExtra("TITLE"));

		SubStoryActivity sub = start(SubStoryActivity.class, null);
		row(sub, R.id.listViewSubStory, 1);
		Intent toChar = next(sub);
		// The character list is built from the intent the side-story list sent, so results can be
		// chained back through both.
		chr = Robolectric.buildActivity(SubStoryCharActivity.class, toChar).setup().get();
		row(chr, R.id.listViewSubStoryChar, 3);
		assertEquals("http://manual.example/koicha/manu/substory.html", next(chr).getStringExtra("URL"));
		// Code 3 passes up the chain: the character list finishes with 3, then the side-story list
		// does too.
		shadowOf(chr).receiveResult(faq, 3, null);
		assertEquals(3, shadowOf(chr).getResultCode());
		shadowOf(sub).receiveResult(toChar, 3, null);
		assertEquals(3, shadowOf(sub).getResultCode());
		assertTrue(chr.isFinishing() && sub.isFinishing());
	}

	@Test
	public void afterStoryEndsOnItsClearPageWithTheTwitterButton() throws Exception {
		// Set before the list starts, so row 0 is unlocked while row 1 stays grey.
		ShopData.getInstance(RuntimeEnvironment.getApplication()).isEpiSonogo1S02 = true;
		SubStoryCharActivity chr = start(SubStoryCharActivity.class, story(3));
		assertTrue(grey(chr, 1) && !grey(chr, 0));
		row(chr, R.id.listViewSubStoryChar, 4);
		assertEquals("エピローグのその後１について", next(chr).getStringExtra("TITLE"));
		row(chr, R.id.listViewSubStoryChar, 0);
		BaseActivity base = play(next(chr), "その後の話。");
		// Taps repeat until the player starts an activity, since the story's last line and its end
		// each need their own tap.
		assertTrue(idleUntil(() -> {
			tap(base);
			return shadowOf(base).peekNextStartedActivity() != null;
		}, 5000));
		Intent toClear = next(base);
		ClearActivity clear = start(ClearActivity.class, toClear);
		WebView page = clear.findViewById(R.id.webView);
		assertEquals("http://clear-pages.example/kaede/cleardata/substory_ep2_s02.html", shadowOf(page).getLastLoadedUrl());
		Button good = clear.findViewById(R.id.buttonGoHosi);
		assertEquals("twitter(kaedeへ)", good.getText().toString());
		good.performClick();
		assertEquals(Uri.parse("https://twitter.com/kaede_w"), next(clear).getData());
		click(clear, R.id.buttonReturn);
		// The clear page's result is handed to the player, which then finishes with code 2.
		shadowOf(base).receiveResult(toClear, shadowOf(clear).getResultCode(), null);
		assertEquals(2, shadowOf(base).getResultCode());
		assertTrue(base.isFinishing());
	}

	@Test
	public void otherSideStoriesEndOnTheirPageWithTheReviewButton() {
		// subStoryId is set to the same id as ENDNAME, and the page loaded is named after that id.
		CurrentData.getInstance(RuntimeEnvironment.getApplication()).subStoryId = "substory_c_0000";
		ClearActivity clear = start(ClearActivity.class, new Intent().putExtra("ENDNAME", "substory_c_0000"));
		WebView page = clear.findViewById(R.id.webView);
		assertEquals("http://clear-pages.example/kaede/cleardata/substory_c_0000.html", shadowOf(page).getLastLoadedUrl());
		click(clear, R.id.buttonGoHosi);
		assertEquals(Uri.parse("market://details?id=com.dalvanor.otome"), next(clear).getData());
	}
}
