/*
 * Lets the player change saved settings and open the heroine-name screen, and gates a debug-mode
 * switch and a promo-code unlock behind two strings fetched in the background. onCreate reads the
 * SettingData singleton and shows its flags in the radio buttons. Each radio group is wired so
 * that a change writes its flag and calls saveFile straight away. getServerPass starts an
 * AsyncUrlRequest that fills passDebug and passPromo, and the debug and promo handlers compare the
 * shared EditText against those fields when the user acts. Music starts in onResume and stops in
 * onPause, unless the return button has set isActivityChanging.
 */
package com.dalvanor.otome;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import common.Constants;
import common.CurrentData;
import common.SettingData;
import common.ShopData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class SettingActivity extends Activity {

	//データ
	SettingData settingData = null;
	ShopData shopData = null;

	/**
	 * True only between a tap on the return button and the next onResume; it tells onPause to
	 * leave the music playing.
	 */
	boolean isActivityChanging = false;

	/**
	 * Both are written by AsyncUrlRequest on a background thread. Each ends up holding the last
	 * line of its downloaded file, or keeps its initial value if that download fails.
	 */
	private String passPromo = "";
	private String passDebug = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);


		//セーブデータ読み込み
		settingData = SettingData.getInstance(this);

        Button returnButton = (Button) findViewById(R.id.buttonReturn);
        returnButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Set before finish so that the onPause which follows skips stopMusic.
            	isActivityChanging = true;
                finish();
            }
        });


		TextView title = (TextView)findViewById(R.id.textViewTitle);

		//フォント表示
		Typeface typeface = Typeface.createFromAsset(getAssets(), "font/azuki.ttf");
		title.setTypeface(typeface);
		title.setTextSize(24);
		title.setTextColor(Color.parseColor("#a7111111"));


	    Button changeHeroinButton = (Button) findViewById(R.id.buttonChangeHeroinName);
	    changeHeroinButton.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	            // Uses request code 0. onActivityResult checks only the result code, so a RE_START
	            // from the name screen closes this screen too.
	            Intent i = new Intent(SettingActivity.this, MenuHeroinNameActivity.class);
	            //ヒロインメニューへ
	            startActivityForResult(i, 0);
	        }
	    });


	    ((RadioButton)findViewById(R.id.radioButtonShow)).setChecked(!settingData.isSceneChangeSkip);
	    ((RadioButton)findViewById(R.id.radioButtonHide)).setChecked( settingData.isSceneChangeSkip);


	    ((RadioButton)findViewById(R.id.radioButtonEriShow)).setChecked(settingData.isUseEriForce);
	    ((RadioButton)findViewById(R.id.radioButtonEriHide)).setChecked(!settingData.isUseEriForce);


	    // The initial checks are set before any listener is attached, so showing the saved state
	    // does not trigger a save.
	    RadioGroup sceneRadio = (RadioGroup)findViewById(R.id.radioGroup);
	    sceneRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	        @Override
	        public void onCheckedChanged(RadioGroup group, int checkedId) {
	        	if(checkedId == R.id.radioButtonShow){
	        		settingData.isSceneChangeSkip=false;
		    		settingData.saveFile();
	        	}else {
	        		settingData.isSceneChangeSkip=true;
		    		settingData.saveFile();
				}
	        }
	    });


	    RadioGroup useEriForceRadio = (RadioGroup)findViewById(R.id.radioGroupEri);
	    useEriForceRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	        @Override
	        public void onCheckedChanged(RadioGroup group, int checkedId) {
	        	if(checkedId == R.id.radioButtonEriShow){
	        		settingData.isUseEriForce=true;
		    		settingData.saveFile();
	        	}else {
	        		settingData.isUseEriForce=false;
		    		settingData.saveFile();
				}
	        }
	    });


	    // The fetch is not awaited. The handlers below read the fields whenever they are tapped,
	    // so a tap before the fetch finishes compares against the fields' initial values.
	    getServerPass();


        ((RadioButton)findViewById(R.id.radioButton)).setChecked(!settingData.isDebugMode);
        ((RadioButton)findViewById(R.id.radioButton2)).setChecked( settingData.isDebugMode);

        final RadioGroup debugRadio = (RadioGroup)findViewById(R.id.radioGroupDebug);
        debugRadio.setVisibility(View.VISIBLE);

		debugRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	        @Override
	        public void onCheckedChanged(RadioGroup group, int checkedId) {
	        	EditText edit = (EditText)findViewById(R.id.editText);

	        	// 入力がパスワードと一致しなければデバッグモードを解除
	        	if(edit.getText().toString().equals("") || !edit.getText().toString().equals(passDebug)){
	        		settingData.isDebugMode = false;
	        		((RadioButton)findViewById(R.id.radioButton)).setChecked(true);
	            	return;
	            }

	        	// Reached only when the typed text equals passDebug; the chosen button then sets
	        	// the flag and it is saved.
	        	if(checkedId == R.id.radioButton){
	        		settingData.isDebugMode = false;
	        		settingData.saveFile();
	        	}else {
	        		settingData.isDebugMode = true;
	        		settingData.saveFile();
				}

	        }
	    });


		Button goShopButton = (Button) findViewById(R.id.buttonPromoCode);
		shopData = ShopData.getInstance(this);

		goShopButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View data) {
	        	EditText edit = (EditText)findViewById(R.id.editText);
	        	if(edit.getText().toString().equals("")){
	        		return;
	        	}

	        	// A match sets all three Siori flags at once and saves them. A mismatch does
	        	// nothing and shows no message.
	        	if(edit.getText().toString().equals(passPromo)){
	        		shopData.isEriSiori = true;
	        		shopData.isSharuSiori = true;
	        		shopData.isMeruSiori = true;
	    			shopData.saveFile();
	            }
	        }
	    });
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,final Intent data) {

		// Passes RE_START back to the caller and closes, so a restart request unwinds every screen
		// in the chain; other result codes leave this screen open.
		if(resultCode == Constants.RE_START){
			setResult(resultCode);
			finish();
		}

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

		// Music stops on any other pause, including when the heroine-name screen opens, because
		// that path does not set the flag.
		if(isActivityChanging == false){
			CurrentData.stopMusic();
		}

	}

	private void getServerPass() {
	    new AsyncUrlRequest(this).execute();
	}

	public class AsyncUrlRequest extends AsyncTask<Uri.Builder, Void, String> {
	    private Activity settingActivity;

		public AsyncUrlRequest(Activity settingActivity) {
			this.settingActivity = settingActivity;
		}

		@Override
		protected String doInBackground(Uri.Builder... params) {
			String text;

			try {
	   			// Each file has its own try block, so a failure reading the first file still lets
	   			// the second be fetched. The params passed to the task are ignored.
	   			URL url = new URL("https://files.example/koicha/passDebug.txt");
			    InputStream is = url.openStream();  // throws an IOException
			    // The bytes are decoded as MS932. The loop overwrites the field once per line, so
			    // a file with the lines "a" then "b" leaves "b".
			    InputStreamReader isr = new InputStreamReader(is,"MS932");
			    BufferedReader br = new BufferedReader(isr);
			    while((text = br.readLine()) != null) {
			    	passDebug = text;
			    }
			} catch (IOException ioe) {
			    System.err.println("https://files.example/koicha/passDebug.txt" + "の読み込みが異常終了");
			} catch(Exception e){
				System.err.println("https://files.example/koicha/passDebug.txt" + "の読み込みが異常終了");
			}


			try {
	   			URL url = new URL("https://files.example/koicha/passPromo.txt");
			    InputStream is = url.openStream();  // throws an IOException
			    InputStreamReader isr = new InputStreamReader(is,"MS932");
			    BufferedReader br = new BufferedReader(isr);
			    while((text = br.readLine()) != null) {
			    	passPromo = text;
			    }
			} catch (IOException ioe) {
			    System.err.println("https://files.example/koicha/passPromo.txt" + "の読み込みが異常終了");
			} catch(Exception e){
				System.err.println("https://files.example/koicha/passPromo.txt" + "の読み込みが異常終了");
			}


	        // The result is always null and onPostExecute does nothing; the two fields are the
	        // task's only output.
	        return null;
		}

		@Override
		protected void onPostExecute(String asyncResult) {
		}
	}

}
