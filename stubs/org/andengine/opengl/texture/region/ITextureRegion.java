// A plain stand-in for AndEngine GLES2 (no rendering): a part of a texture, here one image file.
package org.andengine.opengl.texture.region;

public interface ITextureRegion {
	float getWidth();

	float getHeight();
}
