/*
 * Reuses the web page screen with the manual's page and title as its defaults.
 */
package com.dalvanor.otome;

/**
 * マニュアル画面：マニュアルのページをWebViewで表示する。
 */
public class ManualActivity extends FaqActivity {

	/**
	 * The framework creates the activity through this constructor before it calls onCreate, so the
	 * inherited onCreate reads these values.
	 */
	public ManualActivity() {
		defaultUrl = "http://manual.example/koicha/manu/manual.html";
		defaultTitle = "マニュアル";
	}
}
