/*
 * Runs a shop screen where each button opens a confirmation dialog and, when the user accepts,
 * asks the bound in-app billing service for a buy intent for one product ID. The result comes back
 * through onActivityResult, and get() turns the purchase's productId into flags and a counter on
 * the shared ShopData and then saves it. The restore button sends every purchase the service
 * reports through the same get() mapping. onCreate reads the ShopData flags once to decide which
 * buttons are greyed out or show the "already bought" notice. billingService is null until the
 * asynchronous bind completes, and every billing call goes through it.
 */
package com.dalvanor.otome;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;

import common.ClearData;
import common.Constants;
import common.CurrentData;
import common.ShopData;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopActivity extends Activity
{
    /**
     * Prepared in onCreate from the button sound asset and released in onDestroy.
     */
    MediaPlayer mediaPlayer;
    ShopData shopData;
    ClearData clearData;
    /**
     * Set only by the return button, so that onPause, which runs during that finish(), leaves the
     * music playing.
     */
    boolean isActivityChanging = false;
    /**
     * Null until onServiceConnected runs and again after a disconnect; buy, use and check
     * dereference it inside try blocks, so an early tap ends in their catch and only logs.
     */
    IInAppBillingService billingService;
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            // asInterface wraps the raw binder in the AIDL proxy that all billing calls use.
            billingService = IInAppBillingService.Stub.asInterface(service);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);

        // The title gets the bundled font and an eight-digit colour string, whose first pair is
        // the alpha channel.
        TextView mainMessage = (TextView) findViewById(R.id.textViewTitle);
        Typeface tf = Typeface.createFromAsset(getAssets(), "font/azuki.ttf");
        mainMessage.setTypeface(tf);
        mainMessage.setTextSize(24);
        mainMessage.setTextColor(Color.parseColor("#a7111111"));

        //ボタンクリック時のイベント
        Button buttonReturn = (Button) findViewById(R.id.buttonReturn);
        buttonReturn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                // The flag must be set before finish(), because finish() triggers onPause, which
                // checks it.
                isActivityChanging = true;
                // Hands the TO_MENU result code back to the activity that started this one.
                setResult(Constants.TO_MENU);
                finish();
            }
        });

        //データ
        shopData = ShopData.getInstance(this);
        //デバッグボタンを隠す
        Button buttonDebug = (Button) findViewById(R.id.buttonDebug);
        // INVISIBLE hides the debug button but keeps its space in the layout.
        buttonDebug.setVisibility(View.INVISIBLE);

        //購入状況からボタンの色を切り替え
        clearData = ClearData.getInstance(this);

        //押すとダイアログ起動：しおり4枚
        Button buttonSiori4 = (Button) findViewById(R.id.buttonSiori4);
        buttonSiori4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                clickSiori4();
            }
        });

        //押すとダイアログ起動：永遠の紅いしおり
        Button buttonAka = (Button) findViewById(R.id.buttonAka);
        // An owned permanent bookmark is shown in grey and gets no listener, so tapping it does
        // nothing; the check happens only at creation.
        if (shopData.isSharuSiori) {
            buttonAka.setTextColor(Color.parseColor("#bebebe"));
        }else {
            buttonAka.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                    clickAka();
                }
            });
        }
        //押すとダイアログ起動：永遠の碧いしおり
        Button buttonAo = (Button) findViewById(R.id.buttonAo);
        if (shopData.isEriSiori) {
            buttonAo.setTextColor(Color.parseColor("#bebebe"));
        }else {
            buttonAo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                    clickAo();
                }
            });
        }
        //押すとダイアログ起動：永遠の翠のしおり
        Button buttonMidori = (Button) findViewById(R.id.buttonMidori);
        if (shopData.isMeruSiori) {
            buttonMidori.setTextColor(Color.parseColor("#bebebe"));
        }else {
            buttonMidori.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                    clickMidori();
                }
            });
        }
        //押すとダイアログ起動：全機能開放
        Button buttonGetReleaseFunc = (Button) findViewById(R.id.buttonGetReleaseFunc);
        if (shopData.isAllFuncFree) {
            buttonGetReleaseFunc.setTextColor(Color.parseColor("#bebebe"));
        }else {
            buttonGetReleaseFunc.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                    clickAllFunc();
                }
            });
        }

        Button buttonAll = (Button) findViewById(R.id.buttonAll);
        // The full bundle is blocked if any of its parts is already owned, and the tap shows the
        // owned list instead of a purchase dialog.
        if (shopData.isAllFuncFree || shopData.isMeruSiori || shopData.isEriSiori || shopData.isSharuSiori) {
            buttonAll.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                    clickAlreadyBuyAlert();
                }
            });
        }else {
            buttonAll.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                    clickAll();
                }
            });
        }
        Button buttonAoMidori = (Button) findViewById(R.id.buttonAoMidori);
        // Each pair bundle is blocked if either of its two members is owned; for example, owning
        // only isEriSiori blocks this one and buttonAkaAo but leaves buttonAkaMidori buyable.
        if (shopData.isEriSiori || shopData.isMeruSiori) {
            buttonAoMidori.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                    clickAlreadyBuyAlert();
                }
            });
        }else {
            buttonAoMidori.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                    clickAoMidori();
                }
            });
        }
        Button buttonAkaAo = (Button) findViewById(R.id.buttonAkaAo);
        if (shopData.isSharuSiori || shopData.isEriSiori) {
            buttonAkaAo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                    clickAlreadyBuyAlert();
                }
            });
        }else {
            buttonAkaAo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                    clickAkaAo();
                }
            });
        }
        Button buttonAkaMidori = (Button) findViewById(R.id.buttonAkaMidori);
        if (shopData.isSharuSiori || shopData.isMeruSiori) {
            buttonAkaMidori.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                    clickAlreadyBuyAlert();
                }
            });
        }else {
            buttonAkaMidori.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                    clickAkaMidori();
                }
            });
        }


        //ボタンクリック時のイベント
        Button buttonHikitsugi = (Button) findViewById(R.id.buttonHikitsugi);
        // Restores earlier purchases from the billing service through check().
        buttonHikitsugi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                check();
            }
        });



        //効果音セット
        mediaPlayer = new MediaPlayer();
        // If the asset fails to open, the stack trace is printed and the player is left
        // unprepared.
        try {
            AssetFileDescriptor afdDescripter = getAssets().openFd("music/BUTTON.mp3");
            mediaPlayer.setDataSource(afdDescripter.getFileDescriptor(),
                    afdDescripter.getStartOffset(),
                    afdDescripter.getLength());
            // The descriptor is closed only after setDataSource has read its fd, offset and
            // length.
            afdDescripter.close();
            mediaPlayer.prepare();
        } catch (IOException e1) {
            e1.printStackTrace();
        }



        //購入手続きの準備
        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // The service intent is pinned to the store package, because Android rejects implicit
        // intents in bindService on newer versions.
        serviceIntent.setPackage("com.android.vending");
        // BIND_AUTO_CREATE starts the service if needed; the connection arrives later through
        // mServiceConn, not before this returns.
        bindService(serviceIntent, mServiceConn, BIND_AUTO_CREATE);


    }

    /**
     * タップ開始時の処理
     */
    private void clickSiori4() {
        //ダイアログ設定
        android.app.AlertDialog.Builder ad = new android.app.AlertDialog.Builder(this);
        // The dialog is not cancellable, so only its two buttons can close it, and the negative
        // button does nothing.
        ad.setCancelable(false);
        ad.setTitle("確認");
        ad.setMessage("しおり4枚を購入しますか？ \n\n" +
                "※消費アイテムのため、端末変更時は引き継がれません。" +
                "\n\n※購入したしおりは４枚以上持つことができます。");
        ad.setPositiveButton("購入する", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Only this dialog buys the consumable product, which get() later credits as four
                // bookmarks.
                buy(itemIdSiori4);
            }
        });
        ad.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        ad.show();
    }
    /**
     * タップ開始時の処理、紅しおり
     */
    private void clickAka() {
        //ダイアログ設定
        android.app.AlertDialog.Builder ad = new android.app.AlertDialog.Builder(this);
        ad.setCancelable(false);
        ad.setTitle("確認");
        ad.setMessage("紅い永遠のしおりを購入しますか？ \n\n" +
                "シャルロッテ編のメインストーリーがしおり消費なしで読めるようになります。");
        ad.setPositiveButton("購入する", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Buys the permanent red bookmark; get() maps this ID to isSharuSiori.
                buy(itemIdAkaSiori);
            }
        });
        ad.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        ad.show();
    }
    /**
     * タップ開始時の処理、碧しおり
     */
    private void clickAo() {
        //ダイアログ設定
        android.app.AlertDialog.Builder ad = new android.app.AlertDialog.Builder(this);
        ad.setCancelable(false);
        ad.setTitle("確認");
        ad.setMessage("碧い永遠のしおりを購入しますか？ \n\n" +
                "エリーゼ編のメインストーリーがしおり消費なしで読めるようになります。");
        ad.setPositiveButton("購入する", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Buys the permanent blue bookmark; get() maps this ID to isEriSiori.
                buy(itemIdAoSiori);
            }
        });
        ad.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        ad.show();
    }
    /**
     * タップ開始時の処理、翠しおり
     */
    private void clickMidori() {
        //ダイアログ設定
        android.app.AlertDialog.Builder ad = new android.app.AlertDialog.Builder(this);
        ad.setCancelable(false);
        ad.setTitle("確認");
        ad.setMessage("翠の永遠のしおりを購入しますか？ \n\n" +
                "メルディ編のメインストーリーがしおり消費なしで読めるようになります。");
        ad.setPositiveButton("購入する", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Buys the permanent green bookmark; get() maps this ID to isMeruSiori.
                buy(itemIdMidoriSiori);
            }
        });
        ad.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        ad.show();
    }
    /**
     * タップ開始時の処理、全機能開放
     */
    private void clickAllFunc() {
        //ダイアログ設定
        android.app.AlertDialog.Builder ad = new android.app.AlertDialog.Builder(this);
        ad.setCancelable(false);
        ad.setTitle("確認");
        ad.setMessage("全機能を購入しますか？ \n\n使用可能となる機能：" +
                "\n　・早送り" +
                "\n　・次のシーンへ" +
                "\n　・シーンの初めへ" +
                "\n　・チャプター選択" +
                "\n　・セーブ機能（１０スロット）" +
                "\n　・自分の心を知る"
        );
        ad.setPositiveButton("購入する", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Buys the all-functions unlock; get() maps this ID to isAllFuncFree alone.
                buy(itemIdAllFunction);
            }
        });
        ad.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        ad.show();
    }
    /**
     * タップ開始時の処理、全部まとめ買い
     */
    private void clickAll() {
        //ダイアログ設定
        android.app.AlertDialog.Builder ad = new android.app.AlertDialog.Builder(this);
        ad.setCancelable(false);
        ad.setTitle("確認");
        ad.setMessage("すべてをまとめ買いしますか？\n\n" +
                "シャルロッテ編、エリーゼ編、メルディ編のメインストーリーがしおりなしで読めるようになります。また、全機能が解放されます。" +
                " \n\n使用可能となる機能：" +
                "\n　・早送り" +
                "\n　・次のシーンへ" +
                "\n　・シーンの初めへ" +
                "\n　・チャプター選択" +
                "\n　・セーブ機能（１０スロット）" +
                "\n　・自分の心を知る"+
                "\n\n※サブストーリーは対象外です。（サブストーリー中のお茶会は読めます）");
        ad.setPositiveButton("購入する", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Buys the full bundle, which get() turns into all four flags at once.
                buy(itemIdAll);
            }
        });
        ad.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        ad.show();
    }
    /**
     * タップ開始時の処理、エリーゼ＆メルディ
     */
    private void clickAoMidori() {
        //ダイアログ設定
        android.app.AlertDialog.Builder ad = new android.app.AlertDialog.Builder(this);
        ad.setCancelable(false);
        ad.setTitle("確認");
        ad.setMessage("碧いしおりと翠のしおりをまとめ買いしますか？\n\n" +
                "エリーゼ編、メルディ編がしおりなしで読めるようになります。\n" +
                "※機能解放はされません。");
        ad.setPositiveButton("購入する", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Buys the pair bundle that sets isEriSiori and isMeruSiori.
                buy(itemIdAoMidori);
            }
        });
        ad.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        ad.show();
    }
    /**
     * タップ開始時の処理、シャルロッテ＆エリーゼ
     */
    private void clickAkaAo() {
        //ダイアログ設定
        android.app.AlertDialog.Builder ad = new android.app.AlertDialog.Builder(this);
        ad.setCancelable(false);
        ad.setTitle("確認");
        ad.setMessage("紅いしおりと碧いしおりをまとめ買いしますか？\n\n" +
                "シャルロッテ編、エリーゼ編がしおりなしで読めるようになります。\n" +
                "※機能解放はされません。");
        ad.setPositiveButton("購入する", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Buys the pair bundle that sets isSharuSiori and isEriSiori.
                buy(itemIdAkaAo);
            }
        });
        ad.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        ad.show();
    }
    /**
     * タップ開始時の処理、シャルロッテ＆メルディ
     */
    private void clickAkaMidori() {
        //ダイアログ設定
        android.app.AlertDialog.Builder ad = new android.app.AlertDialog.Builder(this);
        ad.setCancelable(false);
        ad.setTitle("確認");
        ad.setMessage("紅いしおりと翠のしおりをまとめ買いしますか？\n\n" +
                "シャルロッテ編、メルディ編がしおりなしで読めるようになります。\n" +
                "※機能解放はされません。");
        ad.setPositiveButton("購入する", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Buys the pair bundle that sets isSharuSiori and isMeruSiori.
                buy(itemIdAkaMidori);
            }
        });
        ad.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        ad.show();
    }
    //購入済みの場合
    private void clickAlreadyBuyAlert() {
        // The message gets one line per owned flag in a fixed order; for example, owning the red
        // bookmark and the unlock adds exactly two bullet lines under the header.
        StringBuilder sb = new StringBuilder();
        sb.append("すでに関連アイテムを購入済みです。\nこのまま購入手続きを進めると余分にお金を払うことになってしまうので、セット買いは購入できません。\n\n現在の購入済みアイテム：\n");
        if (shopData.isSharuSiori) {
            sb.append("・紅の永遠のしおり\n");
        }
        if (shopData.isEriSiori) {
            sb.append("・碧い永遠のしおり\n");
        }
        if (shopData.isMeruSiori) {
            sb.append("・翠の永遠のしおり\n");
        }
        if (shopData.isAllFuncFree) {
            sb.append("・全機能解放\n");
        }
        //ダイアログ設定
        android.app.AlertDialog.Builder ad = new android.app.AlertDialog.Builder(this);
        ad.setCancelable(false);
        ad.setTitle("確認");
        ad.setMessage(sb.toString());
        ad.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        ad.show();
    }



    //音楽を停止
    @Override
    public void onPause()
    {
        super.onPause();
        //Activityの遷移時じゃなければ
        if (isActivityChanging != true) {
            CurrentData.stopMusic();
        }
    }

    /** 購入手続きを開始する */
    private void buy(String sku) {
        // Requests a buy intent with billing API version 3, type "inapp" and the SKU itself as
        // developer payload. Code 0 launches the store UI, code 1 is only logged, and code 7
        // grants the item locally and tells the user. Any other code is ignored, and every
        // exception is only logged.
        try {
            String developerPayload = sku;
            String type = "inapp";

            Bundle res = billingService.getBuyIntent(3, getPackageName(), sku, type, developerPayload);
            int response = res.getInt("RESPONSE_CODE");
            switch(response) {
                //購入オーケー
                case 0:
                    // The parcelable holds the pending intent for the store purchase UI.
                    PendingIntent pi = res.getParcelable("BUY_INTENT");
                    Intent dataIntent = new Intent();
                    // Request code 1001 is the value onActivityResult checks; the zero flag
                    // arguments leave the sender intent's flags unchanged.
                    startIntentSenderForResult(pi.getIntentSender(),
                            1001,
                            dataIntent,
                            0,
                            0,
                            0);
                    //結果はonActivityResultが呼ばれる
                    break;
                //キャンセルされた
                case 1:
                    Log.d("I", "購入がキャンセルされました");
                    break;
                //同じものを購入済み
                case 7:
                    Log.d("W", "既に同じものを購入している");
                    // When the store reports the SKU as already owned, get() records it locally as
                    // bought. For the four-bookmark product this also adds 4 and consumes the
                    // pending purchase.
                    String item = get(sku);
                    alert(item + "はすでに購入済みです。");
                    break;
            }


        } catch (Exception e) {
            e.printStackTrace();

            Log.d("E", "buy unsuccessfully finished.");
        }
    }

    /**
     * Maps a product ID to its ShopData change and returns the display name shown to the user. The
     * consumable adds to a counter, while permanent items and bundles set one or more flags; for
     * example, itemIdAkaAo sets isSharuSiori and isEriSiori. An unknown ID leaves the name empty
     * but still reaches the save.
     */
    private String get(String productId){
        String item = "";

        //消費：しおり4枚
        if (productId.equals(itemIdSiori4)) {
            //しおり4枚分
            shopData.countShopSiori += 4;
            // The purchase is consumed right after the count is raised, so the store lets the same
            // product be bought again. use() swallows its own errors, so the +4 stays even if
            // consuming fails.
            use(productId);
            item = "しおり４枚";

            //非消費：紅しおり
        }else if (productId.equals(itemIdAkaSiori)) {
            //紅い永遠のしおり
            shopData.isSharuSiori = true;
            item = "永遠の紅いしおり";
            //非消費：碧しおり
        }else if (productId.equals(itemIdAoSiori)) {
            //碧い永遠のしおり
            shopData.isEriSiori = true;
            item = "永遠の碧いしおり";
            //非消費：翠しおり
        }else if (productId.equals(itemIdMidoriSiori)) {
            //翠の永遠のしおり
            shopData.isMeruSiori = true;
            item = "永遠の翠のしおり";
            //非消費：全機能解放
        }else if (productId.equals(itemIdAllFunction)) {
            //全機能開放
            shopData.isAllFuncFree = true;
            item = "全機能解放";
        }else if (productId.equals(itemIdAll)) {
            // The full bundle sets all three bookmark flags and the unlock flag.
            shopData.isSharuSiori = true;
            shopData.isEriSiori = true;
            shopData.isMeruSiori = true;
            shopData.isAllFuncFree = true;
            item = "すべてまとめ買い";
        }else if (productId.equals(itemIdAoMidori)) {
            shopData.isEriSiori = true;
            shopData.isMeruSiori = true;
            item = "永遠の碧と翠のしおり";
        }else if (productId.equals(itemIdAkaAo)) {
            shopData.isSharuSiori = true;
            shopData.isEriSiori = true;
            item = "永遠の紅と碧のしおり";
        }else if (productId.equals(itemIdAkaMidori)) {
            shopData.isSharuSiori = true;
            shopData.isMeruSiori = true;
            item = "永遠の紅と翠のしおり";
        }

        // isBuy is set and the file is saved once after the branch, on every call, whatever ID
        // matched.
        shopData.isBuy = true;
        shopData.saveFile();

        return item;
    }

    /// 購入結果を受け取り、アイテムを付与する
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Only the request code used in buy is handled; the payload is read from the returned
        // extras.
        if (requestCode == 1001) {
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");

            //購入に成功
            if (resultCode == RESULT_OK) {

                try {
                    // INAPP_PURCHASE_DATA is a JSON string; its productId alone decides what get()
                    // grants.
                    JSONObject jo = new JSONObject(purchaseData);
                    //ショップIDが返ってくる
                    String productId = jo.getString("productId");
                    //ペイロードが返ってくる
                    String payload = jo.getString("developerPayload");

                    // The grant is applied here, so a purchase only counts locally once this
                    // result arrives.
                    String item = get(productId);

                    // The developer payload is only logged and never compared with the SKU sent in
                    // buy.
                    Log.d("I", item + "の購入が完了しました。," + productId + "," + payload);

                    //MENUの購入ボタンが押せなくなる
                    setResult(Constants.TO_STORY);
                    // The screen closes after any successful purchase and returns TO_STORY.
                    // Because isActivityChanging is still false, onPause stops the music.
                    finish();

                } catch (JSONException e) {
                    Log.d("E", "Failed to parse purchase data.");
                    e.printStackTrace();

                }

                //失敗
            } else {
                // Any result other than RESULT_OK lands here, including a user cancel.
                Log.d("E", "課金に失敗しました。");
            }
        }
    }

    /**
     * Fetches the owned in-app purchases and consumes each one whose productId equals the
     * argument, using that purchase's token. Only the single page returned for a null continuation
     * token is scanned.
     */
    private void use(String productId) {
        Bundle ownedItems = null;
        try {
            ownedItems = billingService.getPurchases(3, getPackageName(), "inapp", null);
            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response == 0) {

                ArrayList<String> purchaseDataList =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                for (int i = 0; i < purchaseDataList.size(); ++i) {
                    String purchaseData = purchaseDataList.get(i);
                    JSONObject jo = new JSONObject(purchaseData);
                    //ショップIDが返ってくる
                    String sku = jo.getString("productId");
                    //トークンが返ってくる
                    String token = jo.getString("purchaseToken");

                    //渡されたしおりアイテムIDと同じなら消費
                    if (sku != null && sku.equals(productId)) {
                        // Consuming removes the purchase from the owned list, so buy will no
                        // longer get code 7 for it.
                        billingService.consumePurchase(3, getPackageName(), token);
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the service for all owned in-app purchases and passes each productId through get(),
     * showing one notice per purchase. For example, two owned items stack two dialogs, and none
     * owned shows nothing. An unconsumed four-bookmark purchase is credited with 4 here and
     * consumed.
     */
    private void check(){

        try {
            Bundle ownedItems = null;
            ownedItems = billingService.getPurchases(3, getPackageName(), "inapp", null);

            int response = ownedItems.getInt("RESPONSE_CODE");

            if (response == 0) {
                ArrayList<String> ownedSkus =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String>  purchaseDataList =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String>  signatureList =
                        ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                String continuationToken =
                        ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                // Purchases are handled one by one, and a JSON error on any entry stops the loop
                // for all the entries after it.
                for (int i = 0; i < purchaseDataList.size(); ++i) {
                    String purchaseData = purchaseDataList.get(i);
                    JSONObject jo = new JSONObject(purchaseData);
                    //ショップIDが返ってくる
                    String sku = jo.getString("productId");
                    //トークンが返ってくる
                    String token = jo.getString("purchaseToken");

                    //このタイミングで永続アイテムを購入済みにする
                    String item = get(sku);

                    // The message uses get()'s display name, so an unrecognised SKU produces a
                    // notice with an empty name.
                    alert("購入済みの" + item + "を復元しました。");
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // mServiceConn is assigned in its field initializer and never cleared, so unbindService
        // always runs here.
        super.onDestroy();
        mediaPlayer.release();
        if (mServiceConn != null) {
            unbindService(mServiceConn);
        }
    }

    /**
     * A single-button notice that buy and check both use to report results.
     */
    private void alert(String message) {
        android.app.AlertDialog.Builder ad = new android.app.AlertDialog.Builder(this);
        ad.setCancelable(false);
        ad.setTitle("お知らせ");
        ad.setMessage(message);
        ad.setNegativeButton("OK",new DialogInterface.OnClickListener(){public void onClick(DialogInterface dialog, int whichButton){}});
        ad.show();
    }

    /**
     * These product IDs must match the SKUs registered in the store; get() matches them by exact
     * string equality.
     */
    String itemIdSiori4 = "com.dalvanor.otome.siori";       // 4枚のしおり

    String itemIdAkaSiori = "com.dalvanor.otome.akasiori";       // 永遠の紅いしおり

    String itemIdAoSiori = "com.dalvanor.otome.aosiori";       // 永遠の碧いしおり

    String itemIdMidoriSiori = "com.dalvanor.otome.midorisiori";       // 永遠の翠のしおり

    String itemIdAllFunction = "com.dalvanor.otome.allfunction";       // 全機能開放

    String itemIdAll = "com.dalvanor.otome.all";       // すべてまとめ買い

    String itemIdAoMidori = "com.dalvanor.otome.aomidorisiori";       // 永遠の碧と翠

    String itemIdAkaAo = "com.dalvanor.otome.akaaosiori";       // 永遠の紅と碧

    String itemIdAkaMidori = "com.dalvanor.otome.akamidorisiori";       // 永遠の紅と翠

}
