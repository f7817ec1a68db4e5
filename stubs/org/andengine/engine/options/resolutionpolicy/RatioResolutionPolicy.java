// A plain stand-in for AndEngine GLES2 (no rendering): keeps the screen's width to height ratio;
// with nothing drawn, it is only held.
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
	/**
	 * Keeps nothing, while AndEngine stores the width to height ratio.
	 */
	public RatioResolutionPolicy(float pCameraWidth, float pCameraHeight) {
	}
}
