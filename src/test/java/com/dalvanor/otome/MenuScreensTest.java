/*
 * Robolectric tests of the save, load, heart and chapter select screens, most of them reached
 * through the menus that MenuTest builds. The helpers drive list rows and read screens back as
 * strings: rows joins item texts, and hearts renders each partner row. State is set on the shared
 * CurrentData, ShopData, ClearData and SettingData singletons before a screen starts. Results are
 * passed back by hand through receiveResult to follow chains of screens.
 */
package com.dalvanor.otome;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvanor.otome.view.BaseActivity;
import com.dalvanor.otome.view.StartActivity;

import common.CListItem;
import common.ClearData;
import common.CurrentData;
import common.SettingData;
import common.ShopData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Save, load, know my heart and chapter select, each opened from the menu. */
public class MenuScreensTest extends TestSupport {

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static void tap(ListView list, int row) {
		// The row view is built fresh from the adapter, with no view to recycle, and passed to
		// performItemClick; idling the main looper then runs anything the click posted, such as a
		// dialog.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		ShadowLooper.idleMainLooper();
	}

	static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		// Each text is followed by '|', so three rows read as "a|b|c|" and an empty list gives an
		// empty string.
		for (int i = 0; i < list.getCount(); i++) sb.append(((CListItem) list.getItemAtPosition(i)).getText()).append('|');
		return sb.toString();
	}

	/**
	 * Changes only the in-memory singleton; callers save it when a test needs the stored file.
	 */
	static CurrentData run(String heroin, String scene) {
		CurrentData c = CurrentData.getInstance(app());
		c.heroinId = heroin;
		c.currentSceanId = scene;
		return c;
	}

	/** Each partner label ("-" when greyed) with its visible hearts. */
	static String hearts(Activity k) {
		StringBuilder sb = new StringBuilder();
		for (int row = 1; row <= 3; row++) {
			// Views are looked up by resource name, built from the row number and, for hearts, the
			// heart index 0 to 4.
			TextView label = k.findViewById(k.getResources().getIdentifier("textViewLike" + row, "id", k.getPackageName()));
			sb.append(label.getText()).append(label.getCurrentTextColor() == Color.GRAY ? "-" : "");
			for (int n = 0; n < 5; n++) {
				View v = k.findViewById(k.getResources().getIdentifier("imageViewLike" + row + n, "id", k.getPackageName()));
				// Ids that the lookup does not find are skipped.
				if (v != null && v.getVisibility() == View.VISIBLE) sb.append('♥');
			}
			// Each row ends with a space even when its label is empty, which is why some expected
			// strings end in two spaces.
			sb.append(' ');
		}
		return sb.toString();
	}

	@Test
	public void saveFromStoryMenuFillsFirstEmptySlot() {
		// Unlocks the screens that otherwise show only a shop button.
		ShopData.getInstance(app()).isAllFuncFree = true;
		MenuActivity m = MenuTest.fromStory();
		click(m, R.id.buttonGoSave);
		SaveDataActivity s = start(SaveDataActivity.class, next(m));
		ListView list = s.findViewById(R.id.listViewSave);
		assertEquals(10, list.getCount());
		// Row 3 is tapped, yet the assertions below find the save in Data0 and leave Data3
		// untouched.
		tap(list, 3);
		assertEquals("セーブできました。ストーリー画面に戻ります。", message(dialog()));
		press(dialog(), BUTTON_POSITIVE);
		assertEquals(1, shadowOf(s).getResultCode());
		assertTrue(s.isFinishing());
		assertEquals("CH0002", s.getSharedPreferences("Data0", 0).getString("heroinId", null));
		assertEquals("", s.getSharedPreferences("Data3", 0).getString("saveDate", ""));
	}

	@Test
	public void savingOverASlotAsksFirst() {
		ShopData.getInstance(app()).isAllFuncFree = true;
		CurrentData c = run("CH0003", "TA00200");
		c.saveSerif = "やあ、シャル。";
		c.saveFile("Data1");
		// The run saved to the default file differs from Data1, so an overwrite shows up in
		// Data1's heroinId.
		run("CH0004", "TA00500").saveFile();
		SaveDataActivity s = start(SaveDataActivity.class, null);
		ListView list = s.findViewById(R.id.listViewSave);
		CListItem slot = (CListItem) list.getItemAtPosition(1);
		assertTrue(slot.getText().startsWith("保存日時："));
		// A filled slot's under-text is its saved line, and its image name is the heroine id plus
		// _small.
		assertEquals("やあ、シャル。/CH0003_small", slot.getUnderText() + "/" + slot.getImageFileName());
		tap(list, 1);
		assertEquals("すでにあるデータを上書きして保存しますか？", message(dialog()));
		// Declining leaves Data1 as it was; accepting then writes the current run, and a second
		// dialog confirms before the screen finishes.
		press(dialog(), BUTTON_NEGATIVE);
		assertEquals("CH0003", s.getSharedPreferences("Data1", 0).getString("heroinId", null));
		tap(list, 1);
		press(dialog(), BUTTON_POSITIVE);
		assertEquals("CH0004", s.getSharedPreferences("Data1", 0).getString("heroinId", null));
		press(dialog(), BUTTON_POSITIVE);
		assertEquals(1, shadowOf(s).getResultCode());
	}

	@Test
	public void loadFromTitleMenuResumesTheSlot() {
		ShopData.getInstance(app()).isAllFuncFree = true;
		run("CH0004", "TA00500").saveFile("Data1");
		// Clears the in-memory run, so the heroine seen at the end can only have come from the
		// loaded slot.
		run(null, null);
		MainActivity main = MenuTest.title();
		click(main, R.id.buttonNews);
		Intent toMenu = next(main);
		MenuActivity m = start(MenuActivity.class, toMenu);
		click(m, R.id.buttonGoLoad);
		Intent toLoad = next(m);
		LoadDataActivity l = start(LoadDataActivity.class, toLoad);
		tap(l.findViewById(R.id.listViewLoad), 1);
		// Results are handed back by hand: 3 from the load screen to the menu, then the menu's own
		// result code to the title, which then opens the character screen and the story.
		assertEquals(3, shadowOf(l).getResultCode());
		shadowOf(m).receiveResult(toLoad, 3, null);
		shadowOf(main).receiveResult(toMenu, shadowOf(m).getResultCode(), null);
		StartActivity chars = start(StartActivity.class, next(main));
		Intent toStory = next(chars);
		assertEquals(BaseActivity.class.getName(), toStory.getComponent().getClassName());
		// Building the story activity from the intent and pausing it leaves the loaded run in
		// CurrentData.
		Robolectric.buildActivity(BaseActivity.class, toStory).setup().pause();
		CurrentData c = CurrentData.getInstance(app());
		assertEquals("CH0004/TA00500", c.heroinId + "/" + c.currentSceanId);
	}

	@Test
	public void listingSlotsKeepsTheRunAndEmptySlotsDoNothing() {
		ShopData.getInstance(app()).isAllFuncFree = true;
		run("CH0003", "TA00200").saveFile("Data0");
		CurrentData c = run("CH0002", "TA00400");
		c.saveFile();
		LoadDataActivity l = start(LoadDataActivity.class, null);
		// Merely listing the slots must not change the current run.
		assertEquals("CH0002/TA00400", c.heroinId + "/" + c.currentSceanId);
		tap(l.findViewById(R.id.listViewLoad), 1);
		// Tapping the empty row 1 neither finishes the screen nor loads anything.
		assertFalse(l.isFinishing());
		assertEquals("CH0002/TA00400", c.heroinId + "/" + c.currentSceanId);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void lockedScreensOfferOnlyTheShop() {
		// This test does not set isAllFuncFree, so each screen is checked in its locked state.
		Class<? extends Activity>[] screens = new Class[] { SaveDataActivity.class, LoadDataActivity.class,
				KnowMyHeartActivity.class, SelectChapterCharActivity.class };
		int[] hidden = { R.id.listViewSave, R.id.listViewLoad, R.id.textViewChapter, R.id.listView };
		int[] shop = { R.id.buttonReleaseFunc, R.id.buttonReleaseFunc, R.id.buttonReleaseFunc, R.id.buttonGoShop };
		for (int k = 0; k < screens.length; k++) {
			Activity a = Robolectric.buildActivity(screens[k]).setup().get();
			assertEquals(View.INVISIBLE, a.findViewById(hidden[k]).getVisibility());
			assertEquals(View.VISIBLE, a.findViewById(shop[k]).getVisibility());
			click(a, shop[k]);
			Intent toShop = next(a);
			assertEquals(ShopActivity.class.getName(), toShop.getComponent().getClassName());
			shadowOf(a).receiveResult(toShop, 4, null);
			// Result 4 from the shop closes the save, load and heart screens but leaves chapter
			// select open.
			assertEquals(k < 3, a.isFinishing());
		}
	}

	@Test
	public void knowMyHeartFromStoryMenu() {
		ShopData.getInstance(app()).isAllFuncFree = true;
		MenuActivity m = MenuTest.fromStory();
		CurrentData c = CurrentData.getInstance(app());
		// The story menu is opened with heroine CH0002, so the sharu counters drive the hearts.
		c.sharuFlag1 = 2;
		c.sharuFlag2 = 2;
		c.sharuFlag3 = 1;
		click(m, R.id.buttonKnowMyHeart);
		assertEquals("エド-♥ ディルク♥♥ ？？？- ", hearts(start(KnowMyHeartActivity.class, next(m))));
	}

	@Test
	public void heartsFollowEachHeroinesCounts() {
		ShopData.getInstance(app()).isAllFuncFree = true;
		CurrentData c = run("CH0002", "TA00100");
		c.sharuFlag0 = c.sharuFlag1 = c.sharuFlag2 = c.sharuFlag3 = c.sharuFlag4 = 3;
		assertEquals("エド-♥ ディルク- ？？？♥♥♥♥♥ ", hearts(start(KnowMyHeartActivity.class, null)));
		run("CH0003", "TA00100");
		// run returns the same singleton as c, so these counters apply to the heroine just set.
		c.eriFlag0 = c.eriFlag1 = 1;
		c.eriFlag2 = 2;
		// For this heroine the third row shows no label and no hearts, leaving only its trailing
		// space.
		assertEquals("ヴォルフ♥♥ クラウツ-♥  ", hearts(start(KnowMyHeartActivity.class, null)));
		run("CH0004", "TA00100");
		c.meruFlag0 = c.meruFlag1 = 2;
		assertEquals("死にたい- 助けて欲しい♥♥  ", hearts(start(KnowMyHeartActivity.class, null)));
	}

	@Test
	public void chapterSelectFromTitleMenuRestartsAtAScene() {
		ShopData.getInstance(app()).isAllFuncFree = true;
		// Scenes are marked cleared for CH0002 so that its chapter list has entries.
		for (String s : new String[] { "TE00100", "TA00100", "TA00200", "TA00300" })
			ClearData.getInstance(app()).addClearScene("CH0002", s);
		CurrentData c = run("CH0003", "TA00500");
		// The saved run belongs to another heroine; the restart below replaces it.
		c.sharuLastFlag1 = 2;
		c.saveFile();
		MenuActivity m = MenuTest.fromTitle();
		click(m, R.id.buttonSelectChapter);
		SelectChapterCharActivity chars = start(SelectChapterCharActivity.class, next(m));
		tap(chars.findViewById(R.id.listView), 0);
		SelectChapterActivity scenes = start(SelectChapterActivity.class, next(chars));
		ListView list = scenes.findViewById(R.id.listView);
		// Four cleared scenes give three rows; TA00300 has no row of its own.
		assertEquals("序章|第1章 出会い|第2章 街|", rows(list));
		tap(list, 2);
		Intent story = next(scenes);
		assertEquals(BaseActivity.class.getName(), story.getComponent().getClassName());
		// The restart sets the heroine and the scene, an item index of -1, and a sharuFlag1 equal
		// to the sharuLastFlag1 saved above, and it writes the scene to the Data file.
		assertEquals("CH0002/TA00200/-1/2", c.heroinId + "/" + c.currentSceanId + "/" + c.currentItemIndex + "/" + c.sharuFlag1);
		assertEquals("TA00200", scenes.getSharedPreferences("Data", 0).getString("currentSceanId", null));
		// Result 4 from the screen it opened closes the chapter list
		shadowOf(scenes).receiveResult(story, 4, null);
		assertTrue(scenes.isFinishing());
	}

	@Test
	public void chapterListHidesBranchScenesButDebugModeListsAll() {
		ShopData.getInstance(app()).isAllFuncFree = true;
		ClearData.getInstance(app()).addClearScene("CH0003", "TA00100");
		ClearData.getInstance(app()).addClearScene("CH0003", "TS00501");
		SelectChapterCharActivity chars = start(SelectChapterCharActivity.class, null);
		tap(chars.findViewById(R.id.listView), 1);
		Intent toScenes = next(chars);
		// The cleared TS00501 scene is left out of the normal list.
		assertEquals("第1章 城|", rows(start(SelectChapterActivity.class, toScenes).findViewById(R.id.listView)));
		SettingData.getInstance(app()).isDebugMode = true;
		// The same intent is reused; in debug mode the list shows 11 rows, each with its number,
		// scene id, next scene and script file.
		ListView all = start(SelectChapterActivity.class, toScenes).findViewById(R.id.listView);
		assertEquals(11, all.getCount());
		assertTrue(rows(all).startsWith("  1/TE00100:  (序章 ) next:TA00100 story_e_0001.txt|  2/TA00100:   2 (第1章 城 )"));
		assertTrue(rows(all).contains("|  7/TS00501:   0 (ヴォルフ ) next:TA00600 story_e_0006.txt|"));
	}
}
