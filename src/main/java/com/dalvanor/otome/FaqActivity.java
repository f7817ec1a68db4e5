/*
 * Shows one web page under a styled title and a return button. onCreate takes the page and the
 * title from the starting intent's "URL" and "TITLE" extras, and falls back to the defaultUrl and
 * defaultTitle fields separately for each. Subclasses replace those fields in their constructors,
 * before onCreate reads them. The return button only calls finish, so the caller receives the
 * canceled result.
 */
package com.dalvanor.otome;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

/**
 * よくある質問画面：ページをWebViewで表示する。
 * extras "URL" と "TITLE" があればそのページ（サブストーリーの説明など）、なければこの画面のページ。
 */
public class FaqActivity extends Activity {

	/** extras がないときのページ */
	protected String defaultUrl = "http://manual.example/koicha/manu/faq.html";
	/**
	 * Protected and non-final so that a subclass constructor can overwrite both defaults; they are
	 * read only in onCreate.
	 */
	protected String defaultTitle = "よくある質問";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);

		Intent intent = getIntent();
		// Each extra is checked on its own, so a URL without a TITLE still shows the default
		// title.
		String url = intent.getStringExtra("URL");
		String title = intent.getStringExtra("TITLE");
		if (url == null) {
			url = defaultUrl;
		}
		if (title == null) {
			title = defaultTitle;
		}

		TextView textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		// The font asset is loaded again on every onCreate; if the file is missing,
		// createFromAsset throws and the screen does not open.
		Typeface face = Typeface.createFromAsset(getAssets(), "font/azuki.ttf");
		textViewTitle.setTypeface(face);
		textViewTitle.setTextSize(24);
		textViewTitle.setTextColor(Color.parseColor("#a7111111"));
		textViewTitle.setText(title);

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
		webView.loadUrl(url);
	}
}
