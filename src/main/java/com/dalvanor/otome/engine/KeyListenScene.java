/*
 * Base scene that maps positions and sizes from a 480x320 reference layout onto an 800x480 camera,
 * and builds sprites and text there. Sprites come from the owning activity's resource utility.
 * Most helpers scale a point by 800/480 horizontally and 480/320 vertically, centre the sprite on
 * it, then fit the sprite into a box scaled the same way. Subclasses supply init() and call these
 * helpers to lay out their content.
 */
package com.dalvanor.otome.engine;

import com.dalvanor.otome.view.FontCache;

import common.CSprite;

import org.andengine.audio.music.MusicFactory;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.font.Font;

public abstract class KeyListenScene extends Scene {
	/**
	 * Set once in the constructor; every reference-layout helper divides by IPHONE_WIDTH and
	 * IPHONE_HEIGHT, so those must stay non-zero.
	 */
	private final int CAMERA_W;
	private final int CAMERA_H;
	protected final int IPHONE_WIDTH;
	protected final int IPHONE_HEIGHT;
	private MultiSceneActivity baseActivity;

	public CSprite getSprite(String string)
	{
		return 	baseActivity.getResourceUtil().getSprite(string);
	}
	public MultiSceneActivity getBaseActivity(){
		return baseActivity;
	}
	public void finish(){
		baseActivity.finish();
	}
	
	abstract public void init();

	public KeyListenScene(MultiSceneActivity baseActivity) {
		CAMERA_W = 800;
		CAMERA_H = 480;
		IPHONE_WIDTH = 480;
		IPHONE_HEIGHT = 320;
		// Binds a touch area to the pointer that pressed it, so the later move and up events of
		// that touch keep going to the same area.
		setTouchAreaBindingOnActionDownEnabled(true);
		this.baseActivity = baseActivity;
		// Music loaded through MusicFactory afterwards is looked up under the music/ asset folder.
		MusicFactory.setAssetBasePath("music/");
	}
	
	public CSprite createCSprite(String string){
		return getSprite(string);
	}

	/**
	 * Puts the unscaled top-left at (w, h) and takes the smaller of the width and height ratios so
	 * the sprite fits the box with its aspect kept; e.g. a 200x100 sprite in a 100x100 box gets
	 * scale 0.5.
	 */
	public CSprite createCSprite(String string, int w, int h,
			float grandWidth, float grandHeight) {
		CSprite cSprite = getSprite(string);
		cSprite.setPosition(w, h);
		if(grandWidth / cSprite.getWidth() < grandHeight / cSprite.getHeight()){
			cSprite.setScale(grandWidth/ cSprite.getWidth());
		}else{
			cSprite.setScale(grandHeight / cSprite.getHeight());
		}
		return cSprite;
	}
	/** 拡張子.pngを付けてcreateCSpriteSameIphoneを呼ぶ */ 
	public CSprite createCSpriteSameIphonePng(String string, int w, int h,
			int grandWidth, int grandHeight) {
		return createCSpriteSameIphone(string + ".png", w, h, grandWidth, grandHeight);
	}

	/**
	 * Swaps in a new sprite at the old one's position and parent, applying the old X scale to both
	 * axes; if the old sprite had no parent, the new one is returned unattached.
	 */
	public CSprite changeImage(Sprite oldSprite, String string){		
		IEntity parent = oldSprite.getParent();
		if(parent != null){
			parent.detachChild(oldSprite);
		}
		CSprite newItem = getSprite(string);
		newItem.setPosition(oldSprite.getX(), oldSprite.getY());
		newItem.setScale(oldSprite.getScaleX());
		newItem.setFileName(string);
		if(parent != null){
			parent.attachChild(newItem);
		}
		return newItem;
	}
	
	/**
	 * Same swap, but X and Y scale are copied separately; the boolean argument is not read.
	 */
	public CSprite changeImage(Sprite oldSprite, String string, boolean isAddChild){		
		IEntity parent = oldSprite.getParent();
		if(parent != null){
			parent.detachChild(oldSprite);
		}
		CSprite newItem = getSprite(string);
		newItem.setPosition(oldSprite.getX(), oldSprite.getY());
		newItem.setScaleX(oldSprite.getScaleX());
		newItem.setScaleY(oldSprite.getScaleY());
		newItem.setFileName(string);
		if(parent != null){
			parent.attachChild(newItem);
		}
		return newItem;
	}
	
	/** iPhone版の座標・大きさを画面サイズに拡張して配置（縦横比は保つ） */ 
	public CSprite createCSpriteSameIphone(String string, int w, int h,
			int grandWidth, int grandHeight){
		// Multiplying before dividing keeps int precision. E.g. the point (240,160) becomes 400
		// and 240, minus half the sprite size so that point is its centre; a 240x160 box becomes
		// 400x240, and a 200x200 sprite gets scale min(2.0, 1.2) = 1.2.
		CSprite cSprite = getSprite(string);
		w *= CAMERA_W;
		w /= IPHONE_WIDTH;
		w -= cSprite.getWidth()/2;
		h *= CAMERA_H; // 拡張する
		h /= IPHONE_HEIGHT; // 拡張する
		h -= cSprite.getHeight()/2;
		grandWidth *= CAMERA_W; // 拡張する
		grandWidth /= IPHONE_WIDTH; // 拡張する
		grandHeight *= CAMERA_H; // 拡張する
		grandHeight /= IPHONE_HEIGHT; // 拡張する
		cSprite.setPosition(w, h);
		if(grandWidth / cSprite.getWidth() < grandHeight / cSprite.getHeight()){
			cSprite.setScale(grandWidth / cSprite.getWidth());
		}else{
			cSprite.setScale(grandHeight / cSprite.getHeight());
		}
		return cSprite;
	}

	/** iPhone版の座標・大きさを画面サイズに拡張して配置（X・Yを個別にスケール） */ 
	public CSprite createCSpriteSameIphone(String string, int w, int h,
			int grandWidth, int grandHeight, boolean simpleScaleX){
		// Unlike the aspect-keeping overload, each axis is stretched on its own to fill the scaled
		// box; the boolean is not read.
		CSprite cSprite = getSprite(string);
		w *= CAMERA_W;
		w /= IPHONE_WIDTH;
		w -= cSprite.getWidth()/2;
		h *= CAMERA_H; // 拡張する
		h /= IPHONE_HEIGHT; // 拡張する
		h -= cSprite.getHeight()/2;
		grandWidth *= CAMERA_W; // 拡張する
		grandWidth /= IPHONE_WIDTH; // 拡張する
		grandHeight *= CAMERA_H; // 拡張する
		grandHeight /= IPHONE_HEIGHT; // 拡張する
		cSprite.setPosition(w, h);
		cSprite.setScaleX(grandWidth / cSprite.getWidth());
		cSprite.setScaleY(grandHeight / cSprite.getHeight());
		return cSprite;
	}
	
	public void replaceImage(CSprite oldSprite, CSprite newSprite)
	{
		// Requires the old sprite to be attached; the replacement is built fresh from newSprite's
		// file name, and newSprite itself is not attached.
		IEntity parent = oldSprite.getParent();
		oldSprite.getParent().detachChild(oldSprite);
		parent.attachChild(createCSpriteSameIphone(newSprite.getFileName(),
				(int)oldSprite.getX(), (int)oldSprite.getY(), (int)oldSprite.getWidth(), (int)oldSprite.getHeight()));
	}
	
	/**
	 * Sizes the fixed a_touka.png sprite to the box directly instead of scaling it, so its texture
	 * size does not affect the result.
	 */
	public CSprite createToukaCSpriteSameIphone(int w, int h,
			int grandWidth, int grandHeight){
		CSprite cSprite = getSprite("a_touka.png");
		w *= CAMERA_W; // 拡張する
		w /= IPHONE_WIDTH; // 拡張する
		h *= CAMERA_H; // 拡張する
		h /= IPHONE_HEIGHT; // 拡張する
		grandWidth *= CAMERA_W; // 拡張する
		grandWidth /= IPHONE_WIDTH; // 拡張する
		grandHeight *= CAMERA_H; // 拡張する
		grandHeight /= IPHONE_HEIGHT; // 拡張する
		// The box is applied as an explicit width and height, not as a scale, so the offset uses
		// the scaled box.
		w -= grandWidth/2;
		h -= grandHeight/2;
		cSprite.setPosition(w, h);
		cSprite.setWidth(grandWidth);
		cSprite.setHeight(grandHeight);
		return cSprite;
	}
	
	/**
	 * Same mapping as the aspect-keeping createCSpriteSameIphone, applied to an existing sprite.
	 */
	public void setSpriteSameIphone(Sprite sp, int w, int h,
			int grandWidth, int grandHeight){
		w *= CAMERA_W;
		w /= IPHONE_WIDTH;
		w -= sp.getWidth()/2;
		h *= CAMERA_H;
		h /= IPHONE_HEIGHT;
		h -= sp.getHeight()/2;
		grandWidth *= CAMERA_W; // 拡張する
		grandWidth /= IPHONE_WIDTH; // 拡張する
		grandHeight *= CAMERA_H; // 拡張する
		grandHeight /= IPHONE_HEIGHT; // 拡張する
		sp.setPosition(w, h);
		if(grandWidth / sp.getWidth() < grandHeight / sp.getHeight()){
			sp.setScale(grandWidth / sp.getWidth());
		}else{
			sp.setScale(grandHeight / sp.getHeight());
		}
	}
	
	/** 左端寄せのテキストを作成 */
	public Text createTextSameIphoneLeft(int x, int y, int size, int color, TextOptions option) {
		// The font atlas of each size and colour is loaded once and shared through FontCache.
		Font mFont = FontCache.get(size, color, getBaseActivity());
		// After scaling, x moves left by a fixed 28 and y up by the font size; the Text starts
		// empty with room for 200 characters.
		x *= CAMERA_W; // 拡張する
		x /= IPHONE_WIDTH; // 拡張する
		x -=28;
		y *= CAMERA_H; // 拡張する
		y /= IPHONE_HEIGHT; // 拡張する
		y -= size;
		Text text = new Text(x,y,mFont, "",200, option, getBaseActivity().getVertexBufferObjectManager());
		
		return text;
	}
	
	public Text placeToCenter(Text text){
		// Centres on the camera's size at call time, so text whose string changes later has to be
		// centred again.
		text.setPosition(baseActivity.getEngine().getCamera().getWidth() / 2 - text.getWidth() / 2,  baseActivity.getEngine().getCamera().getHeight() / 2 - text.getHeight() / 2);
		return text;
	}
	
	/**
	 * Centres horizontally on the camera width and leaves y as given.
	 */
	public CSprite placeToCenterX( CSprite cSprite, float y){
		cSprite.setPosition(baseActivity.getEngine().getCamera().getWidth() / 2 - cSprite.getWidth() / 2, y);
		return cSprite;
	}
	public CSprite placeToCenterY( CSprite cSprite, float x){
		cSprite.setPosition(x, baseActivity.getEngine().getCamera().getHeight() / 2 - cSprite.getHeight() / 2);
		return cSprite;
	}
}
