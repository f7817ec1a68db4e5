/*
 * First step of chapter selection: a list of three heroines. Tapping a heroine opens
 * SelectChapterActivity with the matching id in the "HEROIN" extra. Without
 * ShopData.isAllFuncFree, the list is hidden and a shop button and notice are shown instead. The
 * result codes TO_TOP, RE_START and TO_STORY are passed on to this screen's caller, which then
 * closes. Background music starts in onResume and stops in onPause unless isActivityChanging was
 * set just before leaving.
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
 * 章選択画面。キャラクタ選択
 */
public class SelectChapterCharActivity extends Activity {

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_chapter_char);

		// ***** タイトル表示 *****
		TextView textView = (TextView) this.findViewById(R.id.textView);
		Typeface tf = Typeface.createFromAsset(this.getAssets(),
				"font/azuki.ttf");
		textView.setTypeface(tf);
		textView.setTextSize(24);
		textView.setTextColor(Color.parseColor("#a7111111"));

		Button button = (Button) this.findViewById(R.id.buttonReturn);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 画面遷移中フラグをTrueにする。（onPauseで音楽を停止しないように）
				isActivityChanging = true;
				finish();
			}
		});

		// ***** ListViewデータのセット *****
		List<CListItem> list = new ArrayList<CListItem>();
		// Row order fixes the ids in ClickItem: row 0 is CH0002, row 1 is CH0003, row 2 is CH0004.
		// The third argument is the row's image name.
		list.add(new CListItem("シャルロッテの話", "", "CH0002_small"));
		list.add(new CListItem("エリーゼの話", "", "CH0003_small"));
		list.add(new CListItem("メルディの話", "", "CH0004_small"));

		itemArrayAdapterImage adapter = new itemArrayAdapterImage(this,
				R.layout.item_listviewimage, list);
		// ListViewの参照を取得する
		ListView listView = (ListView) this.findViewById(R.id.listView);
		// ListViewにAdapterを設定する
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				ClickItem(view, position);
			}
		});

		// The shop button gets its listener and is made visible only in this branch; in paid mode
		// it is left as the layout defines it.
		if (!ShopData.getInstance(this).isAllFuncFree) {
			// 有料版でなければ、「有料にする」ボタンを出現
			listView.setVisibility(View.INVISIBLE);

			button = (Button) this.findViewById(R.id.buttonGoShop);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ショップ画面への遷移中フラグをTrueにする。（onPauseで音楽を停止しないように）
					isActivityChanging = true;
					// ショップ画面を表示
					Intent intent = new Intent(
							SelectChapterCharActivity.this, ShopActivity.class);
					// onActivityResult acts on only three codes; any other code, including
					// whatever the shop returns, leaves this screen open.
					startActivityForResult(intent, 0);
				}
			});

			button.setVisibility(View.VISIBLE);

			TextView tv;
			tv = (TextView) this.findViewById(R.id.textViewNoFunc);
			tv.setVisibility(View.VISIBLE);
			tv.setTypeface(tf);
			tv.setTextSize(17);

		}

	}

	/** 画面遷移フラグ */
	boolean isActivityChanging = false;

	/**
	 * アイテムがクリックされた時の処理
	 * 
	 * @param view
	 * @param position
	 */
	private void ClickItem(View view, int position) {

		// 音楽を止める
		CurrentData.stopMusic();

		// パラメータチェック
		if (position < 0) {
			return;
		}

		String heroinId;
		// Any position of 2 or more maps to CH0004, so only three rows are expected.
		if (position == 0) {
			heroinId = "CH0002";
		} else if (position == 1) {
			heroinId = "CH0003";
		} else {
			heroinId = "CH0004";
		}

		// 新しい画面を表示
		isActivityChanging = true;
		Intent intent = new Intent(this, SelectChapterActivity.class);
		intent.putExtra("HEROIN", heroinId);
		startActivityForResult(intent, 0);
	}

	/** {@inheritDoc} */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// TO_STORY (save), TO_TOP and RE_START (name change) are forwarded to the caller and close
		// this screen.
		// The flag keeps onPause from stopping music during the switch.
		if (resultCode == Constants.TO_TOP) {
			setResult(resultCode);
			isActivityChanging = true;
			finish();
		} else if (resultCode == Constants.RE_START) {
			// 名前変更画面から戻ってきたときの対処
			setResult(resultCode);
			isActivityChanging = true;
			finish();
		} else if (resultCode == Constants.TO_STORY) {
			// セーブ画面から戻ってきたとき
			setResult(resultCode);
			isActivityChanging = true;
			finish();
		}

	}

	/** {@inheritDoc} */
	@Override
	public void onResume() {
		super.onResume();
		// Reset on each resume, so leaving the app rather than switching screens stops the music.
		isActivityChanging = false;
		CurrentData.startMusic(this, "BG0013.mp3");
	}

	/** {@inheritDoc} */
	@Override
	public void onPause() {
		super.onPause();
		// 別の画面に切り替わる場合以外は音楽を停止する
		if (!isActivityChanging) {
			// Music keeps playing only when a handler set the flag just before leaving.
			CurrentData.stopMusic();
		}
	}
}
