// A plain stand-in for AndEngine GLES2 (no rendering): makes the region of an asset image, sized
// from the image's real bounds (its pixels are never decoded).
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.region.TextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {
	/** An image that cannot be read is logged and gives a 0x0 region, as a failed load does. */
	public static TextureRegion createFromAsset(BitmapTextureAtlas pBitmapTextureAtlas,
			Context pContext, String pAssetPath, int pTextureX, int pTextureY) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = null;
		try {
			in = pContext.getAssets().open(pAssetPath);
			BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			Log.e("AndEngine", "Failed loading Bitmap in " + pAssetPath, e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		// The atlas and position are ignored; AndEngine places the image there and throws if it
		// does not fit.
		return new TextureRegion(Math.max(0, options.outWidth), Math.max(0, options.outHeight));
	}
}
