/*
 * Lists one story's epilogue episodes and handles taps on them. An owned episode loads its script
 * into the shared CurrentData and opens BaseActivity. An unowned one goes through a confirm dialog
 * and an in-app billing purchase, and the last row opens a help page in FaqActivity. The "STORY"
 * extra picks one of four row layouts in onCreate, and ClickItem must mirror that layout through
 * its blankRow value. The billing service is bound in onCreate and unbound in onDestroy. Purchases
 * come back through onActivityResult with request code 1001, where get marks the SKU as owned in
 * ShopData, saves it, and the activity finishes with Constants.TO_STORY.
 */
package com.dalvanor.otome;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.dalvanor.otome.view.BaseActivity;

import common.CListItem;
import common.Constants;
import common.CurrentData;
import common.ShopData;
import common.itemArrayAdapterImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubStoryCharActivity extends Activity {

	/**
	 * ShopData singleton holding the per-episode ownership flags; onCreate reads them to build
	 * rows, ClickItem reads them to gate taps, and get writes them after a purchase.
	 */
	ShopData sData;
	/**
	 * Story index from the "STORY" extra (0 when absent); it selects both the row list in onCreate
	 * and the position mapping in ClickItem.
	 */
	int story;
	/**
	 * Null until onServiceConnected runs and again after a disconnect; buy calls it inside a try
	 * block whose catch only logs.
	 */
	IInAppBillingService billingService;
	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			billingService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			billingService = IInAppBillingService.Stub.asInterface(service);
		}
	};

	/**
	 * Product SKUs passed to the billing service and matched in get; each one corresponds to
	 * exactly one ShopData flag.
	 */
	String isEpiS01 = "com.dalvanor.otome.isepis01";
	String isEpiS02 = "com.dalvanor.otome.isepis02";
	String isEpiS03 = "com.dalvanor.otome.isepis03";
	String isEpiE01 = "com.dalvanor.otome.isepie01";
	String isEpiE02 = "com.dalvanor.otome.isepie02";
	String isEpiSonogo1S02 = "com.dalvanor.otome.isepisonogo1s02";
	String isEpiSonogo1E02 = "com.dalvanor.otome.isepisonogo1e02";
	String isEpiSonogo1M01 = "com.dalvanor.otome.isepisonogo1m01";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sub_story_char);
		TextView textViewTitle = (TextView) this.findViewById(R.id.textViewTitle2);
		Typeface face = Typeface.createFromAsset(this.getAssets(), "font/azuki.ttf");
		textViewTitle.setTypeface(face);
		textViewTitle.setTextSize(17);
		textViewTitle.setTextColor(Color.parseColor("#a7111111"));

		Button buttonReturn = (Button) this.findViewById(R.id.buttonReturn);
		buttonReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		List<CListItem> itemList = new ArrayList<CListItem>();
		sData = ShopData.getInstance(this);
		Intent intent = this.getIntent();
		// A missing extra yields 0, so the first story's list is shown.
		story = intent.getIntExtra("STORY", 0);

		// Each branch appends its episode rows, then an empty row and a help row, and the number
		// of episode rows must equal blankRow in ClickItem. Example: story 0 puts episodes at 0-2,
		// the blank at 3 and help at 4.
		if (story == 0) {
			itemList.add(new CListItem("エド編",
					"（俺は、シャルロッテを守りたい）\n自分の信念とシャルロッテへの気持ちの間で揺らぎ……",
					null, false, !sData.isEpiS01));
			itemList.add(new CListItem("ディルク編",
					"「君は、僕に振られるために付き合ったんだね」\n付き合った本当の理由を知られた時、シャルロッテは……",
					null, false, !sData.isEpiS02));
			itemList.add(new CListItem("X編",
					"「異性だって意識してるの、私だけ」\nシャルロッテは次第に不安になり……",
					null, false, !sData.isEpiS03));
			itemList.add(new CListItem("", "", null, false, false));
			itemList.add(new CListItem("エピローグについて", "", null, false, false));
		} else if (story == 1) {
			itemList.add(new CListItem("ヴォルフ編",
					"「俺から逃げられると思ってたのか？」\n眠るヴォルフが呟いた女性の名前を聞いたエリーゼは……",
					null, false, !sData.isEpiE01));
			itemList.add(new CListItem("クラウツ編",
					"「君が僕と２人きりで留守番は嫌だろうと思って」\n気づけば、なぜか２人で旅行をすることになり……",
					null, false, !sData.isEpiE02));
			itemList.add(new CListItem("", "", null, false, false));
			itemList.add(new CListItem("エピローグについて", "", null, false, false));
		} else if (story == 2) {
			// Story 2's only episode passes false instead of an ownership flag, and ClickItem
			// opens it without any purchase check.
			itemList.add(new CListItem("カディス編",
					"「もうたくさんなんだ。メルに避けられるのは……」\n女性と２人で歩いているカディスを見て、メルディは……",
					null, false, false));
			itemList.add(new CListItem("", "", null, false, false));
			itemList.add(new CListItem("エピローグについて", "", null, false, false));
		} else if (story == 3) {
			itemList.add(new CListItem("ディルク編", "ディルク編のエピローグ後ストーリーです。",
					null, false, !sData.isEpiSonogo1S02));
			itemList.add(new CListItem("クラウツ編", "クラウツ編のエピローグ後ストーリーです。",
					null, false, !sData.isEpiSonogo1E02));
			itemList.add(new CListItem("カディス編", "カディス編のエピローグ後ストーリーです。",
					null, false, !sData.isEpiSonogo1M01));
			itemList.add(new CListItem("", "", null, false, false));
			itemList.add(new CListItem("エピローグ後のその後１", "", null, false, false));
		}

		itemArrayAdapterImage adapter = new itemArrayAdapterImage(this,
				R.layout.item_listviewimage, itemList);
		ListView listView = (ListView) this.findViewById(R.id.listViewSubStoryChar);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long longId) {
				ClickItem(v, position);
			}
		});

		// Binds to the Play Store billing service by action plus package; the bind is asynchronous
		// and the binder arrives through mServiceConn.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		this.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Maps a tapped position to a script id, hero id and start scene, diverting to purchase or
	 * help rows where needed.
	 */
	private void ClickItem(View v, int position) {

		CurrentData cData = CurrentData.getInstance(this);
		if (position < 0) {
			return;
		}
		// Music stops on every tap with a valid position, including purchase prompts and blank or
		// help rows.
		CurrentData.stopMusic();

		String sub = null;
		String hero = null;
		String scene = null;
		// 空行の位置（その次の行がエピローグの説明）
		int blankRow = 0;
		if (story == 0) {
			blankRow = 3;
			if (position == 0) {
				// An unowned episode only shows the purchase dialog and returns; nothing is
				// loaded.
				if (sData.isEpiS01 == false) {
					alertForBuy(isEpiS01, "エピローグ（エド編）");
					return;
				}
				sub = "substory_ep_s01";
				hero = "CH0002";
				scene = "TE00001";
			}
			if (position == 1) {
				if (sData.isEpiS02 == false) {
					alertForBuy(isEpiS02, "エピローグ（ディルク編）");
					return;
				}
				sub = "substory_ep_s02";
				hero = "CH0002";
				scene = "TE00001";
			}
			if (position == 2) {
				if (sData.isEpiS03 == false) {
					alertForBuy(isEpiS03, "エピローグ（ルーベルト編）");
					return;
				}
				sub = "substory_ep_s03";
				hero = "CH0002";
				scene = "TE00001";
			}
		} else if (story == 1) {
			blankRow = 2;
			if (position == 0) {
				if (sData.isEpiE01 == false) {
					alertForBuy(isEpiE01, "エピローグ（ヴォルフ編）");
					return;
				}
				sub = "substory_ep_e01";
				hero = "CH0003";
				scene = "TE00001";
			}
			if (position == 1) {
				if (sData.isEpiE02 == false) {
					alertForBuy(isEpiE02, "エピローグ（クラウツ編）");
					return;
				}
				sub = "substory_ep_e02";
				hero = "CH0003";
				scene = "TE00001";
			}
		} else if (story == 2) {
			blankRow = 1;
			if (position == 0) {
				sub = "substory_ep_m01";
				hero = "CH0004";
				scene = "TE00001";
			}
		} else if (story == 3) {
			blankRow = 3;
			if (position == 0) {
				if (sData.isEpiSonogo1S02 == false) {
					alertForBuy(isEpiSonogo1S02, "エピローグその後（ディルク編）");
					return;
				}
				sub = "substory_ep2_s02";
				hero = "CH0002";
				scene = "TA00010";
			}
			if (position == 1) {
				if (sData.isEpiSonogo1E02 == false) {
					alertForBuy(isEpiSonogo1E02, "エピローグその後１（クラウツ編）");
					return;
				}
				sub = "substory_ep2_e02";
				hero = "CH0003";
				scene = "TA00010";
			}
			if (position == 2) {
				if (sData.isEpiSonogo1M01 == false) {
					alertForBuy(isEpiSonogo1M01, "エピローグその後１（カディス編）");
					return;
				}
				sub = "substory_ep2_m01";
				hero = "CH0004";
				scene = "TA00010";
			}
		}
		// Rows past the episodes leave sub null, so they must return here. Example: story 1 has
		// blankRow 2, so position 2 does nothing and position 3 opens help.
		if (position == blankRow) {
			return;
		}

		if (position == blankRow + 1) {
			// Story 3 has its own help page and title; every other story shares the general
			// epilogue page.
			if (story == 3) {
				Intent intent = new Intent(this, FaqActivity.class);
				intent.putExtra("URL", "http://manual.example/koicha/manu/substory_sonogo_01.html");
				intent.putExtra("TITLE", "エピローグのその後１について");
				startActivityForResult(intent, 0);
			} else {
				Intent intent = new Intent(this, FaqActivity.class);
				intent.putExtra("URL", "http://manual.example/koicha/manu/substory.html");
				intent.putExtra("TITLE", "エピローグについて");
				startActivityForResult(intent, 0);
			}
			return;
		}

		// Loads the chosen script and records its id as the active sub-story.
		cData.readFile(sub);
		cData.subStoryId = sub;
		// Hero, start scene and item index are set only when no heroine is recorded, so an
		// existing heroinId keeps its current scene position.
		if (cData.heroinId == null) {
			cData.heroinId = hero;
			cData.currentSceanId = scene;
			cData.currentItemIndex = 0;
		}
		Intent intent = new Intent(this, BaseActivity.class);
		startActivityForResult(intent, 0);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Music is stopped whenever this screen leaves the foreground.
		CurrentData.stopMusic();
	}

	/**
	 * Non-cancelable confirm dialog; the positive button starts buy with the SKU, and the negative
	 * one just closes. str is used only in the message text.
	 */
	private void alertForBuy(final String sub, String str) {

		AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
		alertDlg.setCancelable(false);
		alertDlg.setTitle("確認");
		alertDlg.setMessage(str + "を購入しますか？");
		alertDlg.setPositiveButton("購入する", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				buy(sub);
				return;
			}
		});
		alertDlg.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		alertDlg.show();
	}

	private void buy(String sub) {

		try {
			// InAppBillingServiceに対して購入リクエストを送る。
			Bundle buyIntentBundle = billingService.getBuyIntent(3, getPackageName(),
					sub, "inapp", sub);
			int RESPONSE_CODE = buyIntentBundle.getInt("RESPONSE_CODE");

			// レスポンスコードに基づいた処理をする
			if (RESPONSE_CODE == 0) {
				// 正常の購入の場合
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				IntentSender intentSender = pendingIntent.getIntentSender();
				// Launches the Play purchase screen; its result returns to onActivityResult with
				// request code 1001, and the zero flags change nothing on the fill-in intent.
				startIntentSenderForResult(intentSender, 1001, new Intent(),
						0, 0, 0);
			} else if (RESPONSE_CODE == 1) {
				// ユーザがキャンセルした場合
				Log.d("I", "購入がキャンセルされました");
			} else if (RESPONSE_CODE == 7) {
				// すでに同じものを購入してた場合
				Log.d("W", "既に同じものを購入している");
				// Code 7 means the item is already owned; get sets the local flag and saves it, so
				// the next tap opens the episode directly.
				alert(get(sub) + "はすでに購入済みです。");
			}

		} catch (Exception e) {
			// billingServiceから取得できなかった場合
			e.printStackTrace();
			// Any exception, including one from an unbound service, is only logged and no dialog
			// is shown.
			Log.d("E", "buy unsuccessfully finished.");
		}
	}

	/**
	 * Sets the ShopData flag for the matching SKU, saves ShopData, and returns the display name.
	 * An unknown SKU returns an empty string but still triggers a save.
	 */
	private String get(String sub) {
		String sub2 = "";
		if (sub.equals(isEpiS01)) {
			sData.isEpiS01 = true;
			sub2 = "エピローグ（エド編）";
		}
		if (sub.equals(isEpiS02)) {
			sData.isEpiS02 = true;
			sub2 = "エピローグ（ディルク編）";
		}
		if (sub.equals(isEpiS03)) {
			sData.isEpiS03 = true;
			sub2 = "エピローグ（X編）";
		}
		if (sub.equals(isEpiE01)) {
			sData.isEpiE01 = true;
			sub2 = "エピローグ（ヴォルフ編）";
		}
		if (sub.equals(isEpiE02)) {
			sData.isEpiE02 = true;
			sub2 = "エピローグ（クラウツ編）";
		}
		if (sub.equals(isEpiSonogo1S02)) {
			sData.isEpiSonogo1S02 = true;
			sub2 = "エピローグその後１（ディルク編）";
		}
		if (sub.equals(isEpiSonogo1E02)) {
			sData.isEpiSonogo1E02 = true;
			sub2 = "エピローグその後１（クラウツ編）";
		}
		if (sub.equals(isEpiSonogo1M01)) {
			sData.isEpiSonogo1M01 = true;
			sub2 = "エピローグその後１（カディス編）";
		}
		sData.saveFile();
		return sub2;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// TO_TOP and RE_START are passed on to the caller and this screen closes, so the result
		// travels up the activity stack.
		if (resultCode == Constants.TO_TOP) {
			setResult(resultCode);
			finish();
		} else if (resultCode == Constants.RE_START) {
			setResult(resultCode);
			finish();
		}

		// 購入画面からActivityに戻ってくるときの処理
		if (requestCode == 1001) {
			// 購入処理が完了したときの処理
			data.getIntExtra("RESPONSE_CODE", 0);
			// Purchase JSON from the Play result; productId and developerPayload are read from it
			// below.
			String PURCHASE_DATA = data.getStringExtra("INAPP_PURCHASE_DATA");

			switch (resultCode) {
			case RESULT_OK:
				try {
					JSONObject jo = new JSONObject(PURCHASE_DATA);
					String sku = jo.getString("productId");
					String dp = jo.getString("developerPayload");
					// The get call inside this log message is what records ownership; the activity
					// then finishes with TO_STORY for its caller.
					Log.d("I", get(sku) + "の購入が完了しました。,"
							+ sku + "," + dp);
					setResult(Constants.TO_STORY);
					finish();
				} catch (JSONException e) {
					Log.d("E", "Failed to parse purchase data.");
					e.printStackTrace();
				}
				break;
			default:// 課金に失敗
				Log.d("E", "課金に失敗しました。");
			}
		}
		return;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// サービスとの接続を解除
		if (mServiceConn != null) {
			// Pairs with the bindService call in onCreate.
			unbindService(mServiceConn);
		}
	}

	/**
	 * Single-button notice dialog, used for the already-purchased message in buy.
	 */
	private void alert(String str) {
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
		alertDlg.setCancelable(false);
		alertDlg.setTitle("お知らせ");
		alertDlg.setMessage(str);
		alertDlg.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		alertDlg.show();
	}
}
