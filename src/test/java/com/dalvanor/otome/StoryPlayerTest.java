/*
 * Plays scripted scenes in BaseActivity and inspects its AndEngine scene, a BaseView, by reading
 * private fields through reflection. The CurrentData, ShopData and SettingData singletons are set
 * before a story opens and checked afterwards. Taps are given in 480x800 camera coordinates and
 * scaled to the render view, and line() and scene() poll until the story reaches a line or a
 * scene. After each test back is pressed on the open story, which finishes it with code 2 and
 * releases its music.
 */
package com.dalvanor.otome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.dalvanor.otome.view.BaseActivity;
import com.dalvanor.otome.view.BaseView;
import com.dalvanor.otome.view.StartActivity;

import common.CSprite;
import common.ClearData;
import common.CurrentData;
import common.SettingData;
import common.ShopData;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.andengine.audio.music.Music;
import org.andengine.entity.Entity;
import org.andengine.entity.text.Text;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The story player (BaseActivity, BaseView) played by taps, and the bookmark check at a scene's end. */
public class StoryPlayerTest extends TestSupport {
	/**
	 * Camera coordinates of the menu icons; GEAR opens the row at y 752 that holds the other five,
	 * so they only respond after it.
	 */
	static final float[] GEAR = { 442, 702 }, LOG = { 227, 752 }, PREV = { 282, 752 }, NEXT = { 332, 752 },
			FAST = { 382, 752 }, MENU = { 442, 752 };
	ActivityController<BaseActivity> ctl;
	BaseActivity story;
	CurrentData c;
	ShopData shop;
	SettingData setting;

	/**
	 * Must run before c, shop or setting are used; open() calls it, and tests that change flags
	 * before opening call it themselves.
	 */
	CurrentData data() {
		c = CurrentData.getInstance(RuntimeEnvironment.getApplication());
		shop = ShopData.getInstance(RuntimeEnvironment.getApplication());
		setting = SettingData.getInstance(RuntimeEnvironment.getApplication());
		return c;
	}

	/** Opens the story as StartActivity does once a heroine is set, at a scene as chapter select does. */
	void open(String heroin, String scene) {
		data().heroinId = heroin;
		c.currentSceanId = scene;
		// -1 with a scene id is how the story is entered at a scene;
		// reopenedStoryResumesAtTheSavedLine shows that the title path instead restores the saved
		// line.
		c.currentItemIndex = -1;
		show(new Intent());
	}

	void show(Intent intent) {
		// setup() runs create, start and resume; idling then runs the work they post, so the scene
		// exists before the first query.
		ctl = Robolectric.buildActivity(BaseActivity.class, intent).setup();
		story = ctl.get();
		ShadowLooper.idleMainLooper();
	}

	@After
	public void close() {
		if (story != null) story.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@SuppressWarnings("unchecked")
	<T> T f(String name) {
		try {
			java.lang.reflect.Field field = BaseView.class.getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(story.getEngine().getScene());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The sprite's image while it shows, else null. */
	String file(String sprite) {
		CSprite s = f(sprite);
		// Both an absent and a hidden sprite give null, so assertNull covers either.
		return s != null && s.isVisible() ? s.getFileName() : null;
	}

	String text(String name) {
		return ((Text) f(name)).getText().toString();
	}

	boolean shown(String name) {
		return ((Entity) f(name)).isVisible();
	}

	/** A finger down and up on the render view, at camera (480x800) coordinates. */
	void tap(float x, float y) {
		View v = story.findViewById(R.id.renderviewEvent);
		// A 960x1600 view gives factors of 2, so tap(240, 290) lands at (480, 580); a view not yet
		// laid out has size 0 and is tapped unscaled.
		float sx = v.getWidth() > 0 ? v.getWidth() / 480f : 1, sy = v.getHeight() > 0 ? v.getHeight() / 800f : 1;
		touch(v, x * sx, y * sy);
	}

	void tap(float[] at) {
		tap(at[0], at[1]);
	}

	void tap() {
		tap(100, 500);
	}

	/** Waits until the line is shown whole and the story waits for a tap. */
	void line(String text) throws InterruptedException {
		// Both conditions are needed: saveSerif holds the line as soon as it starts, but
		// isTouchNext only turns true once typing has finished.
		assertTrue(text, idleUntil(() -> text.equals(c.saveSerif) && (Boolean) f("isTouchNext"), 8000));
	}

	void scene(String id) throws InterruptedException {
		assertTrue(id, idleUntil(() -> id.equals(c.currentSceanId), 8000));
	}

	void back() {
		story.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(story.isFinishing());
		// Back always ends the story with code 2, the same code the clear screen uses to return to
		// the title.
		assertEquals(2, shadowOf(story).getResultCode());
	}

	@Test
	public void playsCharlotteFromTitleToHerEnding() throws Exception {
		MainActivity title = start(MainActivity.class, null);
		data();
		shop.isSharuSiori = true;
		click(title, R.id.buttonMain);
		StartActivity select = start(StartActivity.class, next(title));
		click(select, R.id.imageButtonSharuStart);
		Intent play = next(select);
		show(play);
		// 序章: the terop types itself with its background and music, then moves on by itself
		assertTrue(idleUntil(() -> "序章".equals(text("labelTerop")), 3000));
		assertEquals("BA0001.jpg", file("spBack"));
		assertEquals("BG0001.mp3", f("bgmPlayingFileName"));
		assertTrue(((Music) f("bgm")).isPlaying());
		// 第1章: a tap while the line types shows it whole, the next tap moves on
		assertTrue(idleUntil(() -> text("textSerif").length() > 0 && text("textSerif").length() < 7, 6000));
		tap();
		line("やあ、シャル。");
		assertEquals("やあ、シャル。", text("textSerif"));
		assertEquals("エド", text("textSerifName"));
		assertEquals("messagename.png", file("spSerifName"));
		assertEquals("CH0005_FA_ANGRY.png", file("spCharImageC"));
		tap();
		line("シャルロッテです。");
		assertEquals("CH0002_FA_SMILE.png", file("spHeroin"));
		// 第2章: black-out to the town, the bell, narration without a name box
		tap();
		line("鐘が鳴った。");
		assertEquals("BA0002.jpg", file("spBack"));
		assertTrue(((Music) f("sound")).isPlaying());
		assertNull(file("spSerifName"));
		assertFalse(shown("textSerifName"));
		// Narration goes into the log without a speaker prefix, unlike spoken lines, which are
		// logged as speaker, colon, text.
		assertEquals("鐘が鳴った。", c.logLists.get(c.logLists.size() - 1));
		// 第3章: night, characters left and right, the speaker's face
		tap();
		line("左です。");
		assertEquals("kon.png", file("spBackNight"));
		assertTrue(c.isNight);
		assertEquals("CH0006_FA_ANGRY.png", file("spCharImageL"));
		assertEquals("CH0007_FA_SMILE.png", file("spCharImageR"));
		tap();
		line("右です。");
		// 第4章: recollection without the heroine, a small line
		tap();
		line("昔の話。");
		assertEquals("omoide.png", file("spBackKako"));
		assertTrue(c.isKaiso);
		assertNull(file("spHeroin"));
		assertNull(file("spBackNight"));
		assertEquals("昔の話。", text("textSerifSmall"));
		// 第5章: tense music, a red flash, a big line
		tap();
		line("危ない！");
		assertEquals("BG0002.mp3", f("bgmPlayingFileName"));
		assertEquals("red.png", ((CSprite) f("spAnime")).getFileName());
		assertEquals("危ない！", text("textSerifBig"));
		// 幕間 types its line break; 第6章 the shaking forest
		tap();
		assertTrue(idleUntil(() -> "夜\n明け".equals(text("labelTerop")), 3000));
		line("森が揺れる。");
		assertEquals("BA0003.jpg", file("spBack"));
		assertEquals(3.0f, ((CSprite) f("spBack")).getScaleX(), 0);
		// 第7章: three answers; the third leads to the scene that sets Rubert's flags
		tap();
		line("誰と行く？");
		assertEquals("BG0001.mp3", f("bgmPlayingFileName"));
		tap();
		assertTrue(shown("spAns1") && shown("spAns2") && shown("spAns3"));
		assertEquals("ルーベルト", text("textAns3"));
		// This point hits the third answer; the scene it leads to sets all five flags to 3.
		tap(240, 290);
		line("運命の時。");
		assertEquals("[3, 3, 3, 3, 3]", Arrays.toString(new int[] { c.sharuFlag0, c.sharuFlag1, c.sharuFlag2, c.sharuFlag3, c.sharuFlag4 }));
		// 第8章: ENDFLAG follows the partner, ENDCLEAR opens the clear screen with the ending's name
		tap();
		line("ルーベルトと歩む。");
		tap();
		Intent clear = next(story);
		assertEquals(ClearActivity.class.getName(), clear.getComponent().getClassName());
		assertEquals("ルーベルト", clear.getStringExtra("ENDNAME"));
		ClearData cleared = ClearData.getInstance(story);
		// ClearData records the branch actually taken, TS00803, and not the first answer's
		// TS00801.
		assertTrue(cleared.existScene("CH0002", "TS00803") && cleared.existScene("CH0002", "TA01003"));
		assertFalse(cleared.existScene("CH0002", "TS00801"));
		// The clear screen's result 2 closes the story and the heroine select: back to the title
		shadowOf(story).receiveResult(clear, 2, null);
		assertTrue(story.isFinishing());
		assertEquals(2, shadowOf(story).getResultCode());
		shadowOf(select).receiveResult(play, 2, null);
		assertTrue(select.isFinishing());
	}

	@Test
	public void reopenedStoryResumesAtTheSavedLine() throws Exception {
		// Back from here saves the position; opening again from the title restores the
		// backgrounds, both characters and a log holding only the two lines of this visit.
		open("CH0002", "TA00300");
		line("左です。");
		tap();
		line("右です。");
		back();
		// From the title again: the save is read back and the heroine select skips ahead
		MainActivity title = start(MainActivity.class, null);
		click(title, R.id.buttonMain);
		show(next(start(StartActivity.class, next(title))));
		line("右です。");
		assertEquals("BA0002.jpg", file("spBack"));
		assertEquals("kon.png", file("spBackNight"));
		assertEquals("CH0006_FA_ANGRY.png", file("spCharImageL"));
		assertEquals("CH0007_FA_SMILE.png", file("spCharImageR"));
		assertEquals(Arrays.asList("アーデル:左です。", "ジンリー:右です。"), c.logLists);
	}

	@Test
	public void pauseAndResumeAsTheMenuDoesKeepsTheLineOnceInTheLog() throws Exception {
		open("CH0002", "TA00100");
		line("やあ、シャル。");
		for (int i = 0; i < 2; i++) {
			// Each pause and resume replays the current line, yet it must enter the log only once.
			ctl.pause().resume();
			line("やあ、シャル。");
		}
		assertEquals(Arrays.asList("エド:やあ、シャル。"), c.logLists);
	}

	@Test
	public void gearShowsLogMenuAndTheBoughtFunctions() throws Exception {
		open("CH0002", "TA00100");
		shop.isSharuSiori = true;
		line("やあ、シャル。");
		tap(GEAR);
		assertTrue(shown("spLog") && shown("spPrev") && shown("spNext") && shown("spHayaokuri") && shown("spMenu"));
		// Without all functions prev, next and fast-forward do nothing
		tap(PREV);
		tap(NEXT);
		tap(FAST);
		// Runs the looper for a while, so any dialog the locked icons might raise has time to
		// appear.
		idleUntil(() -> false, 300);
		assertNull(dialog());
		assertEquals("やあ、シャル。", c.saveSerif);
		// The log: chapter and date, bookmarks, the lines so far; a tap closes it
		tap(LOG);
		String date = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
		// The log starts with the chapter and today's date, then the bookmark count, then the
		// eternal bookmarks owned, a blank line, and each line ending in CRLF.
		assertEquals("第1章 (" + date + ")\nしおり：0\r\n永遠のしおり:紅 \n\nエド:やあ、シャル。\r\n", text("textLog"));
		tap();
		assertFalse(shown("textLog"));
		assertEquals("やあ、シャル。", c.saveSerif);
		tap(MENU);
		Intent menu = next(story);
		assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
		// The story opens the menu with mode 1; the title opens it with mode 0.
		assertEquals(1, menu.getIntExtra("MENUMODE", -1));
		// With all functions: prev to the scene's start, next to its end, fast-forward runs on alone
		shop.isAllFuncFree = true;
		tap();
		line("シャルロッテです。");
		tap(PREV);
		assertEquals("このシーンの最初に戻ります。\nよろしいでしょうか。", message(dialog()));
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		line("やあ、シャル。");
		tap(NEXT);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		line("鐘が鳴った。");
		tap(FAST);
		// Fast-forward advances unattended until the answers of TA00800 show.
		assertTrue(idleUntil(() -> shown("spAns1"), 10000));
		assertEquals("TA00800", c.currentSceanId);
		back();
		// Closing the story releases its music, leaving bgm null.
		assertNull(f("bgm"));
	}

	@Test
	public void elisePowerTwoAnswersAndHerPartnersEnding() throws Exception {
		data();
		setting.isUseEriForce = true;
		open("CH0003", "TA00500");
		line("どちらに？");
		// While isUseEriForce is on, tapping here before the answers shows a toast about her
		// power.
		tap(240, 200);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("人の異能を盗む力"));
		tap();
		assertTrue(shown("spAns1") && shown("spAns2"));
		assertFalse(shown("spAns3"));
		assertEquals("クラウツ", text("textAns2"));
		// The same point now hits the second of the two answers, as the flag value 2 and the
		// ending's name show.
		tap(240, 200);
		// Her answer's scene sets the flag; the next scene plays and stops its music
		line("静寂。");
		assertEquals(2, c.eriFlag2);
		assertFalse(((Music) f("bgm")).isPlaying());
		// A scene that stops the music also clears bgmFilePath, so a saved position resumes in
		// silence.
		assertEquals("", c.bgmFilePath);
		tap();
		line("クラウツと共に。");
		tap();
		assertEquals("クラウツ", next(story).getStringExtra("ENDNAME"));
	}

	@Test
	public void meldyPlaysWithThePlayersNamesAndFadesHerMusicOut() throws Exception {
		data();
		shop.isMeruSiori = true;
		// Set before opening, because lines take the heroine's name and nickname from SettingData
		// when they are shown.
		setting.heroinName = "メルディナ";
		setting.heroinShortName = "ディナ";
		open("CH0004", null);
		assertEquals("white.png", file("spBack"));
		assertEquals("blue.png", ((CSprite) f("spAnime")).getFileName());
		line("ディナです。");
		assertEquals("メルディナ", text("textSerifName"));
		assertEquals("CH0004_FA_NONE.png", file("spHeroin"));
		tap();
		line("幻が見える。");
		tap();
		line("夜の街。");
		// 第4章: the music fades out while the scene goes on, then the next one plays
		tap();
		line("メルディナ。");
		Music fading = f("bgm");
		assertEquals("BG0001.mp3", f("bgmPlayingFileName"));
		// Mid-fade the old track still plays below half volume; once the fade ends it stops and
		// BG0002 starts on a new Music.
		assertTrue(fading.isPlaying() && fading.getVolume() < 0.5f);
		assertTrue(idleUntil(() -> "BG0002.mp3".equals(f("bgmPlayingFileName")), 6000));
		assertFalse(fading.isPlaying());
		assertTrue(((Music) f("bgm")).isPlaying());
	}

	@Test
	public void closingWhileTheMusicFadesStartsNoOtherTrack() throws Exception {
		// Presetting the path means the track starts at full volume, so the fade that follows is
		// long.
		data().bgmFilePath = "BG0001.mp3";
		shop.isMeruSiori = true;
		open("CH0004", "TA00300");
		line("夜の街。");
		tap();
		line("メルディ。");
		assertTrue(((Music) f("bgm")).getVolume() < 1);
		back();
		// The fade from full volume would end after about 7.5 s and start the next track
		assertFalse(idleUntil(() -> f("bgm") != null, 9000));
	}

	@Test
	public void bookmarksAtTheEndOfATalkScene() throws Exception {
		data();
		// One daily and one bought bookmark, so the dialog shows a total of 2.
		shop.countSiori = 1;
		shop.countShopSiori = 1;
		open("CH0002", "TA00100");
		line("やあ、シャル。");
		tap();
		line("シャルロッテです。");
		tap();
		// Confirm: yes uses the daily bookmark before the bought one, and saves
		AlertDialog d = dialog();
		assertEquals("しおりを消費して先を読みます。\nよろしいでしょうか。\n所持数：2", message(d));
		press(d, DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, shop.countSiori);
		assertEquals(1, shop.countShopSiori);
		// The daily count is written to the preferences at once, not only changed in memory.
		assertEquals(0, story.getSharedPreferences("ShopData", 0).getInt("countSiori", -1));
		// The next scene is NOSIORI: free
		line("鐘が鳴った。");
		tap();
		line("左です。");
		assertNull(dialog());
		assertEquals(1, shop.countShopSiori);
		// The setting skips the dialog: used silently
		setting.isSceneChangeSkip = true;
		tap();
		line("右です。");
		tap();
		line("昔の話。");
		assertNull(dialog());
		assertEquals(0, shop.countShopSiori);
		// None left: the dialog's button opens the shop
		tap();
		d = dialog();
		assertEquals("しおりがありません。明日になると補充されます。", message(d));
		// With none left, the positive button opens the shop instead of spending.
		press(d, DialogInterface.BUTTON_POSITIVE);
		assertEquals(ShopActivity.class.getName(), next(story).getComponent().getClassName());
		// Back from the shop the check runs again; after cancel a tap passes to a scene already read
		ctl.pause().resume();
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		ClearData.getInstance(story).addClearScene("CH0002", "TA00500");
		tap();
		line("危ない！");
		// Her eternal bookmark: free
		shop.isSharuSiori = true;
		tap();
		scene("TE00600");
		assertNull(dialog());
		assertEquals(0, shop.countSiori + shop.countShopSiori);
	}

	@Test
	public void sideStoryPassesItsScenesFree() throws Exception {
		// With a subStoryId set, the scenes need no bookmark and the ending is named after the
		// side story rather than a partner.
		data().subStoryId = "substory_ep_e01";
		open("CH0003", "TA00001");
		line("ヴォルフとの日々。");
		tap();
		line("これからも。");
		assertNull(dialog());
		tap();
		assertEquals("substory_ep_e01", next(story).getStringExtra("ENDNAME"));
	}
}
