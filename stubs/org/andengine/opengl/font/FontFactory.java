// A plain stand-in for AndEngine GLES2 (no rendering): makes a font from a font file in the
// assets, which must exist.
package org.andengine.opengl.font;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class FontFactory {
	/** A missing font file throws a RuntimeException, as Typeface.createFromAsset does. */
	public static Font createFromAsset(FontManager pFontManager, BitmapTextureAtlas pTexture,
			AssetManager pAssetManager, String pAssetPath, float pSize, boolean pAntiAlias, int pColor) {
		try {
			InputStream in = pAssetManager.open(pAssetPath);
			in.close();
		} catch (IOException e) {
			throw new RuntimeException("Font asset not found " + pAssetPath, e);
		}
		// Here pFontManager is ignored; AndEngine registers the new font with it.
		return new Font(pSize);
	}
}
