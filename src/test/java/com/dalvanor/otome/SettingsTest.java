/*
 * Drives the settings, heroine-name, special-thanks, manual and FAQ activities with helpers
 * inherited from TestSupport, and checks both the SettingData and ShopData singletons and the
 * "SettingData" preferences the activities write. Result codes are checked by handing a child's
 * result back with receiveResult and reading the code the parent then finishes with.
 */
package com.dalvanor.otome;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalvanor.otome.data.talk.Serif;

import common.Convertor;
import common.CurrentData;
import common.SettingData;
import common.ShopData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Settings, heroine name, special thanks, manual and FAQ pages. */
public class SettingsTest extends TestSupport {
	/**
	 * Reads the same preference file the activities write, so each assertion on it proves the
	 * value was persisted and not only held in the singleton.
	 */
	static SharedPreferences saved(Activity a) {
		return a.getSharedPreferences("SettingData", Context.MODE_PRIVATE);
	}

	static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.textViewTitle)).getText().toString();
	}

	static String page(Activity a) {
		// The page is checked by the last URL loaded into the WebView, so nothing depends on the
		// page actually being fetched.
		return shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	@Test
	public void settingsRadiosSaveAndNameChangeResultPassesUp() {
		SettingActivity s = start(SettingActivity.class, null);
		// The two radios map to isSceneChangeSkip and isUseEriForce, and the check covers both
		// memory and preferences.
		click(s, R.id.radioButtonHide);
		click(s, R.id.radioButtonEriShow);
		assertTrue(SettingData.getInstanceNotCreate().isSceneChangeSkip);
		assertTrue(saved(s).getBoolean("isSceneChangeSkip", false));
		assertTrue(saved(s).getBoolean("isUseEriForce", false));
		click(s, R.id.buttonChangeHeroinName);
		Intent name = next(s);
		assertEquals(MenuHeroinNameActivity.class.getName(), name.getComponent().getClassName());
		// Result code 3 from the name screen is passed on unchanged: the settings activity
		// finishes with the same code.
		shadowOf(s).receiveResult(name, 3, null);
		assertTrue(s.isFinishing());
		assertEquals(3, shadowOf(s).getResultCode());
	}

	@Test
	public void debugModeAndPromoCodeStayRefusedWithoutThePasswordServer() throws Exception {
		// The local servers are running, yet the password entered below is still expected to be
		// refused: the first radio stays checked and debug mode stays off.
		Servers.start();
		SettingActivity s = start(SettingActivity.class, null);
		settle();
		((EditText) s.findViewById(R.id.editText)).setText("secret");
		click(s, R.id.radioButton2);
		assertTrue(((RadioButton) s.findViewById(R.id.radioButton)).isChecked());
		assertFalse(SettingData.getInstanceNotCreate().isDebugMode);
		click(s, R.id.buttonPromoCode);
		// The promo button must not set any of the three bookmark flags.
		ShopData shop = ShopData.getInstance(s);
		assertFalse(shop.isSharuSiori || shop.isEriSiori || shop.isMeruSiori);
	}

	@Test
	public void heroineNameSavedReturnsThreeAndStoryLinesShowIt() throws Exception {
		MenuHeroinNameActivity h = start(MenuHeroinNameActivity.class, null);
		((EditText) h.findViewById(R.id.editText)).setText("アンナ");
		((EditText) h.findViewById(R.id.editTextShort)).setText("アン");
		click(h, R.id.buttonCommit);
		// Only the dialog's positive button saves: after it the screen finishes with code 3 and
		// the nickname is in the preferences.
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(h.isFinishing());
		assertEquals(3, shadowOf(h).getResultCode());
		assertEquals("アン", saved(h).getString("heroinShortName", null));

		// A line parsed for heroine CH0002 has its speaker replaced by the saved name and the
		// short form in its text replaced by the saved nickname, as the expected strings show.
		Convertor.init(h);
		CurrentData.getInstance(h).heroinId = "CH0002";
		Serif line = new Serif();
		line.init(new String[] { "SERIF", "シャルロッテ", "シャルロッテ？シャル！" });
		assertEquals("アンナ", line.CharName);
		assertEquals("アンナ？アン！", line.Text);
	}

	@Test
	public void heroineNameRefusesAtSignAndEmptyNicknameTakesTheName() {
		MenuHeroinNameActivity h = start(MenuHeroinNameActivity.class, null);
		EditText nick = h.findViewById(R.id.editTextShort);
		((EditText) h.findViewById(R.id.editText)).setText("アンナ");
		nick.setText("ア@");
		click(h, R.id.buttonCommit);
		assertEquals("名称や愛称に「@」が入っています。\n「@」は使用できません。", message(dialog()));
		// Dismissing the refusal keeps the screen open and writes neither preferences nor the
		// singleton.
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(h.isFinishing());
		assertFalse(saved(h).contains("heroinName"));
		assertNull("the story must not show a refused name", SettingData.getInstanceNotCreate().heroinShortName);

		// An empty nickname is saved as the full name, so the story always has a short form to
		// show.
		nick.setText("");
		click(h, R.id.buttonCommit);
		assertEquals("アンナ", saved(h).getString("heroinShortName", null));
	}

	@Test
	public void specialThanksOpensFromTheTitleMenuWithTheTitleMusic() throws Exception {
		MenuActivity menu = start(MenuActivity.class, new Intent().putExtra("MENUMODE", 0));
		click(menu, R.id.buttonSpecialThanks);
		Intent thanks = next(menu);
		assertEquals(Setting_SpecialThanksActivity.class.getName(), thanks.getComponent().getClassName());
		// The thanks screen is built from the exact intent the menu started, so its extras are
		// what the menu sent.
		ActivityController<Setting_SpecialThanksActivity> c = Robolectric.buildActivity(Setting_SpecialThanksActivity.class, thanks).setup();
		assertTrue(music().isPlaying());
		click(c.get(), R.id.buttonReturn);
		assertTrue(c.get().isFinishing());
		// Pausing after the return button must not stop the music, since the title menu goes on
		// playing it.
		c.pause();
		assertTrue("music goes on back to the menu", music().isPlaying());
	}

	@Test
	public void manualAndFaqShowTheirPagesAndReturn() {
		ManualActivity m = start(ManualActivity.class, null);
		assertEquals("マニュアル", title(m));
		assertEquals("http://manual.example/koicha/manu/manual.html", page(m));
		click(m, R.id.buttonReturn);
		assertTrue(m.isFinishing());
		FaqActivity f = start(FaqActivity.class, null);
		assertEquals("よくある質問", title(f));
		assertEquals("http://manual.example/koicha/manu/faq.html", page(f));
	}
}
