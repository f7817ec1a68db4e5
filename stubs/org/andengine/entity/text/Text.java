// A plain stand-in for AndEngine GLES2 (no rendering): a text holder. Its size is estimated from
// the font size: a full-width character (code above U+00FF) as wide as the size, others half as
// wide, one line as high as the size; with AutoWrap.LETTERS a line breaks at the wrap width.
package org.andengine.entity.text;

import org.andengine.entity.Entity;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

public class Text extends Entity {
	private final Font mFont;
	private final TextOptions mTextOptions;
	private CharSequence mText;

	public Text(float pX, float pY, Font pFont, CharSequence pText, int pCharactersMaximum,
			TextOptions pTextOptions, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY);
		mFont = pFont;
		mTextOptions = pTextOptions;
		mText = pText;
	}

	public CharSequence getText() {
		return mText;
	}

	public void setText(CharSequence pText) {
		// AndEngine throws OutOfCharactersException when the text needs more than
		// pCharactersMaximum characters; any length is taken here.
		mText = pText;
	}

	public void setHorizontalAlign(HorizontalAlign pHorizontalAlign) {
		mTextOptions.mHorizontalAlign = pHorizontalAlign;
	}

	public void setAutoWrap(AutoWrap pAutoWrap) {
		mTextOptions.mAutoWrap = pAutoWrap;
	}

	public void setAutoWrapWidth(float pAutoWrapWidth) {
		mTextOptions.mAutoWrapWidth = pAutoWrapWidth;
	}

	public float getWidth() {
		return measure()[0];
	}

	public float getHeight() {
		return measure()[1];
	}

	/** {width, height} of the text as laid out. */
	private float[] measure() {
		float size = mFont.getLineHeight();
		boolean wrap = mTextOptions.mAutoWrap == AutoWrap.LETTERS;
		float width = 0;
		float lineWidth = 0;
		int lines = 1;
		for (int i = 0; i < mText.length(); i++) {
			char c = mText.charAt(i);
			if (c == '\n') {
				lines++;
				lineWidth = 0;
				continue;
			}
			float charWidth = c > 0xFF ? size : size / 2;
			if (wrap && lineWidth > 0 && lineWidth + charWidth > mTextOptions.mAutoWrapWidth) {
				lines++;
				lineWidth = 0;
			}
			lineWidth += charWidth;
			width = Math.max(width, lineWidth);
		}
		return new float[] { width, lines * size };
	}
}
