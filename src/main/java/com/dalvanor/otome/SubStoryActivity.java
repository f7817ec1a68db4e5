/*
 * Lists the side stories and sends each tap to its story screen. onCreate builds a fixed list of
 * CListItem rows shown through itemArrayAdapterImage. ClickItem maps the tapped position to an
 * action: four rows open SubStoryCharActivity with a STORY index, two rows load a story into the
 * CurrentData singleton and open BaseActivity, and the last row opens a store page. A TO_TOP or
 * RE_START result from those screens is passed back up and closes this screen. Music stops on
 * every pause.
 */
package com.dalvanor.otome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvanor.otome.view.BaseActivity;

import common.CListItem;
import common.Constants;
import common.CurrentData;
import common.ShopData;
import common.itemArrayAdapterImage;

import java.util.ArrayList;
import java.util.List;

public class SubStoryActivity extends Activity {

	private ShopData shopData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub_story);


		TextView title = (TextView)findViewById(R.id.textViewTitle);

		//フォント表示
		Typeface typeface = Typeface.createFromAsset(getAssets(), "font/azuki.ttf");
		title.setTypeface(typeface);
		title.setTextSize(17);
		title.setTextColor(Color.parseColor("#a7111111"));


        Button returnButton = (Button) findViewById(R.id.buttonReturn);
        returnButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });



		//アイテムリスト
		List<CListItem> listItemList = new ArrayList<CListItem>();
		// Row order must match ClickItem's position checks, so inserting or moving a row shifts
		// every branch after it. Row 6 is a blank spacer with no branch, so tapping it does
		// nothing.
		listItemList.add(new CListItem("シャルロッテのエピローグ", "シャルロッテ本編クリア後ストーリー　", "CH0002_small"));
		listItemList.add(new CListItem("エリーゼのエピローグ", "エリーゼ本編クリア後ストーリー", "CH0003_small"));
		listItemList.add(new CListItem("メルディのエピローグ", "メルディ本編クリア後ストーリー", "CH0004_small"));
		listItemList.add(new CListItem("お茶会", "エピローグ以外の120円以上の購入で購読可能"));
		listItemList.add(new CListItem("夢とお酒", "エリーゼ番外編"));
		listItemList.add(new CListItem("エピローグのその後１", "ディルク、クラウツ、カディスエピローグ後ストーリー"));
		listItemList.add(new CListItem("", ""));
		listItemList.add(new CListItem("続編", "コイチャアウル", "next_app"));

		//adapterクラスのインスタンスを生成
		itemArrayAdapterImage adapter = new itemArrayAdapterImage(this, R.layout.item_listviewimage, listItemList);

		ListView list = (ListView)findViewById(R.id.listViewSubStory);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ClickItem(view, position);
			}
		});

		// Taps are handled on the UI thread after onCreate returns, so this is set before
		// ClickItem can read it.
		shopData = ShopData.getInstance(this);

	}

	private void ClickItem(View view, int position) {
		if(position < 0){
			return;
		}
		if (position == 0){
			// Positions 0, 1, 2 and 5 open the same screen and differ only in STORY, which is 0,
			// 1, 2 and 3 in that order.
			Intent intent = new Intent(SubStoryActivity.this, SubStoryCharActivity.class);
			intent.putExtra("STORY", 0);
			startActivityForResult(intent, 0);
		}else if (position == 1){
			Intent intent = new Intent(SubStoryActivity.this, SubStoryCharActivity.class);
			intent.putExtra("STORY", 1);
			startActivityForResult(intent, 0);
		}else if (position == 2){
			Intent intent = new Intent(SubStoryActivity.this, SubStoryCharActivity.class);
			intent.putExtra("STORY", 2);
			startActivityForResult(intent, 0);
		}else if (position == 3){		//お茶会
			// The tea-party story needs the purchase flag. Without it a notice is shown that
			// cannot be cancelled, and its OK button only closes it.
			if(!shopData.isBuy){
				AlertDialog.Builder dialog2 = new AlertDialog.Builder(this);
				dialog2.setCancelable(false);
				dialog2.setTitle("お知らせ");
				dialog2.setMessage("ショップ画面で120円以上のアイテム購入すると、本ストーリーが読めるようになります。");
				dialog2.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

				dialog2.show();
				return;
			}

			//ストーリーロード
			CurrentData currentData = CurrentData.getInstance(this);

			CurrentData.stopMusic();

			currentData.subStoryId = "substory_c_0000";
			currentData.readFile(currentData.subStoryId);	//別途ロードにすること
			// Assigned again after readFile, so the id holds this value whatever readFile left in
			// it.
			currentData.subStoryId = "substory_c_0000";
	    	// Heroine, scene and item index get defaults only when no heroine is set; otherwise
	    	// the current values are kept. Position 4 does the same with CH0003.
	    	if(currentData.heroinId == null){
	    		currentData.heroinId = "CH0002";
				currentData.currentSceanId = "TE00001";
	    		currentData.currentItemIndex = 0;
	    	}

	    	Intent intent = new Intent(SubStoryActivity.this, BaseActivity.class);
			startActivityForResult(intent, 0);

		}else if (position == 4){
			//ストーリーロード
			CurrentData currentData = CurrentData.getInstance(this);

			CurrentData.stopMusic();

			currentData.subStoryId = "substory_e_0001";
			currentData.readFile(currentData.subStoryId);	//別途ロードにすること
			currentData.subStoryId = "substory_e_0001";
	    	if(currentData.heroinId == null){
	    		currentData.heroinId = "CH0003";
				currentData.currentSceanId = "TE00001";
	    		currentData.currentItemIndex = 0;
	    	}

	    	Intent intent = new Intent(SubStoryActivity.this, BaseActivity.class);
			startActivityForResult(intent, 0);


		}else if (position == 5){
			Intent intent = new Intent(SubStoryActivity.this, SubStoryCharActivity.class);
			intent.putExtra("STORY", 3);
			startActivityForResult(intent, 0);
		}else if (position == 7){ //続編
			try {
				// Tries the store app's market URI first. If no activity handles it, it falls back
				// to the web page for the same id.
				startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=com.dalvanor.otomeaulu")));
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id=com.dalvanor.otomeaulu")));
			}
		}
	}


	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,final Intent data) {

		// Both codes are passed back unchanged and close this screen, so the caller can keep
		// unwinding; any other code leaves the list open.
		if(resultCode == Constants.TO_TOP){
			setResult(resultCode);
			finish();
		}else if(resultCode == Constants.RE_START){
			setResult(resultCode);
			finish();
		}

	}


	@Override
	public void onPause(){
		super.onPause();

		// Unlike the settings screens there is no flag here, so music stops on every pause,
		// including when a story screen opens.
		CurrentData.stopMusic();

	}
}
