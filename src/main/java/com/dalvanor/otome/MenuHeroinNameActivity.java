/*
 * Lets the player change the heroine's full name and short name, stored on the shared SettingData
 * object and written with saveFile. The commit handler reads both text boxes and stops with a
 * warning dialog if either contains "@". Otherwise it stores both names, uses the full name when
 * the short name is empty, and saves. When the notice dialog's OK is pressed, it sets the result
 * RE_START and closes. The return button closes the screen without setting a result.
 */
package com.dalvanor.otome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import common.Constants;
import common.SettingData;

/**
 * 設定画面
 *
 */
public class MenuHeroinNameActivity extends Activity {

	/** settingData */
	SettingData settingData;
	
	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_heroin_name);
		
		Button button = (Button)this.findViewById(R.id.buttonReturn);
		button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		button = (Button)this.findViewById(R.id.buttonCommit);
		button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ClickCommit();
			}
		});
		

	}
	
	/** OKボタン押下 */
	private void ClickCommit() {
		// The SettingData instance is fetched on each commit, not in onCreate, so the field is
		// only set once the OK button has been pressed.
		settingData = SettingData.getInstance(this);
		
		EditText editText = (EditText)this.findViewById(R.id.editText);
		String name = editText.getText().toString();
		editText = (EditText)this.findViewById(R.id.editTextShort);
		String shortName = editText.getText().toString();
		
		//文字列にセパレータ文字が入ってないかチェック
		if (name.contains("@") || shortName.contains("@")) {
			// The dialog's only button has an empty handler, and the return below ends the commit,
			// so nothing is stored or saved and the screen stays open for editing.
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setCancelable(false);
			adb.setTitle("確認");
			adb.setMessage("名称や愛称に「@」が入っています。\n「@」は使用できません。");
			adb.setNegativeButton(
				"OK",  
			    new DialogInterface.OnClickListener() {
			    	
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			        }
			    }
			);
			adb.show();
			return;
		}
		
		// Both fields are read again from the views; they hold the same text as name and shortName
		// checked above.
		editText = (EditText)this.findViewById(R.id.editText);
		settingData.heroinName = editText.getText().toString();
		editText = (EditText)this.findViewById(R.id.editTextShort);
		settingData.heroinShortName = editText.getText().toString();
		
		// Example: name "Anna" with an empty short-name box stores "Anna" as the short name too.
		if (settingData.heroinShortName == null || "".equals(settingData.heroinShortName)) {
			settingData.heroinShortName = settingData.heroinName;
		}

		// Saved only after both fields are final, so the file never holds a blank short name from
		// this screen.
		settingData.saveFile();
		
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setCancelable(false);
		adb.setTitle("お知らせ");
		adb.setMessage("名前を変更しました。\nストーリー進行中の場合、ストーリー画面に戻ります。");
		adb.setPositiveButton(
			"OK",  
		    new DialogInterface.OnClickListener() {
		    	
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		        	// The chapter screens forward RE_START to their own caller and close as well.
		        	setResult(Constants.RE_START);
	        		finish();
		        }
		    }
		);
		adb.show();
		
	
	}

}
