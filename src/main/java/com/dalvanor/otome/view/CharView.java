/*
 * Scene that shows one fixed character image, centred horizontally at y 125, and registers itself
 * as a touch listener that consumes no touches.
 */
package com.dalvanor.otome.view;

import com.dalvanor.otome.engine.KeyListenScene;
import com.dalvanor.otome.engine.MultiSceneActivity;

import common.CSprite;

import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;

public class CharView extends KeyListenScene implements IOnSceneTouchListener {
	private CSprite spCharImageC = null;
	
	public CharView(MultiSceneActivity baseActivity) {
		super(baseActivity);
		// init runs only after the super constructor has stored the activity, which getSprite
		// needs.
		init();
		setOnSceneTouchListener(this);
	}
	
	public void init(){
		spCharImageC = getSprite("CH0003_FA_NONE.png");
		placeToCenterX(spCharImageC, 125);
		attachChild(spCharImageC);
	}

	@Override
	public boolean onSceneTouchEvent(Scene scene, TouchEvent event) {
		return false;
	}
}
