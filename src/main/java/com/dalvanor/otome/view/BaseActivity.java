/*
 * Hosts a single BaseView scene on a portrait, aspect-preserving camera with music enabled. Pause
 * and resume are forwarded to the view. A back press, or a child activity returning TO_TOP or
 * RE_START, closes the view and finishes with a result code. The three scene-management hooks are
 * left empty.
 */
package com.dalvanor.otome.view;

import android.content.Intent;
import android.view.KeyEvent;

import com.dalvanor.otome.R;
import com.dalvanor.otome.engine.KeyListenScene;
import com.dalvanor.otome.engine.MultiSceneActivity;

import common.Constants;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;

public class BaseActivity extends MultiSceneActivity {
	BaseView view;
	@Override
	public EngineOptions onCreateEngineOptions() {

		Camera camera = new Camera(0, 0, Constants.CAMERA_WIDTH, Constants.CAMERA_HEIGHT);

		// The first argument turns full screen on; RatioResolutionPolicy keeps the camera's aspect
		// ratio on screens of another shape.
		EngineOptions options = new EngineOptions(
				true,
				ScreenOrientation.PORTRAIT_FIXED,
				new RatioResolutionPolicy(Constants.CAMERA_WIDTH, Constants.CAMERA_HEIGHT),
				camera);
		// Music support has to be requested in the engine options for the scenes to load music.
		options.getAudioOptions().setNeedsMusic(true);
		return options;
	}
	
	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.renderviewEvent;
	}
	@Override
	protected Scene onCreateScene() {
		view = new BaseView(this);
		return view;
	}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		switch(keyCode){
			// TO_TOP tells StartActivity to finish as well.
			case KeyEvent.KEYCODE_BACK:
				// view stays null until onCreateScene runs, so a back press before then skips the
				// close.
				if( view != null ) view.CloseView();
				setResult(Constants.TO_TOP);
				BaseActivity.this.finish();
				return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public synchronized void onPause() {
		super.onPause();
		// Same null guard as in onKeyDown, since the engine can pause before the scene exists.
		if(view !=null) view.pause();
	};
	
    @Override
	public synchronized void onResume() {
		super.onResume();
		if(view !=null) view.resume();
	}
    
	@Override
	protected int getLayoutID() {
		return R.layout.activity_event;
	}
    
	
	protected void onActivityResult(int requestCode, int resultCode, Intent i)
	{
		// TO_STORY keeps this activity open. TO_TOP and RE_START close the view and pass the same
		// code up, and the caller finishes on both.
		if( resultCode == Constants.TO_STORY )
		{	
		}
		else if( resultCode == Constants.TO_TOP )
		{
			if( view != null ) view.CloseView();
			setResult(resultCode);
			BaseActivity.this.finish();
		}
		else if( resultCode == Constants.RE_START )
		{
			if( view != null ) view.CloseView();
			setResult(resultCode);
			BaseActivity.this.finish();
		}
		
	}

	/**
	 * These hooks do nothing, so this activity never changes its scene after onCreateScene.
	 */
	@Override
	public void appendScene(KeyListenScene scene) {
	}

	@Override
	public void backToInitial() {
	}

	@Override
	public void refreshRunningScene(KeyListenScene scene) {
	}

}
