// A plain stand-in for AndEngine GLES2 (no rendering): the root entity the engine shows; it hands
// each touch, in camera coordinates, to its scene touch listener.
package org.andengine.entity.scene;

import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	private IOnSceneTouchListener mOnSceneTouchListener;
	private boolean mTouchAreaBindingOnActionDownEnabled;

	public void setOnSceneTouchListener(IOnSceneTouchListener pOnSceneTouchListener) {
		mOnSceneTouchListener = pOnSceneTouchListener;
	}

	public void setTouchAreaBindingOnActionDownEnabled(boolean pEnabled) {
		mTouchAreaBindingOnActionDownEnabled = pEnabled;
	}

	/** Returns whether the listener handled the touch; false without a listener. */
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
		if (mOnSceneTouchListener == null) {
			return false;
		}
		// AndEngine first tries child scenes and touch areas; here only the listener sees the
		// touch.
		return mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
	}
}
