/*
 * Shows the game menu, whose buttons depend on the MENUMODE extra. With 0, the top and save
 * buttons are hidden, the heart button becomes a data reset and the thanks button is shown. Any
 * other value enables top and save, wires the heart button to its own screen and hides thanks.
 * Several buttons start screens for a result, and onActivityResult passes the navigation codes
 * further up the stack. The two share buttons each add two bookmarks to ShopData once, guarded by
 * saved flags.
 */
package com.dalvanor.otome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import common.Constants;
import common.CurrentData;
import common.ShopData;

public class MenuActivity extends Activity {

	// メニューモード
	private int menuMode = 0; // 0:start画面から	1:ゲーム中

	/**
	 * Set only in clickGoStart, for use by that dialog's confirm handler.
	 */
	private CurrentData cData;
	/**
	 * Fetched in onCreate before any click handler can run. Both share handlers rely on it being
	 * set.
	 */
	private ShopData sData;
	@Override
	protected void onCreate( Bundle savedInstanceState ){
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_menu );

		sData = ShopData.getInstance( this );

		Intent intent = getIntent();
		// A missing extra defaults to 0, the start-screen layout.
		menuMode = intent.getIntExtra("MENUMODE", 0);

		// フォントを作成
		Typeface tf = Typeface.createFromAsset(getAssets(), "font/azuki.ttf");
		// 表示するテキスト調整
		TextView tv_title =  (TextView)findViewById( R.id.textViewTitle );
		tv_title.setTypeface(tf);
		tv_title.setTextSize(24);
		tv_title.setTextColor(Color.parseColor("#a7111111"));

		Button button_return	 = (Button) findViewById(R.id.buttonReturn);
		button_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops the BGM before closing. A caller that restarts music on resume, as
				// MainActivity does, starts it again.
				CurrentData.stopMusic();
				finish();
			}
		});

		Button button_GoTop	 = (Button) findViewById(R.id.buttonGoTop);
		if( menuMode == 0 ){
			// start画面からの起動
			button_GoTop.setVisibility( View.INVISIBLE );
		}else{
			// ゲーム中の起動
			button_GoTop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent( MenuActivity.this,MainActivity.class );
					// CLEAR_TOP together with SINGLE_TOP removes every activity above an existing
					// MainActivity and delivers the intent to that instance instead of creating a
					// new one, so its onResume runs with its state kept.
					intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
					intent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
					startActivity(intent);
				}
			});
		}
		Button button_GoSave	 = (Button) findViewById( R.id.buttonGoSave );
		// The save button uses GONE, which frees its layout space, whereas the top button above
		// uses INVISIBLE and keeps its place.
		if( menuMode == 0 ){
			// start画面からの起動
			button_GoSave.setVisibility( View.GONE );
		}else{
			// ゲーム中の起動
			button_GoSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick( View v ){
					Intent intent = new Intent( MenuActivity.this,SaveDataActivity.class );
					startActivityForResult( intent, 0 );
				}
			});
		}

		Button button_GoLoad	 = (Button) findViewById( R.id.buttonGoLoad );
		button_GoLoad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View v ){
				Intent intent = new Intent( MenuActivity.this,LoadDataActivity.class );
				startActivityForResult( intent, 0 );
			}
		});

		if( menuMode == 0 ){
			// In start-screen mode the heart button takes a new label, and its handler becomes a
			// confirmed reset instead of opening KnowMyHeartActivity.
			Button button_KnowMyHeart = (Button)findViewById( R.id.buttonKnowMyHeart );
			button_KnowMyHeart.setText( "物語の初めに戻る\n(キャラクター選択前）" );
			button_KnowMyHeart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick( View v ){
					clickGoStart();
				}
			});

			Button button_SpecialThanks	 = (Button) findViewById( R.id.buttonSpecialThanks );
			button_SpecialThanks.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick( View v ){
					Intent intent = new Intent( MenuActivity.this, Setting_SpecialThanksActivity.class );
					startActivityForResult( intent, 0 );
				}
			});

		}else{
			Button button_KnowMyHeart	 = (Button) findViewById( R.id.buttonKnowMyHeart );

			button_KnowMyHeart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick( View v ){
					Intent intent = new Intent( MenuActivity.this,KnowMyHeartActivity.class );
					startActivityForResult( intent, 0 );
				}
			});

			Button button_SpecialThanks	 = (Button) findViewById( R.id.buttonSpecialThanks );
			button_SpecialThanks.setVisibility( View.GONE );
		}

		Button button_SelectChapter	 = (Button) findViewById( R.id.buttonSelectChapter );
		button_SelectChapter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View v ){
				clickSelectChapter();
			}
		});

		Button button_ReleaseFunc	 = (Button) findViewById( R.id.buttonReleaseFunc );
		button_ReleaseFunc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View v ){
				clickShop();
			}
		});

		Button button_Setting	 = (Button) findViewById( R.id.buttonSetting );
		button_Setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View v ){
				clickSetting();
			}
		});

		Button button_Manual	 = (Button) findViewById( R.id.buttonManual );
		button_Manual.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View v ){
				clickManual();
			}
		});

		Button button_Faq	 = (Button) findViewById( R.id.buttonFaq );
		button_Faq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View v ){
				clickFaq();
			}
		});

		Button button_SendMail	 = (Button) findViewById( R.id.buttonSendMail );
		button_SendMail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View v ){
				clickSendMail();
			}
		});

		Button button_Hyouka	 = (Button) findViewById( R.id.buttonHyouka );
		button_Hyouka.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View v ){
				clickHyouka();
			}
		});

		ImageButton imageButton_LineSend	 = (ImageButton) findViewById( R.id.imageButtonLineSend);
		imageButton_LineSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View v ){
				clickLineSend();
			}
		});

		ImageButton imageButton_TwitterSend	 = (ImageButton) findViewById( R.id.imageButtonTwitterSend);
		imageButton_TwitterSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View v ){
				clickTwitterSend();
			}
		});
	}

	public void clickSelectChapter(){
		Intent intent = new Intent( this, SelectChapterCharActivity.class );
		startActivityForResult( intent, 0 );
	}

	public void clickGoStart(){
		// Fetched here rather than in onCreate. The confirm handler below reads this field.
		cData  = CurrentData.getInstance( this );
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    // Not cancelable, so the user must pick one of the two buttons.
	    builder.setCancelable( false );
	    builder.setTitle( "確認");
	    builder.setMessage(
	    		"キャラクター選択前に戻ります。ここまでプレイしたデータはクリアされます。\n" +
	    		"よろしいでしょうか。"
	    		);
	    builder.setPositiveButton( "はい", new DialogInterface.OnClickListener() {
	      @Override
	      public void onClick(DialogInterface dialog, int which){
	    	  // Only the positive button calls deleteDataExceptLastFlag. The menu stays open
	    	  // afterwards.
	    	  cData.deleteDataExceptLastFlag();
	      }
	    });
	    builder.setNegativeButton( "キャンセル", new DialogInterface.OnClickListener() {
	      @Override
	      public void onClick(DialogInterface dialog, int which) {
	      }
	    });
	    builder.show();
	}

	private void clickSendMail(){
		Intent intent = new Intent();
		// ACTION_SENDTO with a mailto URI limits the handlers to mail apps. createChooser lets the
		// user pick one each time.
		intent.setAction( Intent.ACTION_SENDTO );
		intent.setType( "text/plain" );
		intent.setData( Uri.parse( "mailto:contact@dev.example" ) );
		intent.putExtra( Intent.EXTRA_SUBJECT, "【コイチャ】ご要望・不具合報告" );
		intent.putExtra( Intent.EXTRA_TEXT, "（不具合報告の場合、分かる範囲で機種、androidのバージョン、どの操作・シーンで発生したかもあわせてお知らせいただければと思います。）" );
		this.startActivity( Intent.createChooser( intent, null ) );
	}

	private void clickHyouka(){
	      // Googleplayに設定するアプリケーションID。
	      final String appId = getPackageName();
	      try {
	          // The market scheme opens the store app. When no app handles it,
	          // ActivityNotFoundException triggers the web fallback with the same package id.
	          startActivity(new Intent( Intent.ACTION_VIEW,
                  Uri.parse( "market://details?id=" + appId ) ) );
	      } catch ( ActivityNotFoundException e ){
	          // Google Playアプリなし
	          startActivity(new Intent( Intent.ACTION_VIEW,
	                    Uri.parse("https://play.google.com/store/apps/details?id=" + appId ) ) );
	      }
	}

	public void clickShop(){
		Intent intent = new Intent( this, ShopActivity.class );
		startActivityForResult( intent, 0 );
	}

	private void clickManual(){
		Intent intent = new Intent( this, ManualActivity.class );
		// Started without a result request, so nothing it returns reaches onActivityResult; the
		// same holds for the FAQ screen.
		startActivity( intent );
	}

	private void clickFaq(){
		Intent intent = new Intent( this, FaqActivity.class );
		startActivity( intent );
	}

	public void clickSetting(){
		Intent intent = new Intent( this, SettingActivity.class );
		startActivityForResult( intent, 0 );
	}

	public void clickLineSend(){
		final String appId = getPackageName();

	    try {
            // The lookup serves only as an installation check. NameNotFoundException means the
            // LINE app is absent: the user sees a notice, and the method returns before any reward
            // or launch.
            getPackageManager().getApplicationInfo(
   		             "jp.naver.line.android", PackageManager.GET_META_DATA);
 	     } catch (PackageManager.NameNotFoundException e) {
	        // アプリがインストールされていない場合の処理
		            AlertDialog.Builder builder = new AlertDialog.Builder(this);
				    builder.setCancelable( false );
				    builder.setTitle( "確認");
				    builder.setMessage(
				    		"アプリLINEがインストールされていません。LINE送るボタンは、LINEがインストールされていると実行可能です。"
				    		);
				    builder.setNegativeButton( "閉じる", new DialogInterface.OnClickListener() {
				      @Override
				      public void onClick(DialogInterface dialog, int which){
				      }
				    } );
				    builder.show();
	            return;
	     }
		// LINEアイコンクリックでフラグ立てる
	     if( !sData.isLineSend ){
	    	 sData.isLineSend = true;
	    	 sData.countShopSiori += 2;
	    	 sData.saveFile();
	     }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse( "line://msg/text/意味なく好かれる恋愛はもう飽きた。ゲーム「コイチャ」の紹介！ヒロインが選べる初めての女性向け恋愛ゲーム。誰と結ばれるか分からないドキドキをあなたに。https://play.google.com/store/apps/details?id=" + appId ) );
        startActivity(intent);
	}

	public void clickTwitterSend(){
	     // Gives the same one-time reward as clickLineSend, but with no installation check, since
	     // the link opens in whatever handles https.
	     if( !sData.isTwitterSend ){
	    	 sData.countShopSiori += 2;
	    	 sData.isTwitterSend = true;
	    	 sData.saveFile();
	     }
         Intent intent = new Intent();
         intent.setAction(Intent.ACTION_VIEW);
         intent.setData(Uri.parse( "https://twitter.com/example_game" ) );
         startActivity(intent);
	}


	/**
	 * TO_STORY, TO_TOP and RE_START are passed back to the caller unchanged and this menu closes,
	 * so the stack unwinds until some screen handles them. TO_STORY and RE_START also stop the
	 * BGM; TO_TOP leaves it playing.
	 */
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ){
		// Any result code other than these three, including an unset one, leaves the menu open.
		if( resultCode == Constants.TO_TOP ){ //「メインメニューに戻る」で返す
			setResult( resultCode );
			finish();
		}
		if( resultCode == Constants.TO_STORY ){ //「もう一度」
			CurrentData.stopMusic();
			setResult( resultCode );
			finish();
		}
		if( resultCode == Constants.RE_START ){ //「始めからプレイ」
			CurrentData.stopMusic();
			setResult( resultCode );
			finish();
		}
	}

	@Override
	public void onPause(){
		super.onPause();
		// Stops the BGM on every pause, including when this menu opens a child screen, because no
		// transition flag is kept here as in MainActivity.
		CurrentData.stopMusic();
	}
}
