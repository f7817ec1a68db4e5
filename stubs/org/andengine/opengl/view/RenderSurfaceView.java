// A plain stand-in for AndEngine GLES2 (no rendering): the view the game is shown in. It draws
// nothing; it hands each touch to the engine's scene in camera coordinates.
package org.andengine.opengl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;

public class RenderSurfaceView extends View {
	private Engine mEngine;

	public RenderSurfaceView(Context pContext) {
		super(pContext);
	}

	public RenderSurfaceView(Context pContext, AttributeSet pAttrs) {
		super(pContext, pAttrs);
	}

	public void setRenderer(Engine pEngine) {
		mEngine = pEngine;
	}

	/**
	 * The view's pixels are scaled to the camera's size (a view of no size passes them as they
	 * are). Every touch is taken, as the engine takes them, so the up of a down also comes here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent pEvent) {
		Scene scene = mEngine == null ? null : mEngine.getScene();
		if (scene == null) {
			return mEngine != null;
		}
		float x = pEvent.getX();
		float y = pEvent.getY();
		if (getWidth() > 0 && getHeight() > 0) {
			Camera camera = mEngine.getCamera();
			// AndEngine's conversion also adds the camera's left and top; here the camera is taken
			// to start at 0,0.
			x = x * camera.getWidth() / getWidth();
			y = y * camera.getHeight() / getHeight();
		}
		scene.onSceneTouchEvent(TouchEvent.obtain(x, y, pEvent.getActionMasked()));
		return true;
	}
}
