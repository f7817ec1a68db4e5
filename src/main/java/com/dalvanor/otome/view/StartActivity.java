/*
 * Character selection screen: each of three buttons plays a click sound, stores a heroine id in
 * the shared CurrentData and opens BaseActivity for a result. When an id is already stored, the
 * screen skips its layout and opens the story straight away. Result codes returned from the story
 * decide whether this screen closes as well.
 */
package com.dalvanor.otome.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.dalvanor.otome.R;

import common.Constants;
import common.CurrentData;

import java.io.IOException;

// キャラクター選択Activity
public class StartActivity extends Activity {

	MediaPlayer mediaPlayer;
	public StartActivity(){
	}
	
	private CurrentData cData = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 共通データ
		cData = CurrentData.getInstance(this);
		// Returning here leaves this instance with no layout, buttons or media player.
		if(cData.heroinId != null){
			StartStory();
			return;
		}

		setContentView(R.layout.activity_main_charactor_select);

		ImageButton imgButton = (ImageButton)findViewById(R.id.imageButtonSharuStart);
		imgButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ClickItem("CH0002");
			}
		});

		ImageButton imgButton2 = (ImageButton)findViewById(R.id.imageButtonErizeStart);
		imgButton2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ClickItem("CH0003");
			}
		});

		ImageButton imgButton3 = (ImageButton)findViewById(R.id.imageButtonMeruStart);
		imgButton3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ClickItem("CH0004");
			}
		});
		
		// The player is prepared once, synchronously, and reused for every click; an IOException
		// is only printed.
		mediaPlayer = new MediaPlayer();
		try{
			//assetsフォルダからスタートスクリーン選択時鳴らす音（BUTTON.mp3）を読み込む
			AssetFileDescriptor afd = getAssets().openFd("music/BUTTON.mp3");
			mediaPlayer.setDataSource(afd.getFileDescriptor(),
	                                  afd.getStartOffset(),
	                                  afd.getLength());
			afd.close();
			mediaPlayer.prepare();
        }catch(IOException e){
        	e.printStackTrace();
        }
     }

	private void StartStory(){
		// 曲を止める
		CurrentData.stopMusic();
		// ストーリ画面へ
		Intent intent = new Intent(this, BaseActivity.class);
		// onActivityResult ignores the request code 0 and acts on the result code alone.
		startActivityForResult(intent, 0);
	}
	private void ClickItem(String heroin)
	{
		// The id is set before StartStory, which stops the shared music and then opens the story.
		mediaPlayer.start();
		cData.heroinId = heroin;
		StartStory();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}
	@Override
	public void onPause()
	{
		super.onPause();
		// Shared music stops whenever this screen leaves the foreground, including when the story
		// opens over it.
		CurrentData.stopMusic();
	}
	@Override
	protected void onDestroy()
	{
		// No player is made when a heroine is already chosen.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent i)
	{
		// TO_TOP and RE_START pass up and close this screen. Any other code leaves character selection
		// open.
		if( resultCode == Constants.TO_TOP )
        {
	        setResult(resultCode);
	        finish();
        }
		else if( resultCode == Constants.RE_START )
        {
	        setResult(resultCode);
	        finish();
        }
	}
}
