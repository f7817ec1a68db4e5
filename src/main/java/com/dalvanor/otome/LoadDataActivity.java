/*
 * Builds the load screen. When all functions are unlocked, it reads save slots Data0 to Data9
 * through the shared CurrentData singleton to fill the list. Because that scan reuses the
 * singleton, it then reads back the data that was current before. When locked, the list is hidden
 * and a button leads to ShopActivity, after which this screen closes. The isActivityChanging flag,
 * set before each button exit and on a shop return, tells onPause whether to leave the background
 * music playing.
 */
package com.dalvanor.otome;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import common.CListItem;
import common.Constants;
import common.CurrentData;
import common.ShopData;
import common.itemArrayAdapterImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists save slots Data0 to Data9. Tapping a filled slot loads it into CurrentData and returns
 * RE_START to the caller.
 */
public class LoadDataActivity extends Activity {

    ListView listView;

    CurrentData cData = null;

    //Activity推移中かどうか
	boolean isActivityChanging = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_load_data);

		TextView textViewTitle = (TextView)findViewById(R.id.textViewTitle);
		textViewTitle.setTypeface(Typeface.createFromAsset(this.getAssets(), "font/azuki.ttf"));
		textViewTitle.setTextSize(24);
        textViewTitle.setTextColor(Color.parseColor("#a7111111"));

		// 戻るボタン
		Button button = (Button)findViewById(R.id.buttonReturn);
		button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isActivityChanging = true;
					finish();
				}
			});


		// リストビューにアイテムを追加する
		List<CListItem> items = new ArrayList<CListItem>();


		cData = CurrentData.getInstance(this);

		// Captured before the scan so the earlier data can be read back afterwards: null reads the
		// main save named Data, otherwise the sub-story save of that ID.
		String currentSubId = cData.subStoryId;

		ShopData sData = ShopData.getInstance(this);

		if(sData.isAllFuncFree){
			// Data0～Data9を読み込んで、保存データがあればリストビューに表示
			for(int i = 0; i < 10; i++){
        		String loadPath = "Data" + String.valueOf(i);
        		cData.readFile(loadPath);
        		// A slot counts as filled only when readFile leaves a non-empty saveDate; each
        		// slot adds exactly one row, so the row index equals the slot number.
        		if(cData.saveDate != null && !cData.saveDate.equals("")){
        			items.add(new CListItem("保存日時：" + cData.saveDate, cData.saveSerif, cData.getHeroinImageFileName(), true, 15));
        		}else{
        			items.add(new CListItem("No Data"));
        		}
        	}
		}

		//最後にCurrentDataで、サブストーリーのID情報が保存されていた場合は、再度サブの内容に戻す
		// サブID情報がnullだと、通常のデータを読み込み直す。
		if(currentSubId == null) cData.readFile("Data");
		else cData.readFile(currentSubId);

		itemArrayAdapterImage adapter = new itemArrayAdapterImage(this, R.layout.item_listviewimage , items);


        listView = (ListView)findViewById(R.id.listViewLoad);
        listView.setAdapter(adapter);


        //リストビュー　のアイテムがクリックされたときのイベントリスナーを登録する
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ClickItem(view, position);

			}

        });


		// トランザクションボタン
		Button button2 = (Button)findViewById(R.id.buttonReleaseFunc);
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isActivityChanging = true;
		        Intent intent = new Intent(LoadDataActivity.this,ShopActivity.class);
		    	startActivityForResult(intent, 0);
			}
		});

        // データがすでに読み込みができるなら
        if(ShopData.getInstance(this).isAllFuncFree){
			// The same flag decided whether slots were scanned, so in the locked branch the hidden
			// list is also empty.
			TextView textViewAttention = (TextView)findViewById(R.id.textViewAttention);
			textViewAttention.setVisibility(View.INVISIBLE);
			button2.setVisibility(View.INVISIBLE);
        } else {
        	// 機能が拡張されていない場合は、リストを隠して注意文を表示する
    		LoadDataActivity.this.listView.setVisibility(View.INVISIBLE);

    		TextView textViewAttention = (TextView)findViewById(R.id.textViewAttention);
			//注意文のフォントを、オリジナルに変更する。
			textViewAttention.setTypeface(Typeface.createFromAsset(getAssets(), "font/azuki.ttf"));
    		textViewAttention.setTextSize(18);

        }


	}


	//アイテムがタップされたときの処理を書いておきます
	private void ClickItem(View v, int position){
		if(position<0){
			return;
		}

		//データが何もないときの書式をいれたから、その項目なら何もしない
		CListItem item = (CListItem)listView.getItemAtPosition(position);
		// Matches the placeholder text added for empty slots in onCreate, so tapping an empty row
		// does nothing.
		if( "No Data".equals(item.getText())){
			return;
		}

		// The row position is the slot number; for example, tapping the fourth row loads Data3.
		String loadPath = String.format("Data%d", position);

		// Overwrites the state that onCreate read back with the chosen slot.
		cData.readFile(loadPath);

		// 0:タイトル  1:ループ  2:自分のアクティビティを終了させ、全てのアクティビティ終了→タイトル 3:データロードで復活した場合
		setResult(Constants.RE_START);
        // The caller receives RE_START and resumes from the data just loaded.
        finish();

	}


	/**
	 * ショップ画面から戻ってきたら、この画面を終了する
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Set before finishing so that the onPause that follows leaves the music running.
		isActivityChanging = true;
		this.finish();
	}


	@Override
	public void onPause(){
		super.onPause();//super.onPauseは一番上だよ！
		//別のアクティビティへ移るとき以外は、BGMを止める
		if(!isActivityChanging){
			// Called statically, so the music it stops is held by CurrentData rather than by this
			// screen.
			CurrentData.stopMusic();
		}
	}

}
