/*
 * Runs the title screen. On create and on every resume, it restarts the shared BGM through
 * CurrentData, redraws the portrait for the current heroine, and starts a background task that
 * refills daily bookmarks through ShopData and reports the outcome in a dialog. A second
 * background task downloads the news text once, at creation, and fills the news view. Each button
 * handler plays a preloaded click sound, sets isActivityChanging and starts the next screen for a
 * result. onPause reads that flag to keep the BGM running across those transitions.
 */
package com.dalvanor.otome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvanor.otome.view.StartActivity;

import common.Constants;
import common.CurrentData;
import common.ShopData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {

	// 決定音
	MediaPlayer mediaPlayer;
	// 画面遷移中は BGM を止めない
	boolean isActivityChanging = false;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView(R.layout.activity_main);

		((Button) findViewById( R.id.buttonMain )).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				clickMain();
			}
		});
		((Button) findViewById( R.id.buttonSub )).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				clickSub();
			}
		});

		// お知らせ取得
		showNews();

		((Button) findViewById( R.id.buttonNews )).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				clickMenu();
			}
		});

		// 立ち絵
		ImageView iv_human = ( ImageView )findViewById( R.id.imageViewHuman );
		// Scale and position are fixed values applied once here. setHumanImage on resume only
		// swaps the bitmap, so the view keeps this placement.
		iv_human.setScaleX( 1.5f );
		iv_human.setScaleY( 1.5f );
		iv_human.setX( 230f );
		iv_human.setY( 85f );
		setHumanImage();

		// 決定音の設定
		mediaPlayer = new MediaPlayer();
		// The click sound is prepared once and reused by every button handler. If the asset cannot
		// be opened, the IOException is only printed and creation continues.
		try{
			// AssetManagerを取得
			AssetManager assetManager = getAssets();
			// assets/music/BUTTON.mp3をAssetFileDescriptorとして取得します。
			AssetFileDescriptor afd = assetManager.openFd( "music" + "/" + "BUTTON.mp3" );
			// AssetFileDescriptorからデータのパスを取得する
			mediaPlayer.setDataSource( afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength() );
			// The descriptor can be closed before prepare because setDataSource has already
			// received the file descriptor and range.
			afd.close();
			mediaPlayer.prepare();
		}
		catch( IOException e ){
			// エラーが発生した場合はスタックトレースを出力
			e.printStackTrace();
		}

		CurrentData.startMusic( MainActivity.this, "BG0013.mp3" );

		// しおり補充
		stockSiori();
	}

	/**
	 * Returns early when ifNeedDownLoadMp3 reports true. Otherwise it calls CurrentData.readFile
	 * before StartActivity opens, so the started screen sees whatever that call loads.
	 */
	public void clickMain(){
	  if( ifNeedDownLoadMp3() ){
		  return;
	  }

		// Must be set before the launch, because starting the activity triggers onPause, which
		// checks this flag to decide whether to stop the BGM.
		isActivityChanging = true;
		mediaPlayer.start();
		CurrentData.readFile();
		Intent intent = new Intent( this, StartActivity.class );
		startActivityForResult( intent, 0 );
	}

	public void clickSub(){
	  if( ifNeedDownLoadMp3() ){
		  return;
	  }

		isActivityChanging = true;
		mediaPlayer.start();
		Intent intent = new Intent( this, SubStoryActivity.class );
		startActivityForResult( intent, 0 );
	}

	/**
	 * Unlike the two story buttons, the menu opens without the ifNeedDownLoadMp3 check.
	 */
	public void clickMenu(){

		isActivityChanging = true;
		mediaPlayer.start();
		Intent intent = new Intent( this, MenuActivity.class );
		// モード指定を渡す 0:start画面から来た 1:メインから
		intent.putExtra( "MENUMODE", 0 );
		startActivityForResult( intent, 0 );

	}
	@Override
	public void onResume(){
		super.onResume();
		// Cleared on every return, so that leaving the app from here stops the BGM in onPause,
		// while opening one of this screen's own children does not.
		isActivityChanging = false;

		CurrentData.startMusic( MainActivity.this, "BG0013.mp3" );

		// 立ち絵
		setHumanImage();

		// しおり補充
		stockSiori();
	}
	@Override
	public void onPause(){
		super.onPause();
		if( !isActivityChanging ){
			CurrentData.stopMusic();
		}
	}
	@Override
	protected void onDestroy(){
		// The click-sound player is created only in onCreate, so this is its single release point.
		mediaPlayer.release();
		super.onDestroy();
	}

	/**
	 * Runs from both onCreate and onResume, so each return to this screen starts a new refill
	 * task.
	 */
	private void stockSiori(){
		AsyncSioriRequest asyncSioriRequest = new AsyncSioriRequest( this );
		// An empty Uri.Builder array is passed because doInBackground ignores its parameters.
		asyncSioriRequest.execute( new Uri.Builder[0] );
	}
	// 中で時間取得するので、メインUIをブロックすべきでない
	public class AsyncSioriRequest extends AsyncTask< Uri.Builder, Void, Integer >{
		private Activity   mainActivity;
		private List< String >   results;
		public  AsyncSioriRequest( Activity mainActivity_ ){
			mainActivity = mainActivity_;
		}

		@Override
		protected Integer doInBackground( Uri.Builder... params ){
			// The result selects the dialog in onPostExecute: 0 means nothing was refilled, 1 and
			// 2 show the refill notice, and any exception is mapped to -2.
			int result = 0;
			try{
				ShopData  sData =  ShopData.getInstance( mainActivity );
				result = sData.updateDaySiori();
			}
			catch( Exception e1 ){
				Log.d( "E", "現在時刻取得できず、しおり補充なし" + e1.getMessage() );
				result = -2;
			}
			return result;
		}

		@Override
		protected void onPostExecute( Integer refillResult ){
			// -2 comes only from the catch in doInBackground. The OK handler is empty, so the
			// button just dismisses the dialog.
			if( refillResult == -2 ){
				// 現在時刻取得不可
			    AlertDialog.Builder builder = new AlertDialog.Builder( mainActivity );
			    builder.setCancelable( true );
			    builder.setTitle( "エラー");
			    builder.setMessage(
			    		"現在時刻が取得できなかったため、しおりを補充しませんでした。\n" +
			    		"ネットワーク接続環境の良い場所で再起動してください。"
			    		);
			    builder.setNegativeButton( "OK", new DialogInterface.OnClickListener() {
			      @Override
			      public void onClick( DialogInterface dialog, int which ){
			      }
			    } );
			    builder.show();
			    return;
			}
			if( refillResult != 0 ){
				// 追加しおりを表示
			    AlertDialog.Builder builder = new AlertDialog.Builder( mainActivity );
			    builder.setCancelable( true );
			    builder.setTitle( "お知らせ");
			    // Values 1 and 2 pick the message text. Only 2 adds the note about the excess
			    // above four being dropped.
			    if( refillResult == 1 ){
			    	builder.setMessage( "しおりを4枚補充しました。" );
			    }
			    if( refillResult == 2 ){
			    	builder.setMessage(
			    			"しおりを4枚補充しました。\n" +
			                "（４枚超えた分は切り捨てられました）" );
			    }
			    builder.setNegativeButton( "はい", new DialogInterface.OnClickListener() {
			      @Override
			      public void onClick( DialogInterface dialog, int which ){
			      }
			    } );
			    builder.show();
			    return;
			}
			else{
				// データ補充なし
				 Log.d( "W", "しおり補充されず" );
			}
		}
	}

	/**
	 * Picks a portrait asset by CurrentData's heroinId. For an id outside the three listed, the
	 * stream stays null, decodeStream returns null and the view is left without an image. An
	 * IOException is swallowed, so the previous image stays.
	 */
	private void setHumanImage(){
		ImageView iv_human = ( ImageView )findViewById( R.id.imageViewHuman );
		// 画像をassetsから取得
		AssetManager as = getResources().getAssets();
		InputStream is = null;
		try{
			CurrentData cData  = CurrentData.getInstance( this );
			if( "CH0002".equals( cData.heroinId ) ){
				is = as.open( "gfx/CH0002_FA_SMILE.png" );
			}
			else if( "CH0003".equals( cData.heroinId ) ){
				is = as.open( "gfx/CH0003_FA_SMILE.png" );
			}
			else if( "CH0004".equals( cData.heroinId ) ){
				is = as.open( "gfx/CH0004_FA_NONE.png" );
			}
			Bitmap bmImg = BitmapFactory.decodeStream( is );
			iv_human.setImageBitmap( bmImg );
			// The null check is needed because no branch may have opened a stream.
			if( is != null ){
				is.close();
			}
		}
		catch( IOException e ){
		}
	}

	/**
	 * RE_START means play from the beginning; MenuActivity passes it up unchanged.
	 */
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ){
		// 「始めからプレイ」
		if( resultCode == Constants.RE_START ){
			Intent intent = new Intent( this, StartActivity.class );
			startActivityForResult( intent, 0 );
		}
	}

	/**
	 * Returns false here, so clickMain and clickSub never return early.
	 */
	public boolean ifNeedDownLoadMp3(){
		return false;
	}


    @Override
    public boolean onKeyDown( int keyCode,KeyEvent event ){
        switch( keyCode ){
            case KeyEvent.KEYCODE_BACK:
            	// 戻るキーは無効
                return false;

            default:
                return super.onKeyDown( keyCode, event );
        }
    }
	/***********************
	 *  お知らせ取得
	 *  ネット接続必要
	 ***********************/
	private void showNews(){
		// Called only from onCreate, so the news is fetched once per activity instance and not on
		// resume.
		AsyncUrlRequest asyncUrlRequest = new AsyncUrlRequest( this );
		asyncUrlRequest.execute( new Uri.Builder[0] );
	}

	public class AsyncUrlRequest extends AsyncTask< Uri.Builder, Void, String >{
		private Activity   mainActivity;
		private List< String >   results;
		public  AsyncUrlRequest( Activity mainActivity_ ){
			mainActivity = mainActivity_;
		}
		@Override
		protected String doInBackground( Uri.Builder... params ){
			// results is created before the network call, so onPostExecute can iterate it even
			// when the read fails. In that case it holds only the lines read before the failure.
			results = new ArrayList< String >();
			// The stream is closed whether the read completes or fails.
			try( InputStream is = new URL( "http://news.example/koicha/news.txt" ).openStream() ){
				// The text is decoded as MS932 and split by readLine into one list entry per line.
				InputStreamReader isr = new InputStreamReader( is, "MS932" );
				BufferedReader in = new BufferedReader( isr );
				String s = null;
				while( (s = in.readLine()) != null ){
					results.add( s );
				}
			}
			catch( IOException e ){
				System.err.println( "http://news.example/koicha/news.txt" + "の読み込みが異常終了" );
			}
			catch( Exception e ){
				System.err.println( "http://news.example/koicha/news.txt" + "の読み込みが異常終了" );
			}
			// The return value is unused. onPostExecute reads the lines from results, which
			// AsyncTask makes visible on the UI thread.
			return null;
		}

		@Override
		protected void onPostExecute( String result ){
			TextView tv_news = (TextView) MainActivity.this.findViewById( R.id.textViewNews );
			tv_news.setRawInputType( InputType.TYPE_TEXT_FLAG_MULTI_LINE );
			// The view is cleared first, and then each line is appended with a trailing newline.
			// Three lines give three newline-terminated rows, and no lines leave the view empty.
			tv_news.setText( "" );
			for( String str : results ){
				tv_news.setText( tv_news.getText() + str + "\n" );
			}
		}
	}
}
