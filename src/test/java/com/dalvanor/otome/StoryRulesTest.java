/*
 * Checks the story rules under Robolectric without opening any game screen. Story splits the
 * script files into scenes, and Talk and Terop turn single comma lines into items. Serif wraps its
 * text and puts in the player's names, Convertor maps names to file and effect ids, and
 * CurrentData.getPartner reads the route flags. load() runs after TestSupport.freshGame has
 * cleared the singletons, so each test builds new CurrentData, SettingData and Convertor state in
 * that order, with CH0002 as the heroine. The helpers parse one line at a time and do not load a
 * whole story.
 */
package com.dalvanor.otome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalvanor.otome.data.Story;
import com.dalvanor.otome.data.base.BaseItem;
import com.dalvanor.otome.data.base.BaseScean;
import com.dalvanor.otome.data.common.Back;
import com.dalvanor.otome.data.common.Bgm;
import com.dalvanor.otome.data.common.ChangeScene;
import com.dalvanor.otome.data.common.EndFlag;
import com.dalvanor.otome.data.common.EndSelect;
import com.dalvanor.otome.data.talk.Character;
import com.dalvanor.otome.data.talk.EndClear;
import com.dalvanor.otome.data.talk.Serif;
import com.dalvanor.otome.data.talk.Talk;
import com.dalvanor.otome.data.terop.Terop;

import common.Convertor;
import common.CurrentData;
import common.SettingData;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The rules the story rests on: parsing, line wrapping, name lookups, the partner, the item cursor. */
public class StoryRulesTest extends TestSupport {
	/**
	 * A bare Activity, used only as the Context that the singletons and Story load from.
	 */
	Activity act;
	/**
	 * The CurrentData singleton; tests change its fields directly and Story reads them back, for
	 * example currentSceanId.
	 */
	CurrentData c;

	@Before
	public void load() {
		// JUnit runs the superclass @Before first, so these getInstance calls see the fields that
		// freshGame set to null.
		act = Robolectric.buildActivity(Activity.class).create().get();
		c = CurrentData.getInstance(act);
		// Serif name swaps and the sharuFlag checks in getPartner are made with this heroine; the
		// partner test switches to CH0003, then CH0004, then null.
		c.heroinId = "CH0002";
		SettingData.getInstance(act);
		Convertor.init(act);
	}

	/**
	 * The scene's final item; a scene with no items makes get(-1) throw.
	 */
	static BaseItem last(BaseScean s) {
		return s.items.get(s.items.size() - 1);
	}

	/**
	 * Parses the line through a new Talk and casts item 0, so a line that is not SERIF fails with
	 * ClassCastException, and parse errors reach the test.
	 */
	static Serif serif(String line) throws Exception {
		Talk t = new Talk();
		t.addItem(line);
		return (Serif) t.items.get(0);
	}

	static <T extends BaseItem> T item(T item, String line) throws Exception {
		// The whole line, tag included, reaches init as fields; split drops trailing empty fields
		// but keeps inner ones, so "BGM,,STOP" gives three fields with an empty second.
		item.init(line.split(","));
		return item;
	}

	@Test
	public void storyFilesSplitIntoScenesAtTheirEnds() throws Exception {
		Story s = new Story(act);
		List<String> ids = s.getSceanIdList();
		// Sixteen scenes across the loaded files, listed in order, with the prologue first.
		assertEquals(16, ids.size());
		assertEquals("TE00100", ids.get(0));
		BaseScean first = s.getScean("TE00100");
		assertTrue(first instanceof Terop);
		assertEquals("序章", first.title);
		assertEquals("TA00100", first.nextSceneId);
		// The prologue's four items are counted up to its END, which also gives nextSceneId
		// TA00100.
		assertEquals(4, first.items.size());
		assertTrue(s.getScean("TA00300").isNoSiori);
		assertFalse(s.getScean("TA00200").isNoSiori);
		// ENDSELECT, ENDFLAG and ENDCLEAR close their scene: the header after them opens the next one
		assertTrue(last(s.getScean("TA00800")) instanceof EndSelect);
		assertNull(s.getScean("TA00800").nextSceneId);
		// TS00801 begins right after TA00800's ENDSELECT and holds 2 items before its END.
		assertEquals(2, s.getScean("TS00801").items.size());
		assertEquals("TA00900", s.getScean("TS00801").nextSceneId);
		assertTrue(last(s.getScean("TA00900")) instanceof EndFlag);
		assertTrue(last(s.getScean("TA01001")) instanceof EndClear);
		assertEquals(2, s.getScean("TA01002").items.size());
		// The story starts at TE00100, saved, and follows END
		assertSame(first, s.nextScene());
		assertEquals("TE00100", act.getSharedPreferences("Data", 0).getString("currentSceanId", null));
		// The second call starts from the saved TE00100 and follows its nextSceneId.
		assertEquals("TA00100", s.nextScene().sceanId);
		// A choice scene has no next id: not NOSIORI
		c.currentSceanId = "TA00800";
		assertFalse(s.isNextSceneNoSiori());
		// A next scene in a file not loaded gives null
		c.currentSceanId = "TE00100";
		// Only story_s_0001 is loaded here, so TE00100's next id TA00100 is not found.
		assertNull(new Story(act, "story_s_0001").nextScene());
		// A bad line is skipped and its scene goes on (the tea party's SETPREV)
		BaseScean tea = new Story(act, "substory_c_0000").getScean("TA00001");
		// The tea party scene keeps 3 items even though one of its lines is rejected.
		assertEquals(3, tea.items.size());
		assertTrue(tea.items.get(0) instanceof Character);
		// Each bad line doubles as the assertion message, so a line that parses is named in the
		// failure.
		for (String bad : new String[] { "FOO,1", "END", "SERIF", "ENDSELECT,a,TS1", "TEROPTEXT,x" })
			assertThrows(bad, Exception.class, () -> new Talk().addItem(bad));
		for (String bad : new String[] { "TEROPTEXT,x,きらり", "TEROPTIME,すぐ", "SERIF,x" })
			assertThrows(bad, Exception.class, () -> new Terop().addItem(bad));
	}

	@Test
	public void serifWrapsLinesAndTakesTheHeroinesNames() throws Exception {
		// Normal text wraps at 14 characters: the 17 characters split as 14 and 3.
		assertEquals("あいうえおかきくけこさしすせ\nそたち", serif("SERIF,なし,あいうえおかきくけこさしすせそたち").Text);
		// No 。 at a line's start: the line breaks one early
		assertEquals("あいうえおかきくけこさしす\nせ。", serif("SERIF,なし,あいうえおかきくけこさしすせ。").Text);
		// The script writes a line break as ¥n, which becomes a real newline.
		assertEquals("上\n下", serif("SERIF,なし,上¥n下").Text);
		// An explicit ¥n after 13 characters resets the count, so no extra break is added.
		assertEquals("あいうえおかきくけこさしす\nせ", serif("SERIF,なし,あいうえおかきくけこさしす¥nせ").Text);
		Serif big = serif("SERIF,なし,あいうえおかきくけこ,,BIG");
		assertEquals(2, big.effectId);
		// BIG sets effectId 2 and wraps at 9 characters.
		assertEquals("あいうえおかきくけ\nこ", big.Text);
		Serif small = serif("SERIF,なし,あいうえおかきくけこさしすせそたちつてとなにぬねのはひ,,SMALL");
		assertEquals(1, small.effectId);
		// SMALL sets effectId 1 and wraps at 26 characters.
		assertEquals("あいうえおかきくけこさしすせそたちつてとなにぬねのは\nひ", small.Text);
		// The speaker なし gives CH0001.png; 影 with the face 怒り gives CH0012_m.png.
		assertEquals("CH0001.png", serif("SERIF,なし,…").GetCharactorFaceFile());
		assertEquals("CH0012_m.png", serif("SERIF,影,…,怒り").GetCharactorFaceFile());
		// The player's names replace Charlotte's in her name box and in every line
		assertEquals("シャルロッテ、シャル。", serif("SERIF,エド,シャルロッテ、シャル。").Text);
		SettingData.getInstance(act).heroinName = "ミナ";
		SettingData.getInstance(act).heroinShortName = "ミー";
		Serif hers = serif("SERIF,シャルロッテ,シャルです。,怒り");
		assertEquals("ミナ", hers.CharName);
		assertEquals("ミーです。", hers.Text);
		// The face file still uses the heroine's id CH0002 and the FA_ANGRY id for 怒り, while the
		// name box shows the player's name.
		assertEquals("CH0002_FA_ANGRY.png", hers.GetCharactorFaceFile());
		Serif eds = serif("SERIF,エド,シャルロッテ、シャル。");
		assertEquals("エド", eds.CharName);
		// The full name is replaced before the short one; otherwise the シャル inside シャルロッテ would
		// turn into ミーロッテ.
		assertEquals("ミナ、ミー。", eds.Text);
	}

	@Test
	public void convertorFallsBackForUnknownNames() throws Exception {
		// Fallbacks: an unknown character gives "", an unknown face gives FA_SMILE, and an unknown
		// scene-change effect gives 0.
		assertEquals("", Convertor.ConvertToCharactorId("誰か"));
		assertEquals("FA_SMILE", Convertor.ConvertToFaceId("泣き"));
		assertEquals(10, Convertor.ConvertToChangeSceneEffectId("暗転"));
		assertEquals(0, Convertor.ConvertToChangeSceneEffectId("揺れ"));
		// 暗転 is a scene-change effect (10) but not a line effect, so ConvertToEffectId gives "".
		assertEquals("", Convertor.ConvertToEffectId("暗転"));
		assertEquals("", Convertor.ConvertToAnimeId("緑"));
		// Back gives white.png for 海 and for a character name, while ChangeScene maps 海 to
		// BA0004.jpg, so the two use different tables.
		assertEquals("white.png", item(new Back(), "BACK,海").GetBackFileName());
		assertEquals("white.png", item(new Back(), "BACK,メルディ").GetBackFileName());
		assertEquals("BA0004.jpg", item(new ChangeScene(), "CHANGESCENE,海").GetBackFile());
		assertEquals("BM0001.mid", item(new Bgm(), "BGM,オルゴール").fileName);
		Bgm stop = item(new Bgm(), "BGM,,STOP");
		// The empty second field leaves fileName null, and STOP sets bgmActId to 1.
		assertNull(stop.fileName);
		assertEquals(1, stop.bgmActId);
		Character odd = item(new Character(), "CHARACTER,誰か,泣き,Q,Z,すっ");
		// Every field here is unknown, so each falls back: face CH0001.png, position C, size M,
		// effect 10.
		assertEquals("CH0001.png", odd.GetCharactorFaceFile());
		assertEquals("C M 10", odd.PositionCRL + " " + odd.Size + " " + odd.EffectId);
	}

	@Test
	public void partnerFollowsTheHeroinesFlags() {
		// Flags 1 and 2 both at 2 give ディルク.
		c.sharuFlag1 = c.sharuFlag2 = 2;
		assertEquals("ディルク", c.getPartner());
		c.sharuFlag2 = 1;
		c.sharuFlag3 = c.sharuFlag4 = 2;
		// Flags 1, 3 and 4 are 2 and flag 2 is 1: getDiruCount is 3, yet the partner is エド.
		assertEquals(3, c.getDiruCount());
		assertEquals("エド", c.getPartner());
		c.sharuFlag2 = 2;
		c.sharuFlag1 = c.sharuFlag3 = c.sharuFlag4 = 1;
		assertEquals("エド", c.getPartner());
		// All five sharuFlags at 3 give ルーベルト; setting flag 0 back to 0 gives エド, so flag 0
		// matters.
		c.sharuFlag0 = c.sharuFlag1 = c.sharuFlag2 = c.sharuFlag3 = c.sharuFlag4 = 3;
		assertEquals("ルーベルト", c.getPartner());
		c.sharuFlag0 = 0;
		assertEquals("エド", c.getPartner());
		// With CH0003 only the eriFlags are read, and with CH0004 only the meruFlags.
		c.heroinId = "CH0003";
		c.eriFlag1 = 1;
		c.eriFlag2 = 2;
		assertEquals("クラウツ", c.getPartner());
		c.eriFlag0 = 1;
		assertEquals("ヴォルフ", c.getPartner());
		c.heroinId = "CH0004";
		c.meruFlag0 = 2;
		assertEquals("バッド", c.getPartner());
		c.meruFlag1 = 2;
		assertEquals("ハッピー", c.getPartner());
		// With no heroine chosen there is no partner.
		c.heroinId = null;
		assertNull(c.getPartner());
	}

	@Test
	public void sceneItemCursor() throws Exception {
		Talk t = new Talk();
		for (int i = 0; i < 8; i++)
			t.addItem("SERIF,なし," + i);
		// The cursor starts at -1, so there is no current item, and goPrevItem keeps it at -1
		// rather than going lower.
		assertNull(t.CurrentItem());
		t.goPrevItem();
		assertEquals(-1, t.currentIndex);
		t.goSoonLastItem();
		// With 8 items goSoonLastItem sets index 2, so the next item is "3".
		assertEquals("3", ((Serif) t.NextItem()).Text);
		t.goItem(99);
		// goItem(99) is out of range and leaves the index at 3.
		assertEquals(3, t.currentIndex);
		t.goLastItem();
		// At the last item NextItem returns null, and the cursor stays on "7".
		assertNull(t.NextItem());
		assertEquals("7", ((Serif) t.CurrentItem()).Text);
		t.goPrevItem();
		assertEquals("6", ((Serif) t.CurrentItem()).Text);
		// With only 3 items left, goSoonLastItem goes back to -1.
		t.items.subList(3, 8).clear();
		t.goSoonLastItem();
		assertEquals(-1, t.currentIndex);
	}
}
