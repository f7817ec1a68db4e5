/*
 * Shows a fixed special-thanks layout whose return button closes the screen. Music follows the
 * same rule as the settings screen: it starts on resume and stops on pause, unless the return
 * button set isActivityChanging first.
 */
package com.dalvanor.otome;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import common.CurrentData;

public class Setting_SpecialThanksActivity extends Activity {

	boolean isActivityChanging = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_specialthanks);


        Button returnButton = (Button) findViewById(R.id.buttonReturn);
        returnButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Keeps the music running through the close that follows.
            	isActivityChanging = true;
                finish();
            }
        });

	}



	//==============================================
	// ライフサイクル
	//==============================================
	@Override
	public void onResume(){
		super.onResume();
		isActivityChanging = false;
		CurrentData.startMusic(this, "BG0013.mp3");
	}

	@Override
	public void onPause(){
		super.onPause();

		if(isActivityChanging == false){
			CurrentData.stopMusic();
		}

	}

}
