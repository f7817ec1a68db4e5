// A plain stand-in for AndEngine GLES2 (no rendering): a font of one size; its colour and
// glyphs matter only to drawing.
package org.andengine.opengl.font;

public class Font {
	private final float mSize;

	Font(float pSize) {
		mSize = pSize;
	}

	/** The height of one line, which here is the font size. */
	public float getLineHeight() {
		// AndEngine derives the line height from the font's metrics rather than from the size
		// alone.
		return mSize;
	}

	/** Nothing is uploaded without OpenGL. */
	public void load() {
	}
}
