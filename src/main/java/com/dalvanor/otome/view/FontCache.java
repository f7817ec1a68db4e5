/*
 * Shares one loaded font for each size and colour pair across callers, keyed as "size-color". The
 * first request for a key builds a 1024x1024 bilinear atlas from the bundled font asset, loads it
 * and caches it.
 */
package com.dalvanor.otome.view;

import com.dalvanor.otome.engine.MultiSceneActivity;

import java.util.Hashtable;

import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class FontCache {
	private static Hashtable<String, Font> fontCache = new Hashtable<String, Font>();
	
	public static Font get(int size, int color, MultiSceneActivity baseActivity){
		String key = size + "-" + color;
		Font value = fontCache.get(key);
		if(value == null){
			// If creation fails, null is returned and nothing is cached, so the next call with
			// that key tries again.
			try {
				BitmapTextureAtlas mFontTexture = new BitmapTextureAtlas(baseActivity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
				value = FontFactory.createFromAsset(baseActivity.getFontManager(),
						mFontTexture,
						baseActivity.getAssets(),
						"font/azuki.ttf",
						size,
						true,
						color);
			} catch (Exception ex) {
				// 作れなかったらnullを返す
				return null;
			}
			value.load();
			fontCache.put(key, value);
		}
		return value;
	}
	
	/**
	 * Only the map entries are dropped; a later get for the same key builds and loads a new font.
	 */
	public static void Clear(){
		fontCache.clear();
	}
}
