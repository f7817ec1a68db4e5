// A plain stand-in for AndEngine GLES2 (no rendering): a sprite is a rectangle the size of its
// image, placed by its unscaled top left and scaled about its centre.
package org.andengine.entity.sprite;

import org.andengine.entity.Entity;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Sprite extends Entity {
	private float mWidth;
	private float mHeight;

	public Sprite(float pX, float pY, ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY);
		mWidth = pTextureRegion.getWidth();
		mHeight = pTextureRegion.getHeight();
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	public void setWidth(float pWidth) {
		mWidth = pWidth;
	}

	public void setHeight(float pHeight) {
		mHeight = pHeight;
	}

	public float getWidthScaled() {
		return mWidth * getScaleX();
	}

	/**
	 * Whether the point (in the parent's coordinates) lies on the sprite as shown: the rectangle
	 * scaled about its centre. Rotation is not taken into account.
	 */
	public boolean contains(float pX, float pY) {
		// AndEngine takes pX and pY in scene coordinates through all parents' transforms; here
		// parents' positions and scales are not applied.
		float halfWidth = mWidth * Math.abs(getScaleX()) / 2;
		float halfHeight = mHeight * Math.abs(getScaleY()) / 2;
		float centerX = getX() + mWidth / 2;
		float centerY = getY() + mHeight / 2;
		return pX >= centerX - halfWidth && pX <= centerX + halfWidth
				&& pY >= centerY - halfHeight && pY <= centerY + halfHeight;
	}
}
