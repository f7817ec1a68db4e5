/*
 * Shows ten save slots and writes the current story progress into one of them. The shared
 * CurrentData object is used both to read each slot file "Data0" to "Data9" for the list rows and
 * to hold the progress that gets saved. For that reason, onCreate reloads the in-progress file
 * after the loop. The slot list is filled and shown only when ShopData.isAllFuncFree is true;
 * otherwise the list is hidden and the shop notice and button stay visible. A completed save ends
 * with the result TO_STORY, and any result from the shop closes this screen.
 */
package com.dalvanor.otome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
 * セーブデータ選択画面
 */
public class SaveDataActivity extends Activity {

	/** ListView */
	ListView listView;

	/** CurrentDataデータ */
	CurrentData cData = null;

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_save_data);

		// ***** タイトル表示 *****
		TextView textView = (TextView) this.findViewById(R.id.textViewSaveTitle);
		Typeface tf = Typeface.createFromAsset(this.getAssets(),
				"font/azuki.ttf");
		textView.setTypeface(tf);
		textView.setTextSize(24);
		textView.setTextColor(Color.parseColor("#a7111111"));

		Button button = (Button) this.findViewById(R.id.buttonReturnSave);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// データ表示
		List<CListItem> objects = new ArrayList<CListItem>();

		// cData is the shared CurrentData object, so each readFile in the loop below overwrites
		// its fields.
		cData = CurrentData.getInstance(this);
		String subStoryId = cData.subStoryId;

		// 有料版の場合、データを読み取る
		if (ShopData.getInstance(this).isAllFuncFree) {
			// データ読み取り処理
			for (int i = 0; i < 10; i++) {
				// Rows are added in slot order, so a row's list position equals its slot number
				// (row 3 is "Data3").
				String dataName = "Data" + String.valueOf(i);
				cData.readFile(dataName);
				// A slot counts as empty when saveDate is null or empty; its row text "No Data" is
				// what ClickItem later tests to find empty slots.
				if (cData.saveDate == null || cData.saveDate.equals("")) {
					// データがない場合の処理
					objects.add(new CListItem("No Data"));
				} else {
					// データがある
					objects.add(new CListItem("保存日時：" + cData.saveDate,
							cData.saveSerif, cData.getHeroinImageFileName(),
							true, 15));
				}
			}
		}

		// データの入れなおし
		if (subStoryId == null) {
			// This must run after the loop: otherwise cData would still hold "Data9" and a save
			// would copy that slot instead of the current progress. It runs in both free and paid
			// mode.
			cData.readFile("Data");
		} else {
			cData.readFile(subStoryId);
		}

		// リストのセット
		itemArrayAdapterImage adapter = new itemArrayAdapterImage(this,
				R.layout.item_listviewimage, objects);

		// ListViewを取得
		listView = (ListView) this.findViewById(R.id.listViewSave);
		listView.setAdapter(adapter);
		// クリックされた時のリスナ
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				ClickItem(view, position);
			}
		});
		button = (Button) this.findViewById(R.id.buttonReleaseFunc);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ショップ画面を表示
				Intent intent = new Intent(SaveDataActivity.this,
						ShopActivity.class);
				startActivityForResult(intent, 0);
			}
		});

		// In free mode objects stays empty and the list is hidden, so ClickItem is reached only in
		// paid mode with all ten rows present.
		if (ShopData.getInstance(this).isAllFuncFree) {
			// 有料版になっているので、「有料にする」ボタンとテキストは消す
			TextView tv;
			tv = (TextView) this.findViewById(R.id.textViewAttention);
			tv.setVisibility(View.INVISIBLE);
			button.setVisibility(View.INVISIBLE);
		} else {
			// 無料版の場合は、リストのほう見えなくする。
			listView.setVisibility(View.INVISIBLE);
			TextView tv;
			tv = (TextView) this.findViewById(R.id.textViewAttention);
			tv.setTypeface(tf);
			tv.setTextSize(18);

		}

	}

	/**
	 * アイテムがクリックされた時の処理
	 */
	private void ClickItem(View view, int position) {

		// Negative positions are ignored.
		if (position < 0) {
			return;
		}

		if ("No Data".equals(((CListItem) listView.getItemAtPosition(position))
				.getText())) {
			// Tapping any empty row saves into the first empty slot, not the tapped one. Example:
			// with slots 0 and 2 empty, tapping row 2 writes "Data0". The tapped row is itself "No
			// Data", so the loop always finds a slot at or before it.
			int num = 0;
			// "No Data"項目の場合、通常のセーブ処理をする
			for (int j = 0; j < 10; j++) {
				if ("No Data".equals(((CListItem) listView
						.getItemAtPosition(j)).getText())) {
					num = j;
					break;
				}
			}
			// String.format builds the same "Data" plus slot number name as the loading loop.
			cData.saveFile(String.format("Data%d", num));

			// セーブ完了ダイアログ
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setCancelable(false);
			adb.setTitle("確認");
			adb.setMessage("セーブできました。ストーリー画面に戻ります。");
			adb.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// TO_STORY is the code SelectChapterCharActivity treats as a return
							// from the save screen.
							setResult(Constants.TO_STORY);
							finish();
						}
					});
			adb.show();
		} else {

			// "No Data以外"項目の場合、上書きしていい？
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setCancelable(false);
			adb.setTitle("確認");
			adb.setMessage("すでにあるデータを上書きして保存しますか？");
			// An occupied slot is overwritten only after "はい"; the clicked position is used
			// directly as the slot number.
			adb.setPositiveButton("はい",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 上書き処理
							cData.saveFile(String.format("Data%d", position));

							AlertDialog.Builder adb = new AlertDialog.Builder(
									SaveDataActivity.this);
							adb.setCancelable(false);
							adb.setTitle("確認");
							adb.setMessage("セーブできました。ストーリー画面に戻ります。");
							adb.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											setResult(Constants.TO_STORY);
											finish();
										}
									});
							adb.show();
						}
					});
			// Cancel only closes the dialog; the slot and this screen are left as they were.
			adb.setNegativeButton("キャンセル",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			adb.show();
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from the shop closes this screen without setting a result.
		finish();
	}

}
