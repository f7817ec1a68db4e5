// A plain stand-in for AndEngine GLES2 (no rendering): texture filter options, kept as names.
package org.andengine.opengl.texture;

public enum TextureOptions {
	/**
	 * AndEngine's TextureOptions is a class whose constants hold OpenGL filter and wrap settings.
	 */
	BILINEAR
}
