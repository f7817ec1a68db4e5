// A plain stand-in for AndEngine GLES2 (no rendering): a texture that images and glyphs would be
// packed into. Its size and options matter only to OpenGL, so nothing is kept.
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

public class BitmapTextureAtlas {
	public BitmapTextureAtlas(TextureManager pTextureManager, int pWidth, int pHeight,
			TextureOptions pTextureOptions) {
	}

	/** Nothing is uploaded without OpenGL. */
	public void load() {
	}
}
