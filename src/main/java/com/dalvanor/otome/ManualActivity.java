package com.dalvanor.otome;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

/**
 * マニュアル画面：マニュアルのページをWebViewで表示する。
 */
public class ManualActivity extends Activity {

	/** マニュアルのページ */
	static final String MANUAL_URL = "http://manual.example/koicha/manu/manual.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manual);

		TextView textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		Typeface face = Typeface.createFromAsset(getAssets(), "font/azuki.ttf");
		textViewTitle.setTypeface(face);
		textViewTitle.setTextSize(24);
		textViewTitle.setTextColor(Color.parseColor("#a7111111"));
		textViewTitle.setText("マニュアル");

		Button buttonReturn = (Button) findViewById(R.id.buttonReturn);
		buttonReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// リンク先もこの画面の中で開く
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(MANUAL_URL);
	}
}
