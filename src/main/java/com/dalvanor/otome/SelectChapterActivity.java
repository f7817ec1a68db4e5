/*
 * Lists the scenes of one heroine's story and starts play from the chosen scene. The heroine id
 * comes from the "HEROIN" extra. It is put on the shared CurrentData only while the Story is built
 * and is then restored. Rows are the scenes that ClearData marks as played, or every scene in
 * debug mode, with extra detail in the row text. A click resets and saves CurrentData for that
 * heroine and scene, then opens BaseActivity. Results TO_TOP and RE_START are passed up, and
 * TO_MENU only closes. Music starts in onResume and stops in onPause unless isActivityChanging was
 * set.
 */
package com.dalvanor.otome;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvanor.otome.data.Story;
import com.dalvanor.otome.data.base.BaseScean;
import com.dalvanor.otome.data.talk.Talk;
import com.dalvanor.otome.view.BaseActivity;

import common.CListItem;
import common.ClearData;
import common.Constants;
import common.CurrentData;
import common.ItemArrayAdapter;
import common.SettingData;

import java.util.ArrayList;
import java.util.List;

/**
 * 章選択画面。
 */
public class SelectChapterActivity extends Activity {

	/** 現在選択しているヒロインのID。 */
	String heroinId;

	/** リスト */
	List<CListItem> list;

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_chapter);

		// 渡されたキャラクタを取り出す。
		heroinId = this.getIntent().getStringExtra("HEROIN");

		// ***** タイトル表示 *****
		TextView textView = (TextView) this.findViewById(R.id.textView);
		Typeface tf = Typeface.createFromAsset(this.getAssets(), "font/azuki.ttf");
		textView.setTypeface(tf);
		textView.setTextSize(24);
		textView.setTextColor(Color.parseColor("#a7111111"));

		// データ参照できるようにシングルトンClearDataオブジェクトを起動
		CurrentData currentData = CurrentData.getInstance(this);
		ClearData clearData = ClearData.getInstance(this);
		// The heroine id is set on the shared CurrentData only around the Story construction below
		// and then restored, so CurrentData keeps its earlier heroine after this screen loads.
		SettingData settingData = SettingData.getInstance(this);

		Button button = (Button) this.findViewById(R.id.buttonReturn);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 画面遷移中フラグをTrueにする。（onPauseで音楽を停止しないように）
				isActivityChanging = true;
				finish();
			}
		});

		// 現在のデータ（CurrentData）を一時保存
		String tempHeroinId = currentData.heroinId;
		// 描画するキャラクタのデータを取り込む
		currentData.heroinId = this.heroinId;
		// ストーリーのデータをロードする。
		Story story = new Story(this);
		// 現在のデータ（CurrentData）を元に戻す
		currentData.heroinId = tempHeroinId;

		// ***** ListViewデータのセット *****
		// アイテムを追加します
		list = new ArrayList<CListItem>();

		// One builder is reused for every row and cleared with setLength(0) before each scene.
		StringBuilder sb = new StringBuilder();
		// i numbers the rows in debug text; a scene whose id starts with "TS" is counted and then
		// uncounted. Example: ids A, TS1, B show 1, 2, 2.
		int i = 0;
		for (String sceanId : story.getSceanIdList()) {
			// The debug flag lists every scene, played or not.
			if (clearData.existScene(this.heroinId, sceanId) || settingData.isDebugMode) { // 既プレイ
				sb.setLength(0);
				BaseScean scean = story.getScean(sceanId);
				i++;
				// Debug row text: an optional " NOSIORI " marker, a 3-wide number, "/", the id, ":
				// ", the line count (Talk scenes only), then " (title ) next:" with the next scene
				// id and the file name.
				if (settingData.isDebugMode) {
					if (scean.isNoSiori){
						sb.append(" NOSIORI ");
					}
					sb.append(String.format("%1$3d", i));
					sb.append("/");
					sb.append(scean.sceanId);
					sb.append(": ");
					if (scean instanceof Talk) {
						sb.append(String.format("%1$3d", ((Talk)scean).countSerif));
					}
					sb.append(" (");
					sb.append(scean.title);
					sb.append(" ) next:");
					sb.append(scean.nextSceneId);
					sb.append(" ");
					sb.append(scean.fileName);
					if (sceanId != null && sceanId.startsWith("TS")) {
						i--;
					}
				} else {
					// Outside debug mode, "TS" scenes get no row at all.
					if (sceanId != null && sceanId.startsWith("TS")) {
						i--;
						continue;
					}
					sb.append(scean.title);
				}
				// Outside debug mode isNoSiori scenes are dropped, after i has already counted them.
				if (scean.isNoSiori && !settingData.isDebugMode) {
					continue;
				}

				Log.d("d", sb.toString());

				CListItem item = new CListItem(sb.toString());
				// The tag carries the scene id that ClickItem reads back with list.get(position);
				// positions match because the adapter shows this same list.
				item.setTag(sceanId);
				list.add(item);
			}
		}
		ItemArrayAdapter adapter = new ItemArrayAdapter(this,
				R.layout.item_listview, list);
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
	}

	/** 画面遷移中フラグ */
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

		// CurrentData is a shared object, so the fields set below replace whatever progress it
		// held.
		CurrentData cData = CurrentData.getInstance(this);
		cData.heroinId = heroinId;
		// 保存されたデータをすべて削除　最後に選んだ項目だけ残したい
		cData.deleteDataExceptLastFlag();
		// 最後に選んだ項目をコピー
		cData.copyLastFlag();
		// 選択したシーンから開始する
		cData.currentSceanId = list.get(position).getTag();
		// The item index is reset to -1 before the save, so the started scene does not begin with
		// an item index left from earlier progress.
		cData.currentItemIndex = -1; // 項目選択状況
		// 現在のデータを保存
		cData.heroinId = heroinId;
		// Written only after the heroine, scene and item index are set, so the file holds the new
		// starting point before BaseActivity opens.
		cData.saveFile();

		// 新しい画面を表示
		Intent intent = new Intent(this, BaseActivity.class);
		// Started for a result so onActivityResult receives the code BaseActivity finishes with.
		startActivityForResult(intent, 0);
	}

	/** {@inheritDoc} */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// TO_TOP and RE_START are passed up unchanged so every chapter screen above closes in turn.
		if (resultCode == Constants.TO_TOP) {
			setResult(resultCode);
			finish();
		} else if (resultCode == Constants.RE_START) {
			// 名前変更画面から戻ってきたときの対処
			setResult(resultCode);
			finish();
		} else if (resultCode == Constants.TO_MENU) {
			// TO_MENU closes this screen without setting a result, so the heroine screen below
			// stays open; any other code leaves this list showing.
			finish();
		}

	}

	/** {@inheritDoc} */
	@Override
	public void onResume() {
		super.onResume();
		// Cleared on each resume, so a later pause that is not a screen switch stops the music.
		isActivityChanging = false;
		CurrentData.startMusic(this, "BG0013.mp3");
	}

	/** {@inheritDoc} */
	@Override
	public void onPause() {
		super.onPause();
		// 別の画面に切り替わる場合以外は音楽を停止する
		if (!isActivityChanging) {
			// Music keeps playing only when a button handler set the flag just before leaving.
			CurrentData.stopMusic();
		}
	}
}
