// A plain stand-in for AndEngine GLES2 (no rendering): the fixed orientation of the game screen.
package org.andengine.engine.options;

import android.content.pm.ActivityInfo;

public enum ScreenOrientation {
	/**
	 * Only PORTRAIT_FIXED exists here; AndEngine also has landscape and sensor orientations.
	 */
	PORTRAIT_FIXED(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	final int mActivityInfoScreenOrientation;

	ScreenOrientation(int pActivityInfoScreenOrientation) {
		mActivityInfoScreenOrientation = pActivityInfoScreenOrientation;
	}

	/** The value for Activity.setRequestedOrientation. */
	public int getActivityInfoScreenOrientation() {
		return mActivityInfoScreenOrientation;
	}
}
