/*
 * Base game activity that owns one ResourceUtil, created when the engine calls onCreateResources,
 * and leaves scene switching to subclasses through three abstract methods.
 */
package com.dalvanor.otome.engine;

import org.andengine.ui.activity.SimpleLayoutGameActivity;

/**
 * Game activity whose scenes are KeyListenScenes. The sprites come from its ResourceUtil, made
 * when the engine asks for the resources, before the first scene.
 */
public abstract class MultiSceneActivity extends SimpleLayoutGameActivity {
	private ResourceUtil resourceUtil;

	/**
	 * Returns null until the engine has called onCreateResources.
	 */
	public ResourceUtil getResourceUtil() {
		return resourceUtil;
	}

	@Override
	protected void onCreateResources() {
		resourceUtil = new ResourceUtil(this);
	}

	/** 遷移先のシーンを追加する */
	public abstract void appendScene(KeyListenScene scene);

	/** 最初のシーンに戻る */
	public abstract void backToInitial();

	/** 表示中のシーンを作り直す */
	public abstract void refreshRunningScene(KeyListenScene scene);
}
