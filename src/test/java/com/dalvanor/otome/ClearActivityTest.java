/*
 * Robolectric tests of the ending screen. The ENDNAME extra picks a page under PAGES, and the
 * music starts. The current run in CurrentData is cleared both in memory and in the "Data"
 * preferences file. The return button or the back key stops the music and finishes the screen with
 * result code 2.
 */
package com.dalvanor.otome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.webkit.WebView;

import common.CurrentData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The clear screen: its page, the run's reset, the way back to the title. */
public class ClearActivityTest extends TestSupport {
	static final String PAGES = "http://clear-pages.example/kaede/cleardata/";

	static String page(ClearActivity a) {
		return shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	static MediaPlayer music(ClearActivity a) throws Exception {
		// ClearActivity has no accessor for its player, so the private field mPlayer is read by
		// reflection; renaming that field breaks these tests.
		java.lang.reflect.Field f = ClearActivity.class.getDeclaredField("mPlayer");
		f.setAccessible(true);
		return (MediaPlayer) f.get(a);
	}

	@Test
	public void endingPageResetsTheRunAndReturnsToTheTitle() throws Exception {
		// The run is filled and saved first, so the test can see the activity overwrite both the
		// singleton and the stored file.
		Context app = RuntimeEnvironment.getApplication();
		CurrentData c = CurrentData.getInstance(app);
		c.heroinId = "CH0004";
		c.currentSceanId = "TA00901";
		c.currentItemIndex = 1;
		c.charCFilePath = "CH0005_FA_SMILE.png";
		c.meruFlag0 = c.meruFlag1 = c.meruLastFlag0 = 2;
		c.saveSerif = "幸せな結末。";
		c.saveFile();
		ClearActivity a = start(ClearActivity.class, new Intent().putExtra("ENDNAME", "カディスハッピー"));
		assertEquals(PAGES + "kadi.html", page(a));
		MediaPlayer m = music(a);
		assertTrue(m.isPlaying());
		// The run is over: progress and flags are cleared and saved, the latest flags stay
		assertNull(c.heroinId);
		assertNull(c.currentSceanId);
		assertNull(c.charCFilePath);
		// The three counters are checked together through their sum.
		assertEquals(0, c.currentItemIndex + c.meruFlag0 + c.meruFlag1);
		assertEquals(2, c.meruLastFlag0);
		SharedPreferences saved = app.getSharedPreferences("Data", Context.MODE_PRIVATE);
		// The key is removed rather than stored as null; below, the "x" default tells an empty
		// stored string apart from a missing key.
		assertFalse(saved.contains("heroinId"));
		assertEquals(0, saved.getInt("meruFlag0", -1));
		assertEquals("", saved.getString("saveSerif", "x"));
		click(a, R.id.buttonReturn);
		assertFalse(m.isPlaying());
		assertTrue(a.isFinishing());
		assertEquals(2, shadowOf(a).getResultCode());
	}

	@Test
	public void unknownEndingKeepsTheDefaultPageAndBackKeyReturns() throws Exception {
		ClearActivity a = start(ClearActivity.class, new Intent().putExtra("ENDNAME", "メルディ"));
		// An ending name with no page of its own keeps the default page.
		assertEquals(PAGES + "meru.html", page(a));
		// onKeyDown returns false for back here, yet the screen still finishes the same way the
		// return button does.
		assertFalse(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(music(a).isPlaying());
		assertTrue(a.isFinishing());
		assertEquals(2, shadowOf(a).getResultCode());
	}
}
