/*
 * Caches one texture region per asset file name and builds fresh sprites from it, so repeated
 * requests for the same image share one loaded texture.
 */
package com.dalvanor.otome.engine;

import common.CSprite;

import java.util.Hashtable;

import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;

/**
 * Makes sprites of the images under assets/gfx/. Each image is loaded once; BaseView's preload
 * thread and the scene both call getSprite.
 */
public class ResourceUtil {
	private final MultiSceneActivity activity;
	/**
	 * Keyed by the name passed to getSprite, without the gfx/ prefix; entries are never removed,
	 * so every loaded atlas stays loaded.
	 */
	private final Hashtable<String, ITextureRegion> textureRegions = new Hashtable<String, ITextureRegion>();

	public ResourceUtil(MultiSceneActivity activity) {
		this.activity = activity;
	}

	/** A new sprite at (0, 0) of assets/gfx/file, named file. */
	public CSprite getSprite(String file) {
		ITextureRegion region = textureRegions.get(file);
		if (region == null) {
			// Each new image gets its own 2048 by 2048 atlas and is placed at its corner.
			BitmapTextureAtlas atlas = new BitmapTextureAtlas(activity.getTextureManager(), 2048, 2048, TextureOptions.BILINEAR);
			region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, activity, "gfx/" + file, 0, 0);
			atlas.load();
			textureRegions.put(file, region);
		}
		// A new CSprite is made on every call, so callers can move and scale it without changing
		// other sprites of the same image.
		CSprite sprite = new CSprite(0, 0, region, activity.getVertexBufferObjectManager());
		sprite.setFileName(file);
		return sprite;
	}
}
