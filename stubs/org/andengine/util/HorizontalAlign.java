// A plain stand-in for AndEngine GLES2 (no rendering): how a text's lines are aligned.
package org.andengine.util;

public enum HorizontalAlign {
	/**
	 * AndEngine also has RIGHT.
	 */
	LEFT, CENTER
}
