// A plain stand-in for AndEngine GLES2 (no rendering): how a text wraps at its wrap width.
package org.andengine.entity.text;

public enum AutoWrap {
	/**
	 * AndEngine also offers WORDS wrapping, which this stub lacks.
	 */
	NONE, LETTERS
}
