// A plain stand-in for AndEngine GLES2 (no rendering): a text's alignment and wrapping.
package org.andengine.entity.text;

import org.andengine.util.HorizontalAlign;

public class TextOptions {
	HorizontalAlign mHorizontalAlign;
	AutoWrap mAutoWrap = AutoWrap.NONE;
	float mAutoWrapWidth;

	public TextOptions(HorizontalAlign pHorizontalAlign) {
		mHorizontalAlign = pHorizontalAlign;
	}
}
