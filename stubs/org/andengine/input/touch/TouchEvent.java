// A plain stand-in for AndEngine GLES2 (no rendering): a touch in scene (camera) coordinates.
package org.andengine.input.touch;

import android.view.MotionEvent;

public class TouchEvent {
	public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN;
	public static final int ACTION_UP = MotionEvent.ACTION_UP;

	private final float mX;
	private final float mY;
	private final int mAction;

	/** pAction is one of the ACTION_ constants, the same values as MotionEvent's. */
	public static TouchEvent obtain(float pX, float pY, int pAction) {
		// AndEngine's obtain draws recycled events from a pool; each call here makes a new one.
		return new TouchEvent(pX, pY, pAction);
	}

	private TouchEvent(float pX, float pY, int pAction) {
		mX = pX;
		mY = pY;
		mAction = pAction;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public boolean isActionDown() {
		return mAction == ACTION_DOWN;
	}

	public boolean isActionUp() {
		return mAction == ACTION_UP;
	}
}
