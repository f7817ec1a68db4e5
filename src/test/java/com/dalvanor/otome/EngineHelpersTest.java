/*
 * Tests the CharView helpers that place and scale sprites and texts given in the smaller iPhone
 * coordinate space. Each test sets a heroine, builds a BaseActivity, wraps it in a new CharView,
 * and checks the positions, sizes and scales of what the helpers return. The @After method sends
 * the back key so the story activity is closed after each test.
 */
package com.dalvanor.otome;

import static org.junit.Assert.*;

import android.view.KeyEvent;

import com.dalvanor.otome.view.BaseActivity;
import com.dalvanor.otome.view.CharView;

import common.CSprite;
import common.CurrentData;

import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.util.HorizontalAlign;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** CharView and KeyListenScene's iPhone-coordinate helpers (iPhone 480x320 onto 800x480). */
public class EngineHelpersTest extends TestSupport {
	BaseActivity activity;

	CharView scene() {
		// CharView picks its character from CurrentData, so the heroine is set before the activity
		// and the scene are built.
		CurrentData.getInstance(RuntimeEnvironment.getApplication()).heroinId = "CH0003";
		activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		return new CharView(activity);
	}

	@After
	public void closeStory() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void charViewShowsEliseCentred() {
		CharView v = scene();
		assertEquals(1, v.getChildCount());
		CSprite elise = (CSprite) v.getChildByIndex(0);
		assertEquals("CH0003_FA_NONE.png", elise.getFileName());
		// The sprite is centred horizontally: its left edge plus half its width is 240.
		assertEquals(240, elise.getX() + elise.getWidth() / 2, 0);
		assertEquals(125, elise.getY(), 0);
	}

	@Test
	public void spriteHelpersPlaceAndScale() {
		CharView v = scene();
		// black.png is 480x800; (240, 160) on the iPhone is the centre (400, 240), a 240x160 box is 400x240.
		CSprite s = v.createCSpriteSameIphonePng("black", 240, 160, 240, 160);
		assertEquals("black.png", s.getFileName());
		// Because black.png is 480 by 800, adding 240 and 400 to its corner gives its centre,
		// which is compared with the mapped point.
		assertEquals(400, s.getX() + 240, 0);
		assertEquals(240, s.getY() + 400, 0);
		// The box maps to 400 by 240. 400/480 is about 0.83 and 240/800 is 0.3, and the asserted
		// scale equals the smaller ratio, which keeps the aspect.
		assertEquals(0.3f, s.getScaleX(), 1e-6);
		// With the extra true argument each axis uses its own ratio, stretching the sprite to the
		// box.
		s = v.createCSpriteSameIphone("black.png", 240, 160, 240, 160, true);
		assertEquals(400 / 480f, s.getScaleX(), 1e-6);
		assertEquals(0.3f, s.getScaleY(), 1e-6);
		// (120, 80) maps to the centre (200, 120), and the 48 by 32 box maps to 80 by 48; 48/800
		// gives the 0.06 scale.
		v.setSpriteSameIphone(s, 120, 80, 48, 32);
		assertEquals(200, s.getX() + 240, 0);
		assertEquals(120, s.getY() + 400, 0);
		assertEquals(0.06f, s.getScaleX(), 1e-6);

		// createCSprite takes screen coordinates directly; 100/800 = 0.125 is smaller than
		// 200/480.
		s = v.createCSprite("black.png", 10, 20, 200, 100);
		assertEquals(10, s.getX(), 0);
		assertEquals(0.125f, s.getScaleY(), 1e-6);
		v.attachChild(s);
		// changeImage puts the new sprite into the old one's parent, detaches the old one, and
		// keeps its position and scale.
		CSprite memo = v.changeImage(s, "memo.png");
		assertSame(v, memo.getParent());
		assertNull(s.getParent());
		assertEquals(20, memo.getY(), 0);
		assertEquals(0.125f, memo.getScaleY(), 1e-6);
		memo.setScaleY(0.5f);
		// With true, the current scales are carried over, including a scale set after creation.
		CSprite again = v.changeImage(memo, "black.png", true);
		assertEquals(0.5f, again.getScaleY(), 1e-6);
		assertEquals(0.125f, again.getScaleX(), 1e-6);
		v.replaceImage(again, v.createCSprite("memo.png"));
		assertNull(again.getParent());
		assertEquals("memo.png", ((CSprite) v.getChildByIndex(v.getChildCount() - 1)).getFileName());

		// The clear box is sized to the scaled box and centred on the point.
		s = v.createToukaCSpriteSameIphone(240, 160, 60, 40);
		// The 60 by 40 box becomes 100 by 60, so centring it on (400, 240) puts its corner at
		// (350, 210).
		assertEquals(350, s.getX(), 0);
		assertEquals(210, s.getY(), 0);
		assertEquals(100, s.getWidth(), 0);
		assertEquals(60, s.getHeight(), 0);
		s = v.placeToCenterY(v.createCSprite("memo.png"), 5);
		assertEquals(5, s.getX(), 0);
		// placeToCenterY keeps x and centres the sprite vertically; the assert shows a centre y of
		// 400.
		assertEquals(400, s.getY() + 22.5f, 0);
	}

	@Test
	public void textHelpersPlaceTexts() {
		CharView v = scene();
		Text t = v.createTextSameIphoneLeft(240, 160, 20, 0, new TextOptions(HorizontalAlign.LEFT));
		assertEquals(400 - 28, t.getX(), 0);
		assertEquals(240 - 20, t.getY(), 0);
		t.setText("ああ");
		v.placeToCenter(t);
		// The expected corner is the centre (240, 400) minus half of the text's size once its text
		// is set.
		assertEquals(240 - 20, t.getX(), 0);
		assertEquals(400 - 10, t.getY(), 0);
	}
}
