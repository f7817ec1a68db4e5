/*
 * Shows, for the current heroine, how often each love interest's ending was reached, as rows of
 * heart images revealed one per count. The view is filled only when ShopData reports all functions
 * unlocked. Otherwise an attention text and a button leading to ShopActivity are shown, and any
 * return from that shop closes this screen. cData.heroinId picks one of three show methods. Each
 * method labels up to three rows, greys the rows that are not the current partner, and reveals
 * images row by row from the CurrentData counters.
 */
package com.dalvanor.otome;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import common.CurrentData;
import common.ShopData;

public class KnowMyHeartActivity extends Activity {

    /**
     * Set in onCreate and read by the show methods for the partner name and the counters.
     */
    CurrentData cData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_know_my_heart);

        //タイトルのフォントを、オリジナルに変更する。
        TextView textViewTitle = (TextView)findViewById(R.id.textViewTitle);
        textViewTitle.setTypeface(Typeface.createFromAsset(getAssets(), "font/azuki.ttf"));


		cData = CurrentData.getInstance(this);

		// Its isAllFuncFree flag decides the whole layout below; the locked path never reads
		// heroinId or the counters.
		ShopData sData = ShopData.getInstance(this);


		// 戻るボタン
		Button button = (Button)findViewById(R.id.buttonReturn);
		button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});


		// 全機能解放ボタン
		Button button2 = (Button)findViewById(R.id.buttonReleaseFunc);
		if(!sData.isAllFuncFree){
			button2.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
			        Intent intent = new Intent(KnowMyHeartActivity.this,ShopActivity.class);
			    	// The request code is never checked: onActivityResult finishes this screen on
			    	// any return from the shop.
			    	startActivityForResult(intent, 0);
			    }
			});

			// 注意文の表示設定
			TextView textViewAttention = (TextView)findViewById(R.id.textViewAttention);
			//注意文のフォントを、オリジナルに変更する。
			textViewAttention.setTypeface(Typeface.createFromAsset(getAssets(), "font/azuki.ttf"));
			textViewAttention.setTextSize(18);

	        TextView textViewChapter = (TextView)findViewById(R.id.textViewChapter);
	        // The chapter text is hidden only in the locked state.
	        textViewChapter.setVisibility(View.INVISIBLE);

		// 全機能解放していれば、画像表示
		}else{
			TextView textViewAttention = (TextView)findViewById(R.id.textViewAttention);
			// Unlocked: the attention text and shop button are hidden, and the three row labels
			// get the custom font at size 24.
			textViewAttention.setVisibility(View.INVISIBLE);
			button2.setVisibility(View.INVISIBLE);

	        TextView like1 = (TextView)findViewById(R.id.textViewLike1);
	        like1.setTypeface(Typeface.createFromAsset(getAssets(), "font/azuki.ttf"));
	        like1.setTextSize(24);

	        TextView like2 = (TextView)findViewById(R.id.textViewLike2);
	        like2.setTypeface(Typeface.createFromAsset(getAssets(), "font/azuki.ttf"));
	        like2.setTextSize(24);

	        TextView like3 = (TextView)findViewById(R.id.textViewLike3);
	        like3.setTypeface(Typeface.createFromAsset(getAssets(), "font/azuki.ttf"));
	        like3.setTextSize(24);

			// シャルキャラを選択した場合の処理
			if(cData.heroinId.equals("CH0002")){
				showSharuHeart(like1, like2, like3);
			// エリキャラを選択した場合の処理
			}else if(cData.heroinId.equals("CH0003")){
				like1.setText("ヴォルフ");
				like2.setText("クラウツ");
				showEriHeart(like1, like2, like3);
			// メルキャラを選択した場合の処理
			}else if(cData.heroinId.equals("CH0004")){
				like1.setText("カディス");
				showMeruHeart(like1, like2, like3);
			}


		}
	}
    /**
     * シャルの場合の処理を書く
     */
	private void showSharuHeart(TextView like1,TextView like2,TextView like3){
        like1.setText("エド");
        like2.setText("ディルク");
        like3.setText("？？？");
		// Calling equals on the literal means a null partner just matches nothing, so no row is
		// greyed; otherwise only the partner's row keeps its colour.
		if("エド".equals(cData.getPartner())){
			like2.setTextColor(Color.GRAY);
			like3.setTextColor(Color.GRAY);
		}else if("ディルク".equals(cData.getPartner())){
			like1.setTextColor(Color.GRAY);
			like3.setTextColor(Color.GRAY);
		}else if("ルーベルト".equals(cData.getPartner())){
			like1.setTextColor(Color.GRAY);
			like2.setTextColor(Color.GRAY);
		}

		//---------------------
		//エド
		//---------------------
		if(cData.getEdoCount() > 0){
			ImageView imageViewLike10 = (ImageView)findViewById(R.id.imageViewLike10);
			imageViewLike10.setVisibility(View.VISIBLE);
			if(cData.getEdoCount() > 1){
				ImageView imageViewLike11 = (ImageView)findViewById(R.id.imageViewLike11);
				imageViewLike11.setVisibility(View.VISIBLE);

				if(cData.getEdoCount() > 2){
					ImageView imageViewLike12 = (ImageView)findViewById(R.id.imageViewLike12);
					imageViewLike12.setVisibility(View.VISIBLE);
					if(cData.getEdoCount() > 3){
						ImageView imageViewLike13 = (ImageView)findViewById(R.id.imageViewLike13);
						imageViewLike13.setVisibility(View.VISIBLE);
					}
				}
			}
		}


		//---------------------
		//ディルク
		//---------------------
		if(cData.getDiruCount() > 0){
			ImageView imageViewLike20 = (ImageView)findViewById(R.id.imageViewLike20);
			imageViewLike20.setVisibility(View.VISIBLE);
			if(cData.getDiruCount() > 1){
				ImageView imageViewLike21 = (ImageView)findViewById(R.id.imageViewLike21);
				imageViewLike21.setVisibility(View.VISIBLE);

				if(cData.getDiruCount() > 2){
					ImageView imageViewLike22 = (ImageView)findViewById(R.id.imageViewLike22);
					imageViewLike22.setVisibility(View.VISIBLE);
					if(cData.getDiruCount() > 3){
						ImageView imageViewLike23 = (ImageView)findViewById(R.id.imageViewLike23);
						imageViewLike23.setVisibility(View.VISIBLE);
					}
				}
			}
		}


		//---------------------
		//ルーベルト
		//---------------------
		if(cData.getRuCount() > 0){
			ImageView imageViewLike30 = (ImageView)findViewById(R.id.imageViewLike30);
			imageViewLike30.setVisibility(View.VISIBLE);
			if(cData.getRuCount() > 1){
				ImageView imageViewLike31 = (ImageView)findViewById(R.id.imageViewLike31);
				imageViewLike31.setVisibility(View.VISIBLE);

				if(cData.getRuCount() > 2){
					ImageView imageViewLike32 = (ImageView)findViewById(R.id.imageViewLike32);
					imageViewLike32.setVisibility(View.VISIBLE);

					if(cData.getRuCount() > 3){
						ImageView imageViewLike33 = (ImageView)findViewById(R.id.imageViewLike33);
						imageViewLike33.setVisibility(View.VISIBLE);

						if(cData.getRuCount() > 4){
							ImageView imageViewLike34 = (ImageView)findViewById(R.id.imageViewLike34);
							imageViewLike34.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}
    /**
     * エリの場合の処理を書く
     */
	private void showEriHeart(TextView like1,TextView like2,TextView like3){

        like1.setText("ヴォルフ");
        like2.setText("クラウツ");
        // The third label is emptied and no third-row image is touched, so only two rows show for
        // this heroine.
        like3.setText("");
        // If the partner matches neither name, both rows keep their layout colour.
        if("ヴォルフ".equals(cData.getPartner())){
        	like2.setTextColor(Color.GRAY);
        }else if("クラウツ".equals(cData.getPartner())){
        	like1.setTextColor(Color.GRAY);
        }


        //---------------------
        //ヴォルフ
        //---------------------
    	if(cData.getVoruCount() > 0){
    		ImageView imageViewLike10 = (ImageView)findViewById(R.id.imageViewLike10);
    		imageViewLike10.setVisibility(View.VISIBLE);
    		if(cData.getVoruCount() > 1){
        		ImageView imageViewLike11 = (ImageView)findViewById(R.id.imageViewLike11);
        		imageViewLike11.setVisibility(View.VISIBLE);

            	if(cData.getVoruCount() > 2){
                	ImageView imageViewLike12 = (ImageView)findViewById(R.id.imageViewLike12);
                	imageViewLike12.setVisibility(View.VISIBLE);

                	if(cData.getVoruCount() > 3){
                    	ImageView imageViewLike13 = (ImageView)findViewById(R.id.imageViewLike13);
                    	imageViewLike13.setVisibility(View.VISIBLE);
                	}
            	}
    		}
    	}

        //---------------------
        //クラウツ
        //---------------------
    	if(cData.getCraCount() > 0){
    		ImageView imageViewLike20 = (ImageView)findViewById(R.id.imageViewLike20);
    		imageViewLike20.setVisibility(View.VISIBLE);
    		if(cData.getCraCount() > 1){
        		ImageView imageViewLike21 = (ImageView)findViewById(R.id.imageViewLike21);
        		imageViewLike21.setVisibility(View.VISIBLE);

            	if(cData.getCraCount() > 2){
                	ImageView imageViewLike22 = (ImageView)findViewById(R.id.imageViewLike22);
                	imageViewLike22.setVisibility(View.VISIBLE);

                	if(cData.getCraCount() > 3){
                    	ImageView imageViewLike23 = (ImageView)findViewById(R.id.imageViewLike23);
                    	imageViewLike23.setVisibility(View.VISIBLE);
                	}
            	}
    		}
    	}
	}
    /**
     * メルの場合の処理を書く
     */
	private void showMeruHeart(TextView like1,TextView like2,TextView like3){

		like1.setText("死にたい");
        like2.setText("助けて欲しい");
        like3.setText("");


       // Unlike the other heroines, the else branch greys the second row for every other partner
       // value, null included.
       if("ハッピー".equals(cData.getPartner())){
        	like1.setTextColor(Color.GRAY);
        }else{
        	like2.setTextColor(Color.GRAY);
        }

		//---------------------
		//死にたい
		//---------------------
		if(cData.getBadCount() > 0){
			ImageView imageViewLike10 = (ImageView)findViewById(R.id.imageViewLike10);
			imageViewLike10.setVisibility(View.VISIBLE);
			if(cData.getBadCount() > 1){
				ImageView imageViewLike11 = (ImageView)findViewById(R.id.imageViewLike11);
				imageViewLike11.setVisibility(View.VISIBLE);

			}
		}

		//---------------------
		//助けて欲しい
		//---------------------
		if(cData.getHappyCount() > 0){
			ImageView imageViewLike20 = (ImageView)findViewById(R.id.imageViewLike20);
			imageViewLike20.setVisibility(View.VISIBLE);
			if(cData.getHappyCount() > 1){
				ImageView imageViewLike21 = (ImageView)findViewById(R.id.imageViewLike21);
				imageViewLike21.setVisibility(View.VISIBLE);

			}
		}

	}

	/**
	 * ショップ画面から戻ってきたら、この画面を終了する
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Closes on any return from ShopActivity, whatever the request or result code.
		finish();
	}

}
