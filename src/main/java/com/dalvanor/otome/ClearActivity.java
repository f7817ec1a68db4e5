/*
 * Shows the screen reached after an ending is cleared. It plays a background track from the assets
 * and loads an ending page into a WebView, chosen by the sub-story ID or by the ENDNAME extra. It
 * then wipes the per-playthrough fields of the shared CurrentData singleton and saves it. Both the
 * return button and the hardware back key stop the track, report Constants.TO_TOP to the caller
 * and finish. The MediaPlayer made in onCreate is shared with onPause, which stops it, and
 * onDestroy, which releases it.
 */
package com.dalvanor.otome;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import common.Constants;
import common.CurrentData;

import java.io.IOException;

public class ClearActivity extends Activity{

	/**
	 * Assigned in onCreate and used by every click, key and lifecycle handler below, so it must
	 * exist before any of them run.
	 */
	private MediaPlayer mPlayer;


	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clear);


		//BGMを再生する
		mPlayer = new MediaPlayer();
        try {
        	// The asset is opened as a descriptor with a start offset and length because a packed
        	// asset is a byte range inside the package, not a standalone file.
        	AssetFileDescriptor  afdescripter = getBaseContext().getAssets().openFd( "music/BG0018.mp3");
            mPlayer.setDataSource(afdescripter.getFileDescriptor(), afdescripter.getStartOffset(), afdescripter.getLength());
            // The player takes its own reference in setDataSource, so the descriptor can be closed
            // as soon as that call returns.
            afdescripter.close();
            mPlayer.prepare();
            mPlayer.start();
		} catch (IOException e) {
			// On failure only the stack trace is printed and setup continues, so the rest of the
			// screen is still built, just without music.
			e.printStackTrace();
		}


		// 戻るボタン押したとき
		Button buttonReturn = (Button)findViewById(R.id.buttonReturn);
	        buttonReturn.setOnClickListener(new Button.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                //BGMをストップする
	                mPlayer.stop();

	                // 0:タイトル  1:ループ  2:自分のアクティビティを終了させ、全てのアクティビティ終了→タイトル 3:データロードで復活した場合
	                setResult(Constants.TO_TOP);
	                finish();
	            }
	        });

        //ゲームのレビュー画面へのボタン
	        Button buttonGohosi = (Button)findViewById(R.id.buttonGoHosi);
	        // Small size suits the default review label; the ep2 branch below raises it to 15.
	        buttonGohosi.setTextSize(7);
	        buttonGohosi.setOnClickListener(new Button.OnClickListener() {
	            @Override
	            public void onClick(View v) {

	                Intent intent = new Intent(Intent.ACTION_VIEW);
	                // The market: scheme is handled by the installed store app, which opens the
	                // details page for this package ID.
	                intent.setData(Uri.parse("market://details?id=com.dalvanor.otome"));
	                startActivity(intent);
	            }
	        });

		// ==============================
        // それぞれの情報を表示する
		// ==============================
        CurrentData cData = CurrentData.getInstance(this);

		Intent intent2 = this.getIntent();
		// ENDNAME is read only in the main-story branch below, where it picks the ending page.
		String endname = intent2.getStringExtra("ENDNAME");

		// Default page, kept when ENDNAME matches none of the names compared below.
		String readyUrl = "http://clear-pages.example/kaede/cleardata/meru.html";

		//サブストーリーのクリアの場合の処理
		if(cData.subStoryId != null){
			// The page name is the sub-story ID itself; for example, ID substory_ep2_a gives
			// substory_ep2_a.html in the same folder.
			readyUrl = "http://clear-pages.example/kaede/cleardata/" + cData.subStoryId + ".html";

			//ep2の時、グッドボタンの文言が違う。
			if(cData.subStoryId.startsWith("substory_ep2_")){
				buttonGohosi.setText("twitter(kaedeへ)");
				buttonGohosi.setTextSize(15);
				buttonGohosi.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("https://twitter.com/kaede_w"));
						startActivity(intent);
					}
				});

			}
		}else{
			// Exact equals comparisons, so the extra must carry these names character for
			// character.
			if(endname.equals("ルーベルト")) readyUrl = "http://clear-pages.example/kaede/cleardata/ru.html";
			else if(endname.equals("ディルク")) readyUrl = "http://clear-pages.example/kaede/cleardata/diru.html";
			else if(endname.equals("エド")) readyUrl = "http://clear-pages.example/kaede/cleardata/edo.html";
			else if(endname.equals("ヴォルフ"))readyUrl = "http://clear-pages.example/kaede/cleardata/foruc.html";
			else if(endname.equals("クラウツ"))readyUrl = "http://clear-pages.example/kaede/cleardata/crauts.html";
			else if(endname.equals("カディスハッピー"))	readyUrl = "http://clear-pages.example/kaede/cleardata/kadi.html";
		}

		final WebView myWebView = (WebView)findViewById(R.id.webView);

		myWebView.setWebViewClient(new WebViewClient());
		myWebView.loadUrl(readyUrl);
		// This client replaces the plain one set above; loading runs asynchronously after loadUrl
		// returns, so this client is the one that receives load errors.
		myWebView.setWebViewClient(new WebViewClient(){
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// The WebViewClient ERROR_ constants are all negative, so network or lookup
				// failures swap the page for the error text.
				if(errorCode < 0){
					TextView textViewErr = (TextView)findViewById(R.id.textViewErr);
					textViewErr.setVisibility(View.VISIBLE);
					myWebView.setVisibility(View.INVISIBLE);
				}
			}

		});



		// ==============================
        // 通常情報(エンディングデータなど)は、全削除する
		// ==============================
		cData.heroinId = null;
		// Fields not reset here, such as subStoryId, keep their values after the clear.
		cData.currentSceanId = null;
		cData.currentItemIndex = 0;
		cData.charCFilePath = null;
		cData.charRFilePath = null;
		cData.charLFilePath = null;
		cData.sharuFlag0 = 0;
		cData.sharuFlag1 = 0;
		cData.sharuFlag2 = 0;
		cData.sharuFlag3 = 0;
		cData.sharuFlag4 = 0;
		cData.eriFlag0 = 0;
		cData.eriFlag1 = 0;
		cData.eriFlag2 = 0;
		cData.meruFlag0 = 0;
		cData.meruFlag1 = 0;
		cData.saveSerif = "";

		// Runs on every onCreate, so a re-created screen resets and saves again.
		cData.saveFile();

	}

	/**
	 * onKeyDown 戻るボタンは終了とさせる
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if( keyCode == KeyEvent.KEYCODE_BACK ){
			//BGMをストップする
            mPlayer.stop();
			// 0:タイトル  1:ループ  2:自分のアクティビティを終了させ、全てのアクティビティ終了→タイトル 3:データロードで復活した場合
			this.setResult(Constants.TO_TOP);
			finish();
			// The activity is already finishing, so the return value only marks the key as not
			// consumed.
			return false;
		}
	    return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onResume() {
		super.onResume();

	}




    @Override
    public void onPause(){
        // Nothing restarts the track in onResume, so coming back to this screen stays silent.
        mPlayer.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Frees the native player; mPlayer must not be used after this.
        mPlayer.release();
        super.onDestroy();
    }

}
