/*
 * Runs the reading screen of a branching story on an AndEngine scene. It loads a Story, walks its
 * scenes item by item, and turns each item into sprites, text, music or a branch, saving the
 * reader's place into CurrentData on each dialog line. Control flows nextScene → nextItem →
 * nextTalkItem or nextTeropItem, with shared items handled in nextCommonItem. Timed effects are
 * TimerTasks held in the timer fields, and most of them call nextItem when they end, so items
 * chain themselves. A typed Serif instead sets isTouchNext and waits for the next tap in
 * onSceneTouchEvent, unless fast-forward is on.
 */
package com.dalvanor.otome.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvanor.otome.ClearActivity;
import com.dalvanor.otome.MenuActivity;
import com.dalvanor.otome.ShopActivity;
import com.dalvanor.otome.data.Story;
import com.dalvanor.otome.data.base.BaseItem;
import com.dalvanor.otome.data.base.BaseScean;
import com.dalvanor.otome.data.common.Anime;
import com.dalvanor.otome.data.common.Back;
import com.dalvanor.otome.data.common.Bgm;
import com.dalvanor.otome.data.common.ChangeScene;
import com.dalvanor.otome.data.common.EndFlag;
import com.dalvanor.otome.data.common.EndSelect;
import com.dalvanor.otome.data.common.SetScreen;
import com.dalvanor.otome.data.common.Sound;
import com.dalvanor.otome.data.talk.EndClear;
import com.dalvanor.otome.data.talk.Serif;
import com.dalvanor.otome.data.talk.SetFlag;
import com.dalvanor.otome.data.talk.Talk;
import com.dalvanor.otome.data.terop.Terop;
import com.dalvanor.otome.data.terop.TeropText;
import com.dalvanor.otome.data.terop.TeropTime;
import com.dalvanor.otome.engine.KeyListenScene;
import com.dalvanor.otome.engine.MultiSceneActivity;

import common.CSprite;
import common.ClearData;
import common.Constants;
import common.CurrentData;
import common.SettingData;
import common.ShopData;

import java.io.IOException;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.entity.modifier.FadeInModifier;
import org.andengine.entity.modifier.FadeOutModifier;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.util.HorizontalAlign;

/**
 * Scene that owns every sprite, text, timer and music player of the reading screen, and acts as
 * its own touch listener.
 */
public class BaseView extends KeyListenScene implements IOnSceneTouchListener {
		/**
		 * init runs inside the constructor, before the touch listener is registered, so the sprite
		 * fields exist before any touch can reach onSceneTouchEvent.
		 */
		public BaseView(MultiSceneActivity activity) {
			super(activity);
			init();
			setOnSceneTouchListener(this);
		}

		/**
		 * Fonts are cleared first. If the static data is not alive, the activity finishes with
		 * TO_TOP before any sprite field is set.
		 */
		@Override
		public void init() {
			FontCache.Clear();
			
			if (!CurrentData.isStaticLive) {
				//初期化エラーの場合
				CloseView();
				getBaseActivity().setResult(Constants.TO_TOP);
				getBaseActivity().finish();
				return;
			}
			// These four singletons are fetched once and shared by all methods. cData is written
			// back on every Serif in nextTalkItem and read here to restore a saved position.
			cData = CurrentData.getInstance(getBaseActivity());
			shopData = ShopData.getInstance(getBaseActivity());
			clearData = ClearData.getInstance(getBaseActivity());
			settingData = SettingData.getInstance(getBaseActivity());

			// heroinId
			heroinId = cData.heroinId;		

			spLog = getSprite("memo.png");
			// Positions use 900 minus an offset, so this row sits at y = 730. The icons at x 205,
			// 260, 310, 360 and 420 form one toolbar row, and the setting icon sits above it at y
			// = 680.
			spLog.setPosition(205.0f, 900.0f - 170.0f);
			spLog.setAlpha(0.82f);

			// ログを出すスプライトの生成
			spLogBack = getSprite("black.png");
			// Scaled to twice its size so the dark backdrop covers the screen behind textLog. Both
			// stay hidden until the log icon is tapped.
			spLogBack.setScale(2.0f);
			spLogBack.setAlpha(0.7f);
			spLogBack.setVisible(false);

			// ログを出すテキストの生成
			Font font = FontCache.get(22, Color.WHITE,
					getBaseActivity());
			// 表示BOXの生成
			textLog = new Text(0, 0, font, "",
					10000, new TextOptions(HorizontalAlign.LEFT),
					getBaseActivity().getVertexBufferObjectManager());
			// The 10000 passed above is the character capacity of textLog. The log view in
			// onSceneTouchEvent puts about 29 wrapped lines plus a header into it, which would not
			// fit the 200 used by the other texts.
			textLog.setVisible(false);

			attachChild(spLogBack);
			attachChild(textLog);

			// 一つ戻る
			spPrev = getSprite("prev.png");
			spPrev.setPosition(260.0f, 900.0f - 170.0f);

			// 一つ進む
			spNext = getSprite("next.png");
			spNext.setPosition(310.0f, 900.0f - 170.0f);

			// 早送りアイコン
			spHayaokuri = getSprite("hayaokuri.png");
			spHayaokuri.setPosition(360.0f, 900.0f - 170.0f);

			// menu
			spMenu = getSprite("menu.png");
			spMenu.setPosition(420.0f, 900.0f - 170.0f);
			// The alpha tells the reader whether prev, next and fast-forward are usable.
			// onSceneTouchEvent returns early for these three icons while isAllFuncFree is false,
			// and resume raises them to 0.82 once it is set.
			if (shopData.isAllFuncFree) {
				spPrev.setAlpha(0.82f);
				spNext.setAlpha(0.82f);
				spHayaokuri.setAlpha(0.82f);
			} else {
				spPrev.setAlpha(0.25f);
				spNext.setAlpha(0.25f);
				spHayaokuri.setAlpha(0.25f);
			}
			spMenu.setAlpha(0.75f);

			// 設定
			spSetting = getSprite("setting.png");
			spSetting.setPosition(420.0f, 900.0f - 220.0f);
			spSetting.setAlpha(0.65f);

			attachChild(spPrev);
			attachChild(spLog);
			attachChild(spNext);
			attachChild(spHayaokuri);
			attachChild(spSetting);
			attachChild(spMenu);

			// 一覧ボタンは最初は表示しない
			spPrev.setVisible(false);
			spLog.setVisible(false);
			spNext.setVisible(false);
			spHayaokuri.setVisible(false);
			spMenu.setVisible(false);

			// テロップを出す要素の生成
			Font font1 = FontCache.get(28, Color.parseColor("#261e1c"), getBaseActivity());
			
			// 表示BOXの生成
			labelTerop = new Text(0, 0, font1, "", 200, new TextOptions(HorizontalAlign.LEFT),
					getBaseActivity().getVertexBufferObjectManager());
			// Only the x from placeToCenter is replaced. Left edge 10 with CENTER alignment
			// centers each caption line inside the text's own width.
			placeToCenter(labelTerop);
			labelTerop.setX(10.0f);
			labelTerop.setHorizontalAlign(HorizontalAlign.CENTER);

			// テロップの表示BOXを付与
			attachChild(labelTerop);

			// スプライトの初期化
			spBack = getSprite("CH0001.png");

			// 回想スプライトの生成
			spBackKako = getSprite("omoide.png");
			// The recall and night overlays are attached once here and only toggled later, except
			// that setNightImage swaps spBackNight for a new sprite.
			spBackKako.setAlpha(0.9f);
			attachChild(spBackKako);
			spBackKako.setVisible(false);

			// 画面夜スプライトの生成
			spBackNight = getSprite("kon.png");
			spBackNight.setAlpha(0.45f);
			attachChild(spBackNight);
			spBackNight.setVisible(false);

			// 立ち絵
			spCharImageC = getSprite("CH0012_m.png");
			placeToCenterX(spCharImageC, 125.0F);

			attachChild(spCharImageC);
			spCharImageL = getSprite("CH0012_m.png");
			// These placeholders get their real scale and position only when showCharImageL or
			// showCharImageR replaces them. Until then they stay hidden.
			spCharImageL.setScale(0.75f);
			spCharImageL.setPosition(-200.0f, 900.0f - 925.0f);
			attachChild(spCharImageL);
			spCharImageR = getSprite("CH0012_m.png");
			spCharImageR.setScale(0.85f);
			spCharImageR.setPosition(80.0f, 900.0f - 925.0f);
			attachChild(spCharImageR);

			// メッセージ枠
			spSerifWaku = getSprite("message.png");
			spSerifWaku.setScaleX(0.8f);
			placeToCenterX(spSerifWaku, 450.0F);
			attachChild(spSerifWaku);

			// 名前枠
			spSerifName = getSprite("messagename.png");
			spSerifName.setScaleX(1.3f);
			spSerifName.setScaleY(0.8f);
			// The name box sits at (220, 400). textSerifName is placed 10 px right of it and 18 px
			// down.
			spSerifName.setPosition(190.0f + 30.0f, 900.0f - 500.0f);
			attachChild(spSerifName);

			// メッセージ枠内のタイトル表示
			Font font2 = FontCache.get(24, Color.WHITE, getBaseActivity());
			// 表示BOXの生成
			textSerifName = new Text(0, 0, font2, "", 200, new TextOptions(HorizontalAlign.LEFT),
					getBaseActivity().getVertexBufferObjectManager());
			textSerifName.setText("ヒロイン");
			// nextTalkItem moves this text to x − 10 with scale 0.8 for long names, and back to
			// this +10 offset when a short name follows.
			textSerifName.setPosition(spSerifName.getX()+10.0f, spSerifName.getY()+18.0f);

			attachChild(textSerifName);

			// Heroine scale and position must match the copies in nextTalkItem.
			if ("CH0002".equals(heroinId)){
				spHeroin = getSprite("CH0002_FA_SMILE.png");
				spHeroin.setScale(0.45f);
				spHeroin.setPosition(190.0f-590.0f, 900.0f - 963.0f);
			}else if ("CH0003".equals(heroinId)){
				spHeroin = getSprite("CH0003_FA_NONE.png");
				spHeroin.setScale(0.55f);
				spHeroin.setPosition(190.0f-595.0f, 900.0f - 847.0f);
			}else if ("CH0004".equals(heroinId)){
				spHeroin = getSprite("CH0004_FA_SMILE.png");
				spHeroin.setScale(0.45f);
				spHeroin.setPosition(190.0f-590.0f, 900.0f - 1025.0f);
			}else{
				// Any other heroinId gets the default image with no scale or position set. The
				// fallback in nextTalkItem re-creates it the same way.
				spHeroin = getSprite("CH0001.png");
			}
			// The heroine stays hidden until the first Serif. nextTalkItem makes it visible there
			// unless isSetHeroinNone is true.
			spHeroin.setVisible(false);
			attachChild(spHeroin);

			// メッセージ枠内のタイトル表示
			Font font3 = FontCache.get(27, Color.WHITE, getBaseActivity());
			// 表示BOXの生成
			textSerif = new Text(0, 0, font3, "", 200, new TextOptions(HorizontalAlign.LEFT),
					getBaseActivity().getVertexBufferObjectManager());
			textSerif.setText("");
			// The text sits 105 px right of and 15 px below the frame's corner. The small and big
			// variants below use the same spot, so only the font size tells them apart.
			textSerif.setPosition(spSerifWaku.getX() + 40.0F + 65.0f, spSerifWaku.getY() + 10.0F + 5.0F);
			attachChild(textSerif);
			
			Font fontSmall = FontCache.get(15, Color.WHITE, getBaseActivity());
			// 表示BOXの生成
			textSerifSmall = new Text(0, 0, fontSmall, "", 200, new TextOptions(HorizontalAlign.LEFT),
					getBaseActivity().getVertexBufferObjectManager());
			textSerifSmall.setText("");
			textSerifSmall.setPosition(spSerifWaku.getX() + 40.0F + 65.0f, spSerifWaku.getY() + 10.0F + 5.0F);
			attachChild(textSerifSmall);
			
			Font fontBig = FontCache.get(42, Color.WHITE, getBaseActivity());
			// 表示BOXの生成
			textSerifBig = new Text(0, 0, fontBig, "", 200, new TextOptions(HorizontalAlign.LEFT),
					getBaseActivity().getVertexBufferObjectManager());
			textSerifBig.setText("");
			textSerifBig.setPosition(spSerifWaku.getX() + 40.0F + 65.0f, spSerifWaku.getY() + 10.0F + 5.0F);
			attachChild(textSerifBig);
			
			// アンサー１
			spAns1 = getSprite("message.png");
			// Each answer frame reuses message.png, kept at 0.75 width and squeezed to 0.4 height.
			// The three frames are stacked 90 px apart at offsets 10, 100 and 190.
			spAns1.setScaleX(0.75f);
			spAns1.setScaleY(0.4f);
			placeToCenterX(spAns1, 10.0F);
			attachChild(spAns1);
			// アンサー２
			spAns2 = getSprite("message.png");
			spAns2.setScaleX(0.75f);
			spAns2.setScaleY(0.4f);
			placeToCenterX(spAns2, 100.0F);
			attachChild(spAns2);
			// アンサー３
			spAns3 = getSprite("message.png");
			spAns3.setScaleX(0.75f);
			spAns3.setScaleY(0.4f);
			placeToCenterX(spAns3, 190.0F);
			attachChild(spAns3);

			// メッセージ枠内のタイトル表示
			textAns1 = new Text(0, 0, font3, "", 200, new TextOptions(HorizontalAlign.LEFT),
					getBaseActivity().getVertexBufferObjectManager());
			// The placeholder is replaced from an EndSelect before the answer is shown. Letters
			// wrap at 370 px (820 − 450), so long answers break inside the frame.
			textAns1.setText("テストテストテストテストテストテストテストテスト");
			textAns1.setAutoWrap(AutoWrap.LETTERS);
			textAns1.setAutoWrapWidth(820.0f - 450.0f);
			textAns1.setPosition(spAns1.getX() + 40.0F + 65.0f, spAns1.getY() + 59f);

			textAns2 = new Text(0, 0, font3, "", 200, new TextOptions(HorizontalAlign.LEFT),
					getBaseActivity().getVertexBufferObjectManager());
			textAns2.setText("テスト\nあ");
			textAns2.setAutoWrap(AutoWrap.LETTERS);
			textAns2.setAutoWrapWidth(820.0f - 450.0f);
			textAns2.setPosition(spAns2.getX() + 40.0F + 65.0f, spAns2.getY() + 59f);

			textAns3 = new Text(0, 0, font3, "", 200, new TextOptions(HorizontalAlign.LEFT),
					getBaseActivity().getVertexBufferObjectManager());
			textAns3.setText("テスト\nあ");
			textAns3.setAutoWrap(AutoWrap.LETTERS);
			textAns3.setAutoWrapWidth(820.0f - 450.0f);
			textAns3.setPosition(spAns3.getX() + 40.0F + 65.0f, spAns3.getY() + 59f);

			//デバッグ表示バー
			Font fontTopBar = FontCache.get(24, Color.DKGRAY, getBaseActivity());
			// textTopBar is written only when settingData.isDebugMode is on; otherwise it stays
			// empty.
			textTopBar = new Text(0, 0, fontTopBar, "", 200, new TextOptions(HorizontalAlign.LEFT),
					getBaseActivity().getVertexBufferObjectManager());
			
			// 表示BOXの付与
			attachChild(textAns1);
			attachChild(textAns2);
			attachChild(textAns3);
			attachChild(textTopBar);			
			// メッセージ要素は最初非表示
			spCharImageL.setVisible(false);
			spCharImageR.setVisible(false);
			spCharImageC.setVisible(false);
			spSerifWaku.setVisible(false);
			textSerif.setVisible(false);
			textSerifSmall.setVisible(false);
			textSerifBig.setVisible(false);
			spSerifName.setVisible(false);
			textSerifName.setVisible(false);
			spAns1.setVisible(false);
			textAns1.setVisible(false);
			spAns2.setVisible(false);
			textAns2.setVisible(false);
			spAns3.setVisible(false);
			textAns3.setVisible(false);


			// スプライトの描画順番を設定
			sortView();

			// ストーリーデータの取得
			if (cData.subStoryId != null){
				//SubStoryの途中から始める場合
				story = new Story(getBaseActivity(),cData.subStoryId);
			}else{
				// A non-null subStoryId chooses the sub story's data. While it is set,
				// nextTalkItem also lets scene ends pass without using a bookmark.
				story = new Story(getBaseActivity());
			}
			// シーン位置が指定されていない場合
			if (cData.currentSceanId == null) {
				// 最初のシーンの取得
				nextScene();
			} else {
				// 指定された位置のシーンの取得
				scean = story.getScean(cData.currentSceanId);
				
				// The cache thread loads the images of the scean field, which was set just above,
				// on a background thread while this method goes on.
				new ThreadCache(scean).start();
				
				// 最初のシーンの取得
				if (scean == null || cData.currentItemIndex < -1) {
					// A missing scene, or a saved index below −1, restarts from the story's next
					// scene and ignores the rest of the saved state.
					nextScene();
				} else if (scean instanceof Terop) {
					//テロップは最初から
					cData.currentItemIndex = 0;
					// Caption scenes are not resumed mid-way. Setting the index to 0 and calling
					// nextItem replays the scene from its start.
					nextItem();
				} else {
					// 指定されたアイテム
					scean.goItem(cData.currentItemIndex);
					// The background is restored only when one was saved. Otherwise spBack stays
					// unattached until a Back or ChangeScene item arrives.
					if (cData.backFilePath != null){
						detachChild(spBack);
						spBack = getSprite(cData.backFilePath);
						spBack.setFileName(cData.backFilePath);
						attachChild(spBack);
					}
					if (cData.charCFilePath!= null){
						// The saved size letter is passed so the center character comes back at
						// the same scale as before the save.
						showCharImageC(cData.charCFilePath,cData.charCSize);
					}
					if (cData.charLFilePath!= null){
						showCharImageL(cData.charLFilePath);
					}	
					if (cData.charRFilePath!= null){
						showCharImageR(cData.charRFilePath);
					}
					//音楽
					if(cData.bgmFilePath!=null && !"".equals(cData.bgmFilePath)){
						// ループ再生で音を鳴らす
						bgmPlayingFileName = cData.bgmFilePath;
							// The BGM is recreated from its asset and looped. If loading fails,
							// bgm stays null and the scene continues without music.
							try {
								bgm = MusicFactory.createMusicFromAsset(getBaseActivity().getMusicManager(), getBaseActivity(),
										cData.bgmFilePath);
								
							} catch (IOException e) {
								e.printStackTrace();
							}
							bgmPlayingFileName = cData.bgmFilePath;
							if(bgm != null){
								bgm.setLooping(true);
								bgm.play();
							}
					}
					// With isSetHeroinNone true, nextTalkItem neither shows the heroine nor swaps
					// her face. A SetScreen item or the end of a scene transition clears it again.
					if (cData.showHeroin == false){
						spHeroin.setVisible(false);
						isSetHeroinNone = true;
					}
					// The recall and night flags come from the snapshot taken on the last Serif in
					// nextTalkItem.
					if (cData.isKaiso == true){
						spBackKako.setVisible(true);
					}
					if (cData.isNight == true){
						//夜
						setNightImage("夜");
					}else if (cData.isNight2 == true){
						//夜２
						setNightImage("夜２");
					}
					// The saved Serif is replayed by the nextItem below and logged again, so its
					// old entry is dropped first. From here on, logStrs and cData.logLists are the
					// same list object.
					if (cData.logLists != null && cData.logLists.size()>0){
						cData.logLists.remove(cData.logLists.size()-1);
						logStrs = cData.logLists;
					}
					//デバッグ情報
					if (settingData.isDebugMode == true  && scean instanceof Talk) 
					{
						// The count shown is daily plus shop bookmarks, followed by the scene id
						// and its Serif count.
						textTopBar.setText(String.format("しおり：%d %s S数:%d", shopData.countSiori + shopData.countShopSiori, scean.sceanId, ((Talk)scean).countSerif));
					}
					sortView();
					// sortView runs first so the restored sprites take their z-order before the
					// saved line is drawn again.
					nextItem();
				}
			}

		}

	

		/**
		 * Gets the story's next scene, stops any typing, records the scene as reached, starts the
		 * image prefetch for Talk scenes, resets the overlays and begins the scene's items. A null
		 * scene returns at once and leaves the screen as it is.
		 */
		public void nextScene() {
			scean = story.nextScene();

			// A typing task left running would keep writing the old line into the text after the
			// scene changed.
			if(timerSerif != null){
				timerSerif.cancel();
				timerSerif = null;
			}

			if (scean == null) {
				// 強制終了
				return;
			}
			//クリアー判定
			clearData.addClearScene(heroinId,scean.sceanId);
			if (scean instanceof Talk) {
				//デバッグ用
				if (settingData.isDebugMode == true  && scean instanceof Talk) 
				{
					textTopBar.setText(String.format("しおり：%d %s S数:%d", shopData.countSiori + shopData.countShopSiori, this.scean.sceanId, ((Talk)this.scean).countSerif));
				}
				new ThreadCache(scean).start();
			}
			// 回想オフ
			spBackKako.setVisible(false);
			//夜オフ
			spBackNight.setVisible(false);
			nextItem();
		}

		public void nextItem() {
			// An exception while handling an item is logged, and nextItem is called again to ask
			// the scene for its following item.
			try {
				// A caption scene hides all dialog elements and clears both texts before its first
				// caption item runs.
				if (scean instanceof Terop) {
					spHeroin.setVisible(false);
					terop = (Terop) scean;
					spHeroin.setVisible(false);
					// メッセージ要素は非表示
					spCharImageL.setVisible(false);
					spCharImageR.setVisible(false);
					spCharImageC.setVisible(false);
					spSerifWaku.setVisible(false);
					spSerifName.setVisible(false);
					textSerif.setText("");
					textSerifName.setText("");

					nextTeropItem();
				} else if (scean instanceof Talk) {
					// A Talk scene hides any caption left from a preceding caption scene.
					labelTerop.setAlpha(0.0f);
					talk = (Talk) scean;
					nextTalkItem();
				}
			} catch (Exception e) {
				Log.d("W", e.getMessage());
				this.nextItem();
			}
		}

		/**
		 * Handles one item of a dialog scene. A null item means the scene has ended, and the chain
		 * below decides whether entering the next scene costs a bookmark. The first matching case
		 * wins: a heroine-specific permanent bookmark, a sub story, an already reached next scene,
		 * or a story rule each pass for free. Then come an empty stock, which shows a dialog and
		 * blocks; a confirmation dialog; and, last, a silent charge. Other items are drawn, or act
		 * as a branch, and then go to nextCommonItem.
		 */
		private void nextTalkItem() {
			// 次アイテムの取得
			BaseItem nextItem = talk.NextItem();

			if (nextItem == null) {
				// アイテムの終了
				if ("CH0002".equals(heroinId) && shopData.isSharuSiori == true){
					// isTouchNext is cleared before changing scene, so a tap during the change
					// cannot call nextItem a second time.
					isTouchNext = false;
		    		nextScene();
		    	}else if ("CH0003".equals(heroinId) && shopData.isEriSiori == true){
		    		isTouchNext = false;
		    		nextScene();
		    	}else if ("CH0004".equals(heroinId) && shopData.isMeruSiori == true){
		    		isTouchNext = false;
		    		nextScene();
		    	}else if (cData.subStoryId != null){
		    		//サブストーリー中の場合は無視
		    		isTouchNext = false;
		    		nextScene();
		    	}else if (clearData.existScene(cData.heroinId, scean.nextSceneId)){
		    		//既読
		    		isTouchNext = false;
		    		nextScene();
		    	}else if (story.isNextSceneNoSiori()){
		    		isTouchNext = false;
		    		nextScene();
		    	}else if (shopData.countSiori < 1 && shopData.countShopSiori < 1){
		    		//しおりがないことを伝える
		    		getBaseActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							
			            	// AlertDialog must be built on the Android UI thread, so each dialog
			            	// here is posted through runOnUiThread.
			            	AlertDialog.Builder alertDialog = new AlertDialog.Builder(getBaseActivity());
			            	// Not cancelable, so the reader has to pick one of the two buttons.
			            	alertDialog.setCancelable(false);
			            	alertDialog.setTitle("確認");
			                alertDialog.setMessage("しおりがありません。明日になると補充されます。");
			                
			                TextView topMsg = new TextView(getBaseActivity().getBaseContext());
			        		topMsg.setTextColor(Color.WHITE);
			        		topMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			        		topMsg.setText(" TIPS:永遠のしおりを購入すると、制限なしで読めるよ！");   		
			        		alertDialog.setView(topMsg);  			
				
			                alertDialog.setPositiveButton("ショップを見にいく",
			                        new DialogInterface.OnClickListener() {
			                            public void onClick(DialogInterface dialog, int which) {
			        		            	// The shop button only opens ShopActivity. It neither
			        		            	// uses a bookmark nor moves on, and isTouchNext keeps
			        		            	// its old value.
			        		            	Intent i = new Intent(getBaseActivity(),ShopActivity.class);
			        						ActivityCompat.startActivity(getBaseActivity(), i,null);
			                            }
			                        });

			                alertDialog.setNegativeButton("キャンセル",
			                        new DialogInterface.OnClickListener() {
			                            public void onClick(DialogInterface dialog, int which) {
			            		    		// Cancel sets isTouchNext, so the next tap calls
			            		    		// nextItem again and the end-of-scene check runs anew.
			            		    		isTouchNext = true;
			                            }
			                        });
			                alertDialog.show();						
						}
					});	
		    	}else if (settingData.isSceneChangeSkip == false){
		    		//しおりを消費して先に進むか？
		    		getBaseActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							
			            	AlertDialog.Builder alertDialog = new AlertDialog.Builder(getBaseActivity());
			            	alertDialog.setCancelable(false);
			            	alertDialog.setTitle("確認");
			                

			                TextView topMsg = new TextView(getBaseActivity().getBaseContext());
			        		topMsg.setTextColor(Color.WHITE);
			        		topMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP,12.5f);
			        		// The first scene id always shows the daily refill tip.
			        		if ("TA00100".equals(cData.currentSceanId)){
			        			topMsg.setText("\n TIPS:毎日0時にしおりが４枚補充されるよ。\n"); 
			        		}else{
			        			// nextInt(6) returns 0 to 5. Values 0, 1 and 2 show the daily
			        			// refill tip (half of the cases), and 3, 4 and 5 each show one
			        			// other tip (one sixth each).
			        			int tipsNum = new Random().nextInt(6);
			        			if (tipsNum == 0 || tipsNum < 3){
			        				topMsg.setText("\n TIPS:毎日0時にしおりが４枚補充されるよ。\n");
			        			}else if (tipsNum == 3){
			        				topMsg.setText("\n TIPS:メニューからLINEで友達に紹介すると最初の１回目はしおりが２枚補充されるよ。");
			        			}else if (tipsNum == 4){
			        				topMsg.setText("\n TIPS:メニューからTwitterでコイチャのツイートを見に行くと最初の１回目はしおりが２枚補充されるよ。");
			        			}else{
			        				topMsg.setText("\n TIPS:画面の右下の歯車アイコンをタップすると、メニューボタンなどが表示されます。もう１回歯車アイコンをタップすると消えるよ。");
			        			}
			        		}
			        		alertDialog.setView(topMsg);            		
			        		
			        		// The count shown is the sum of daily and shop bookmarks, the same
			        		// total that is checked against 1 above.
			        		alertDialog.setMessage(String.format("しおりを消費して先を読みます。\nよろしいでしょうか。\n所持数：%d",shopData.countSiori+shopData.countShopSiori));

			        		//クリアしてい無い場合はしおり消費
			                alertDialog.setPositiveButton("はい",
			                        new DialogInterface.OnClickListener() {
			                            public void onClick(DialogInterface dialog, int which) {
			                            	//しおり消費
			                            	if (shopData.countSiori > 0){
			                            		shopData.countSiori--;
			                            	}else{
			                            		shopData.countShopSiori--;
			                            	}
			                            	// The new count is saved before the scene changes, so
			                            	// leaving the app right after still keeps the charge.
			                            	shopData.saveFile();
			                            	
			            		    		isTouchNext = false;
			                            	nextScene();
			                            }
			                        });

			                alertDialog.setNegativeButton("キャンセル",
			                        new DialogInterface.OnClickListener() {
			                            public void onClick(DialogInterface dialog, int which) {
			            		    		isTouchNext = true;
			                            }
			                        });
			                alertDialog.show();						
						}
					});		    		
		    	}else{
	        		//確認なしでしおり消費
	            		if (shopData.countSiori > 0){
	                		// Same order as in the dialog: daily first, then shop, saved before
	                		// nextScene.
	                		shopData.countSiori--;
	                	}else{
	                		shopData.countShopSiori--;
	                	}
	                	shopData.saveFile();
			    		isTouchNext = false;
			    		nextScene();
		    		
		    	}
				
			} else {
				// アイテム内容を判断して描画
				if (nextItem instanceof Serif) {
					// A snapshot of the visible screen is taken on every Serif. init reads these
					// fields to rebuild the screen after a restart, and hidden side characters are
					// stored as null.
					cData.bgmFilePath = bgmPlayingFileName;
					cData.backFilePath = spBack.getFileName();
					if (spCharImageC.isVisible()){
						cData.charCFilePath = spCharImageC.getFileName();
					}else{
						cData.charCFilePath = null;
					}
					if (spCharImageL.isVisible()){
						cData.charLFilePath = spCharImageL.getFileName();
					}else{
						cData.charLFilePath = null;
					}
					if (spCharImageR.isVisible()){
						cData.charRFilePath = spCharImageR.getFileName();
					}else{
						cData.charRFilePath = null;
					}
					
					Serif serif = (Serif) nextItem;

					// All four texts are detached here. Only the text used for this line, and the
					// name, are attached again further down, so a text of another size left from
					// the last line is no longer drawn.
					detachChild(textSerif);
					detachChild(textSerifSmall);
					detachChild(textSerifBig);
					detachChild(textSerifName);
					// Names longer than 7 characters shrink to 0.8 and move 20 px left. isScaled
					// restores scale 1.0 and the +10 offset only when an earlier long name shrank
					// the text.
					if (serif.CharName.length() > 7){
						textSerifName.setScale(0.8f);
						textSerifName.setPosition(spSerifName.getX()-10.0f, spSerifName.getY()+18.0f);
					}else{
						if (textSerifName.isScaled()){
							textSerifName.setScale(1.0f);
							textSerifName.setPosition(spSerifName.getX()+10.0f, spSerifName.getY()+18.0f);
						}
					}
					textSerifName.setText(serif.CharName);

					//ヒロインの表示
					if (isSetHeroinNone == false){
						//常時ヒロインを表示している場合はヒロインOFFを検知しない
						if (spHeroin.isVisible() == false){
							// When the heroine is hidden, her default face replaces whatever face
							// she showed before. The swap is skipped when the sprite already holds
							// that file, and the scale and position match init.
							if ("CH0002".equals(heroinId)){
								if ("CH0002_FA_SMILE.png".equals(spHeroin.getFileName()) == false){
									detachChild(spHeroin);
									spHeroin = getSprite("CH0002_FA_SMILE.png");
									spHeroin.setScale(0.45f);
									spHeroin.setPosition(190.0f-590.0f, 900.0f - 963.0f);
									attachChild(spHeroin);
								}
							}else if ("CH0003".equals(heroinId)){
								if ("CH0003_FA_NONE.png".equals(spHeroin.getFileName()) == false){
									detachChild(spHeroin);
									spHeroin = getSprite("CH0003_FA_NONE.png");
									spHeroin.setScale(0.55f);
									spHeroin.setPosition(190.0f-595.0f, 900.0f - 847.0f);
									attachChild(spHeroin);
								}
							}else if ("CH0004".equals(heroinId)){
								if ("CH0004_FA_SMILE.png".equals(spHeroin.getFileName()) == false){
									detachChild(spHeroin);
									spHeroin = getSprite("CH0004_FA_SMILE.png");
									spHeroin.setScale(0.45f);
									spHeroin.setPosition(190.0f-590.0f, 900.0f - 1025.0f);
									attachChild(spHeroin);
								}
							}else{
								// The default image is re-created without detach or attach, like
								// the fallback in init.
								spHeroin = getSprite("CH0001.png");
							}
							sortView();
						}	
						// Makes the heroine visible on every Serif unless isSetHeroinNone is set,
						// even after the branches above.
						spHeroin.setVisible(true);
					}

					//立ち絵が存在する場合は、Idと立ち絵を入れ替える
					if ("".equals(serif.FaceId) == false){
						// A face change for the heroine swaps spHeroin. When isSetHeroinNone is
						// set, the heroine's own lines are matched against the side sprites
						// instead. For others, the first of C, L and R that is visible, whose file
						// name starts with the CharId and that shows a different face gets the new
						// face.
						if (isSetHeroinNone == false  && serif.CharId.equals(this.heroinId)){
							//ヒロインを上書き
							if (spHeroin.getFileName().equals(serif.GetCharactorFaceFile()) == false){
								detachChild(spHeroin);
								// Scale and position are read from the detached sprite before the
								// field points to the new one, so the new face sits exactly where
								// the old one did.
								float scaleX = spHeroin.getScaleX();
						    	float positionX = spHeroin.getX();
						    	float positionY = spHeroin.getY();
						    	spHeroin = getSprite(serif.GetCharactorFaceFile());
						    	spHeroin.setScale(scaleX);
						    	spHeroin.setPosition(positionX, positionY);
						    	spHeroin.setVisible(true);
						    	attachChild(spHeroin);

							}
						}else{
							//ヒロイン以外
							if (spCharImageC != null && spCharImageC.isVisible() == true && spCharImageC.getFileName().startsWith(serif.CharId)
									&& spCharImageC.getFileName().equals(serif.GetCharactorFaceFile())== false){
								detachChild(spCharImageC);
								float scaleX = spCharImageC.getScaleX();
						    	float positionX = spCharImageC.getX();
						    	float positionY = spCharImageC.getY();
						    	spCharImageC = getSprite(serif.GetCharactorFaceFile());
						    	spCharImageC.setScale(scaleX);
						    	spCharImageC.setPosition(positionX, positionY);
						    	spCharImageC.setVisible(true);
						    	attachChild(spCharImageC);
						    	sortView();
							}else if (spCharImageL != null && spCharImageL.isVisible() == true && spCharImageL.getFileName().startsWith(serif.CharId)
									&& spCharImageL.getFileName().equals(serif.GetCharactorFaceFile())== false){
								detachChild(spCharImageL);
								float scaleX = spCharImageL.getScaleX();
						    	float positionX = spCharImageL.getX();
						    	float positionY = spCharImageL.getY();
						    	spCharImageL = getSprite(serif.GetCharactorFaceFile());
						    	spCharImageL.setScale(scaleX);
						    	spCharImageL.setPosition(positionX, positionY);
						    	spCharImageL.setVisible(true);
						    	attachChild(spCharImageL);
								
							}else if (spCharImageR != null && spCharImageR.isVisible() == true && spCharImageR.getFileName().startsWith(serif.CharId)
									&& spCharImageR.getFileName().equals(serif.GetCharactorFaceFile())== false){
								detachChild(spCharImageR);
								float scaleX = spCharImageR.getScaleX();
						    	float positionX = spCharImageR.getX();
						    	float positionY = spCharImageR.getY();
						    	spCharImageR = getSprite(serif.GetCharactorFaceFile());
						    	spCharImageR.setScale(scaleX);
						    	spCharImageR.setPosition(positionX, positionY);
						    	spCharImageR.setVisible(true);
						    	attachChild(spCharImageR);
							}
						}
					}
					//セリフのキャラが、左右どちらのスプライトに入っているか判定して振り分け。
					if (serif.CharId != null && serif.CharId.equals("") ==false){
						// The speaking side character is drawn over the other one: sortViewL and
						// sortViewR raise it to z 4 while the other stays at 3.
						if (spCharImageL != null && spCharImageL.isVisible() == true && spCharImageL.getFileName().startsWith(serif.CharId) == true){
							sortViewL();
						}else if (spCharImageR != null && spCharImageR.isVisible() == true && spCharImageR.getFileName().startsWith(serif.CharId) == true){
							sortViewR();
						}
					}
					// A Serif with empty text shows nothing and moves on at once. It is neither
					// logged nor saved, so it can carry only a face change.
					if (serif.Text.equals("")){
						// アイテムの終了
						this.nextItem();
					}else{
						// Line breaks are removed from the saved line, and the log entry below
						// uses this flat form.
						cData.saveSerif = serif.Text.replace("\n", "");
						//ログを保存する。
						if (logStrs.size() > 12){
							logStrs.remove(0);
						}
						// The name なし marks narration. It is logged without a name, and the name
						// box is hidden below.
						if ("なし".equals(serif.CharName)){
							logStrs.add(serif.Text.replace("\n", ""));
						}else{
							logStrs.add(serif.CharName + ":"+ cData.saveSerif );
						}
						// 次の読みを開始したい位置の保存
						cData.currentItemIndex = (scean.currentIndex - 1);
						cData.isKaiso = spBackKako.isVisible();
						if (spBackNight.isVisible()){
							if (spBackNight.getAlpha() == 0.45f){
								cData.isNight = true;
								cData.isNight2 = false;
							}else{
								//０.６の場合
								cData.isNight = false;
								cData.isNight2 = true;
							}
						}else{
							cData.isNight = false;
							cData.isNight2 = false;
						}
						
						// Saved as showHeroin; init sets isSetHeroinNone again when it is false.
						cData.showHeroin = (isSetHeroinNone == false);
						// logStrs and cData.logLists become the same list object, so every later
						// add or remove in logStrs is part of the next save.
						cData.logLists = logStrs;
					
						// The save happens before the line is drawn, so the position on disk
						// already points at this line while it is typing.
						cData.saveFile();
	
						// 文字列の表示
						attachChild(textSerifName);
						spSerifWaku.setVisible(true);
						spSerifName.setVisible(true);
						textSerifName.setVisible(true);
						if (serif.CharName.equals("なし")){
							spSerifName.setVisible(false);
							textSerifName.setVisible(false);
						}
						// A character is added every 5 ms when fast-forwarding and every 30 ms
						// otherwise, so a 20-character line types in about 0.1 s or 0.6 s.
						long intervalSp;
						if (isHayaokuri) {
							// 早送り時
							intervalSp = 5;
						} else {
							intervalSp = 30;
						}
						if (timerSerif != null) {
							timerSerif.cancel();
							timerSerif = null;
						}
						if (serif.effectId ==Constants.EF_SMALL){
							textSerifSmall.setText(serif.Text);
							textSerifSmall.setText("");
							attachChild(textSerifSmall);
							textSerifSmall.setVisible(true);
							// Only one typing timer exists at a time; the old one was cancelled
							// above. Creating serifType clears isForceSerifSet, so a skip tap from
							// an earlier line does not carry over.
							timerSerif = new Timer();
							timerSerif.schedule(new serifType(textSerifSmall, serif.Text), 0, intervalSp);
						}else if (serif.effectId ==Constants.EF_BIG){
							textSerifBig.setText(serif.Text);
							textSerifBig.setText("");
							attachChild(textSerifBig);
							textSerifBig.setVisible(true);
							timerSerif = new Timer();
							timerSerif.schedule(new serifType(textSerifBig, serif.Text), 0, intervalSp);
						}else{
							textSerif.setText(serif.Text);
							textSerif.setText("");
							attachChild(textSerif);
							textSerif.setVisible(true);
							timerSerif = new Timer();
							timerSerif.schedule(new serifType(textSerif, serif.Text), 0, intervalSp);
						}
					}
				}
				
				// Shows two answers, or three when Ans3 is not empty. Nothing calls nextItem, so
				// the scene waits until an action-up on an answer in onSceneTouchEvent.
				if (nextItem instanceof EndSelect) {

					EndSelect selectItem = (EndSelect) nextItem;

					this.textAns1.setText(selectItem.Ans1);
					this.textAns2.setText(selectItem.Ans2);

					this.textAns1.setVisible(true);
					this.textAns2.setVisible(true);

					this.spAns1.setVisible(true);
					this.spAns2.setVisible(true);

					if (selectItem.Ans3 != null && selectItem.Ans3.equals("") == false) {
						this.textAns3.setText(selectItem.Ans3);
						this.textAns3.setVisible(true);

						this.spAns3.setVisible(true);
					}

					// スプライトの描画順番を設定
					sortView();
				}
				
				if (nextItem instanceof EndFlag) {
					// エンドフラグ（分岐）
					EndFlag flagItem = (EndFlag) nextItem;
					// The partner is compared with Flag3 first and then Flag2. Any other value, a
					// missing flag included, takes route 1. The chosen id is written into
					// talk.nextSceneId before nextScene runs.
					if (cData.getPartner().equals(flagItem.Flag3)){
						this.talk.nextSceneId = flagItem.nextScene3;
					}else if (cData.getPartner().equals(flagItem.Flag2)){
						this.talk.nextSceneId = flagItem.nextScene2;
					}else{
						this.talk.nextSceneId = flagItem.nextScene1;
					}
					this.nextScene();
					return;
				}
				if (nextItem instanceof com.dalvanor.otome.data.talk.Character) {
					// キャラクター
					com.dalvanor.otome.data.talk.Character charactor = (com.dalvanor.otome.data.talk.Character) nextItem;
					// 'R' and 'L' put the character on a side sprite. Any other position letter
					// uses the center sprite, and that also hides both side sprites.
					if (charactor.PositionCRL == 'R'){
						this.showCharImageR(charactor.GetCharactorFaceFile());
					}else if (charactor.PositionCRL == 'L'){
						this.showCharImageL(charactor.GetCharactorFaceFile());
					}else{
						// Both values are read before showCharImageC replaces the sprite: whether
						// this character was already in the center, and the size it had.
						boolean isAlready = spCharImageC.getFileName().startsWith(charactor.CharId);
						char sizePast = cData.charCSize;
						this.showCharImageC(charactor.GetCharactorFaceFile(),charactor.Size);
						cData.charCSize = charactor.Size;
						// The fade-in plays only when the center character changed or its size
						// changed. EF_FUWA adds 0.02 alpha every 3 ms (about 150 ms) and EF_FUNWA
						// every 10 ms (about 500 ms). spFuwaIn then calls nextItem.
						if (!isAlready || sizePast != charactor.Size){
							//飛び込みアニメあり
							if (charactor.EffectId == Constants.EF_FUWA){
					            timer = new Timer();
						    	timer.schedule(new spFuwaIn(spCharImageC), 0, 3);		
						    	return;
							}else if (charactor.EffectId == Constants.EF_FUNWA){
					            timer = new Timer();
						    	timer.schedule(new spFuwaIn(spCharImageC), 0, 10);	
						    	return;
							}
						}
					}
					// Characters shown without a fade-in move on at once, after the z-order is
					// reset.
					sortView();
					nextItem();
				}
				
				// Each known flag name writes its value and its Last copy. An unknown name writes
				// nothing but still moves on.
				if (nextItem instanceof SetFlag) {
					//フラグセット
					SetFlag setFlagItem = (SetFlag) nextItem;
					if ("シャル0".equals(setFlagItem.flagName)){
						cData.sharuFlag0 = setFlagItem.flagValue;
						cData.sharuLastFlag0 = setFlagItem.flagValue;
					}else if ("シャル1".equals(setFlagItem.flagName)){
						cData.sharuFlag1 = setFlagItem.flagValue;
						cData.sharuLastFlag1 = setFlagItem.flagValue;
					}else if ("シャル2".equals(setFlagItem.flagName)){
						cData.sharuFlag2 = setFlagItem.flagValue;
						cData.sharuLastFlag2 = setFlagItem.flagValue;
					}else if ("シャル3".equals(setFlagItem.flagName)){
						cData.sharuFlag3 = setFlagItem.flagValue;
						cData.sharuLastFlag3 = setFlagItem.flagValue;
					}else if ("シャル4".equals(setFlagItem.flagName)){
						cData.sharuFlag4 = setFlagItem.flagValue;
						cData.sharuLastFlag4 = setFlagItem.flagValue;
					}else if ("エリーゼ0".equals(setFlagItem.flagName)){
						cData.eriFlag0 = setFlagItem.flagValue;
						cData.eriLastFlag0 = setFlagItem.flagValue;
					}else if ("エリーゼ1".equals(setFlagItem.flagName)){
						cData.eriFlag1 = setFlagItem.flagValue;
						cData.eriLastFlag1 = setFlagItem.flagValue;
					}else if ("エリーゼ2".equals(setFlagItem.flagName)){
						cData.eriFlag2 = setFlagItem.flagValue;
						cData.eriLastFlag2 = setFlagItem.flagValue;
					}else if ("メル0".equals(setFlagItem.flagName)){
						cData.meruFlag0 = setFlagItem.flagValue;
						cData.meruLastFlag0 = setFlagItem.flagValue;
					}else if ("メル1".equals(setFlagItem.flagName)){
						cData.meruFlag1 = setFlagItem.flagValue;
						cData.meruLastFlag1 = setFlagItem.flagValue;
					}
					this.nextItem();
					return;
				}
				if (nextItem instanceof EndClear) {
					//クリア！
					EndClear clearItem = (EndClear) nextItem;
					// ClearActivity is started for a result. No nextItem follows, so reading stops
					// here while the clear screen is shown.
					Intent i = new Intent(getBaseActivity(),ClearActivity.class);
					i.putExtra("ENDNAME", clearItem.endName);
					ActivityCompat.startActivityForResult(getBaseActivity(), i,0,null);
				}
				
				// 共通の項目
				nextCommonItem(nextItem);
				
			}
		}


		/**
		 * Handles one item of a caption scene. A null item goes to the next scene. Typed captions
		 * and faded captions schedule tasks on the timer field, TeropTime waits, and all other
		 * items go to nextCommonItem. Each task calls nextItem when done.
		 */
		private void nextTeropItem() {

			BaseItem nextItem = terop.NextItem();
			if (nextItem == null) {
				nextScene();
			} else {
				if (nextItem instanceof TeropText) {

					TeropText textItem = (TeropText) nextItem;
					if (textItem.Effect == Constants.EF_TYPE){
						//朗読
						labelTerop.setAlpha(0.0f);
						labelTerop.setText(textItem.Text);
						// The full text is set first so placeToCenter centers on the final size.
						// The text is then cleared so typing starts from empty at that spot.
						placeToCenter(labelTerop);
						labelTerop.setText("");
						labelTerop.setAlpha(1.0f);

						sortView();
						timer = new Timer();
						long interval;
						if (isHayaokuri) {
							// 早送り時
							interval = 30;
						} else {
							interval = 300;
						}
						// One character per tick: 300 ms normally and 30 ms when fast-forwarding.
						timer.schedule(new teropType(textItem.Text), 0, interval);
					}else{
						labelTerop.setAlpha(0.0f);
						labelTerop.setText(textItem.Text);
						placeToCenter(labelTerop);
						sortView();
						timer = new Timer();
						// teropFuwa fades the caption in at once and out at tick 10, then moves on
						// at tick 15, about 6 s at 400 ms ticks.
						timer.schedule(new teropFuwa(), 0, 400);
					}
				} else if (nextItem instanceof TeropTime) {
					TeropTime timeItem = (TeropTime) nextItem;
					timer = new Timer();
					// The time task adds 100 per tick and moves on once pastTime exceeds Interval.
					// With Interval 1000, that happens on the tick at about 1100 ms.
					timer.schedule(new time(timeItem.Interval), 0, 100);
				}else {
					nextCommonItem(nextItem);
				}
			}
			
		}			
	
		
		
		/**
		 * Handles items shared by both scene kinds. Bgm, Sound, SetScreen and Back move on with
		 * nextItem here, while Anime and ChangeScene start a timer task that calls nextItem when
		 * it ends.
		 */
		private void nextCommonItem(BaseItem nextItem){
			if (nextItem instanceof Anime){
				Anime anime = (Anime)nextItem;
				// Each known anime id replaces spAnime with a full-screen color sprite (scale 16)
				// and starts its task on timerAnime every 40 ms.
				if ("AN0001".equals(anime.Id)){
					detachChild(spAnime);
					spAnime = getSprite("red.png");
					spAnime.setScale(16.0f);
					spAnime.setAlpha(0.8f);
		
					attachChild(spAnime);
					timerAnime = new Timer();
		        	timerAnime.schedule(new spFuwaInOut(spAnime), 0, 40);	
				}else if ("AN0003".equals(anime.Id)){
					detachChild(spAnime);
					spAnime = getSprite("white.png");
					spAnime.setScale(16.0f);
					spAnime.setAlpha(0.0f);
					attachChild(spAnime);
					timerAnime = new Timer();
		        	timerAnime.schedule(new spColorOut(spAnime), 0, 40);	
				}else if ("AN0004".equals(anime.Id)){
					detachChild(spAnime);
					spAnime = getSprite("blue.png");
					spAnime.setScale(16.0f);
					spAnime.setAlpha(0.8f);

					attachChild(spAnime);
					timerAnime = new Timer();
					timerAnime.schedule(new spFuwaInOut(spAnime), 0, 40);	
				}
			}		
			// Act 2 fades out the current music and then starts the file. Act 1 stops the music.
			// Any other act starts the file when nothing is playing.
			if (nextItem instanceof Bgm) {
				// BGM
				Bgm bgmItem = (Bgm) nextItem;

				// The return in the fade branch still runs the finally block, so every Bgm item
				// calls nextItem exactly once while a fade goes on in timerFadeOut.
				try {
					if (bgmItem.bgmActId == 2) {
						//FO処理
						if (bgm != null && bgm.isPlaying()) {
							//BGM再生中
							fadeOut(bgm, bgmItem.fileName);
							return;
						} else {
							// When nothing is playing, a fade has nothing to fade, so the new file
							// starts at once. The checks below then find it playing and leave it
							// alone.
							if (bgm != null) {
								bgm.release();
							}
							// 音再生オブジェクトの準備
							bgm = MusicFactory.createMusicFromAsset(getBaseActivity().getMusicManager(), getBaseActivity(),
									bgmItem.fileName);
							bgmPlayingFileName = bgmItem.fileName;
							bgm.setLooping(true);
							bgm.play();
						}
					}

					// A different file that is still playing is stopped here, so the branch below
					// finds nothing playing and loads the new one. For example, with A playing and
					// an item for B, A stops and B is loaded.
					if (bgm != null && bgm.isPlaying() == true && bgmPlayingFileName.equals(bgmItem.fileName) == false) {
						bgm.stop();
					}

					if (bgmItem.bgmActId == 1) {
						// BGMストップ
						bgmPlayingFileName = "";
						if (bgm != null) {
							bgm.stop();
						}
					} else {
						if (bgm == null || bgm.isPlaying() == false) {
							//FI処理にはいる。すでにBGM再生中ではない
							if (bgm != null) {
								bgm.release();
							}
							// 音再生オブジェクトの準備
							bgm = MusicFactory.createMusicFromAsset(getBaseActivity().getMusicManager(), getBaseActivity(),
									bgmItem.fileName);
							bgmPlayingFileName = bgmItem.fileName;
							// Files whose names start with BG are lowered by 0.5 when their volume
							// is above 0.5, so 1.0 becomes 0.5, while 0.5 stays 0.5.
							if (bgmItem.fileName.startsWith("BG") == true) {
								if (bgm.getVolume() - 0.5f > 0){
									bgm.setVolume(bgm.getVolume() - 0.5f);
								}
							}

							bgm.setLooping(true);
							bgm.play();						
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					nextItem();
				}
			}else if (nextItem instanceof Sound) {
				// サウンド
				Sound soundItem = (Sound) nextItem;
				try {

					// Only one effect sound plays at a time; the previous one is stopped and
					// released first.
					if (sound != null) {
						sound.stop();
						sound.release();
					}
					// 音再生オブジェクトの準備
					sound = MusicFactory.createMusicFromAsset(getBaseActivity().getMusicManager(), getBaseActivity(),
							soundItem.fileName);
					sound.play();

				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					nextItem();
				}
			}else if (nextItem instanceof SetScreen) {
				// スクリーン指定
				SetScreen screenItem = (SetScreen) nextItem;
				// Three names are recognized: heroine off, heroine on and a white caption, and 回想
				// turns on the recall overlay. Other names only re-sort and move on.
				if (screenItem.setEffectName.equals("ヒロインなし")) {
					spHeroin.setVisible(false);
					isSetHeroinNone = true;
				}else if (screenItem.setEffectName.equals("ヒロインあり")) {
					spHeroin.setVisible(true);
					isSetHeroinNone = false;
				}else if (screenItem.setEffectName.equals("ヒロインあり")) {
					spHeroin.setVisible(true);
					isSetHeroinNone = false;
				}else if (screenItem.setEffectName.equals("ホワイトテロップ")) {
					//テロップを削除して作り直し
					detachChild(labelTerop);

					// テロップを出す要素の生成
					Font font = FontCache.get(28, Color.parseColor("#ffffff"), getBaseActivity());
					
					// 表示BOXの生成
					labelTerop = new Text(0, 0, font, "", 200, new TextOptions(HorizontalAlign.LEFT),
							getBaseActivity().getVertexBufferObjectManager());
					// The white caption is rebuilt with the same size, capacity and placement as
					// the dark one in init.
					placeToCenter(labelTerop);
					labelTerop.setX(10.0f);
					labelTerop.setHorizontalAlign(HorizontalAlign.CENTER);

					// テロップの表示BOXを付与
					attachChild(labelTerop);
				}else if (screenItem.setEffectName.equals("回想")) {
					spBackKako.setVisible(true);
				}
				//アイテム間のエフェクトはなし
	
				sortView();
				nextItem();
			}else if (nextItem instanceof ChangeScene) {
				// A scene change ends any background shake and puts a fresh white overlay (alpha
				// 0) over the background.
				if(timerBackRandom != null){
					timerBackRandom.cancel();
					timerBackRandom = null;
				}
				detachChild(spBackWhite);
				spBackWhite = getSprite("white.png");
				spBackWhite.setScale(16.0f);
				spBackWhite.setAlpha(0.0f);
				attachChild(spBackWhite);
				ChangeScene changeSceneItem = (ChangeScene) nextItem;
				// The new name is set at once, while the old image stays on screen until the
				// transition task swaps it. A save during the transition (nextTalkItem
				// reads spBack.getFileName) therefore records the new background.
				spBack.setFileName(changeSceneItem.GetBackFile());
				// ES_BLACKOUT fades through black. Every other value slides a black cover across
				// the screen. Neither calls nextItem here; the task does when it finishes.
				if(changeSceneItem.effectId == Constants.ES_BLACKOUT){
					//暗転で変更
					timer = new Timer();
			    	// Both transition tasks tick every 10 ms on the shared timer field.
			    	timer.schedule(new blackOutBack(changeSceneItem.GetBackFile(),true,changeSceneItem.nightMode), 0, 10);
				}else{
					timer = new Timer();
			    	timer.schedule(new slideSpBack(changeSceneItem.GetBackFile(),true,changeSceneItem.nightMode), 0, 10);						
				}
				sortView();
				
			}else if (nextItem instanceof Back) {
				//背景変更
				if(timerBackRandom != null){
					timerBackRandom.cancel();
					timerBackRandom = null;
				}
				if (timerSp != null){
					timerSp.cancel();
					timerSp = null;

					spBack.setPosition(0,0);
				}
				Back backItem = (Back) nextItem;
				detachChild(spBack);
				spBack = getSprite(backItem.GetBackFileName());
				spBack.setFileName(backItem.GetBackFileName());
				//夜？
				setNightImage(backItem.nightMode);
				
				attachChild(spBack);
				detachChild(spBackWhite);
				spBackWhite = getSprite("white.png");
				spBackWhite.setScale(16.0f);
				spBackWhite.setAlpha(0.0f);
				// EF0001 shows the background at 3x under a 0.7 white haze and shakes it with
				// randomSp every 40 ms. EF0002 replaces the background with a fixed image turned
				// 180°, starting at y = −1000 with alpha 0, and drifts it down with downSp.
				if ("EF0001".equals(backItem.effectId)){
					spBack.setScale(3.0f);					
					spBackWhite.setAlpha(0.7f);
					timerBackRandom = new Timer();
			    	timerBackRandom.schedule(new randomSp(spBack), 0, 40);		    	
				}else if ("EF0002".equals(backItem.effectId)){
					detachChild(spBackWhite);
					detachChild(spBack);
					spBack = getSprite("CH0004_FA_NONE.png");
					spBack.setRotation(180.0f);
					spBack.setPosition(100.0f,-1000.0f);
					spBack.setAlpha(0.0f);
					attachChild(spBack);
					timerSp = new Timer();
					timerSp.schedule(new downSp(), 0, 10);
				}
				// In the EF0002 case the overlay was detached above and is attached again here, so
				// it stays a child in every case.
				attachChild(spBackWhite);
				sortView();
				nextItem();
			}
			
		}
		


	/**
	 * On action-down the first matching case wins: stop fast-forward, close the log, open the log,
	 * prev, next, fast-forward, menu, toolbar toggle, ability toast, finish typing, then continue
	 * a waiting line. On action-up with answers shown, a tapped answer picks the next scene. The
	 * method returns false except in a few handled cases.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent event) {
	
		final float x = event.getX();
		final float y = event.getY();
		// オブジェクト内のいずれをタッチされたら
		if (event.isActionDown()) {
			// 早送り実行中であれば
			if (isHayaokuri) {
				isHayaokuri = false;
				return false;
			}

			// ログ表示中であれば
			if (spLogBack.isVisible()) {
				spLogBack.setVisible(false);
				textLog.setVisible(false);
				return false;
			}

			// ログ表示の処理
			if (spLog.isVisible() && spLog.contains(x, y)) {

				if (spLogBack.isVisible() == false) {

					StringBuilder s = new StringBuilder();
					// The loop works on a copy of the log. It walks from newest to oldest and
					// inserts each piece at the front, so the oldest entry ends up on top. Each
					// entry is cut into lines of 20 characters.
					final List<String> logs = new ArrayList<String>(logStrs);

					int idx = 0;
					for(int i= logs.size()-1;i>=0;i--) {
						String str = logs.get(i);
						// The limit is checked before an entry is added, so the last entry can
						// push the total to 32 lines, for example 28 plus 4.
						if (idx > 28){
							break;
						}

						if (str.length() > 60) {
							idx = idx + 4;
							s.insert(0, "\r\n");
							s.insert(0, str.substring(60, str.length()));
							s.insert(0, "\r\n");
							s.insert(0, str.substring(40, 60));

							s.insert(0, "\r\n");
							s.insert(0, str.substring(20, 40));

							s.insert(0, "\r\n");
							s.insert(0, str.substring(0, 20));
						} else if (str.length() > 40) {
							idx = idx + 3;
							s.insert(0, "\r\n");
							s.insert(0, str.substring(40, str.length()));
							s.insert(0, "\r\n");
							s.insert(0, str.substring(20, 40));

							s.insert(0, "\r\n");
							s.insert(0, str.substring(0, 20));
						} else if (str.length() > 20) {
							idx = idx + 2;
							s.insert(0, "\r\n");
							s.insert(0, str.substring(20, str.length()));

							s.insert(0, "\r\n");
							s.insert(0, str.substring(0, 20));
						} else {
							idx = idx + 1;
							s.insert(0, "\r\n");
							s.insert(0, str);
						}
					}
					// Each piece is inserted at the front, so they appear in reverse order of the
					// code. The result reads: title, a blank line, bookmark counts, the permanent
					// bookmark marks, a blank line, then the log.
					s.insert(0, "\n\n");
					if (shopData.isSharuSiori == false && shopData.isEriSiori == false && shopData.isMeruSiori == false){
						s.insert(0, "なし");
					}
					if (shopData.isMeruSiori){
						s.insert(0, "翠");
					}
					if (shopData.isEriSiori){
						s.insert(0, "碧 ");
					}
					if (shopData.isSharuSiori){
						s.insert(0, "紅 ");
					}
					s.insert(0, "\r\n永遠のしおり:");
					if (shopData.countShopSiori > 0){
						s.insert(0, String.format("しおり：%d、追加しおり：%d",shopData.countSiori,shopData.countShopSiori));
					}else{
						s.insert(0, String.format("しおり：%d",shopData.countSiori));
					}
					s.insert(0, "\n");

					// indexOf greater than 0 requires a 章 that is not at the start. The title is
					// then cut just after its first 章. For a 章 at index 2, the first 3 characters
					// are kept, and today's date in yyyy/MM/dd form is added.
					if (talk != null && talk.title != null && talk.title.indexOf("章") > 0 ){
						String titleDate = talk.title.substring(0, talk.title.indexOf("章")+1);
						try{
							Format formatter = new SimpleDateFormat("yyyy/MM/dd");
							Date nowDate = new Date(System.currentTimeMillis());
							titleDate = titleDate + " (" + formatter.format(nowDate) +")";
						}catch(Exception e){
							
						}
						s.insert(0, titleDate);						
					}else if (talk != null && talk.title != null){
						String titleDate =talk.title;
						try{
							Format formatter = new SimpleDateFormat("yyyy/MM/dd");
							Date nowDate = new Date(System.currentTimeMillis());
							titleDate = titleDate + " (" + formatter.format(nowDate) +")";
						}catch(Exception e){
							
						}
						s.insert(0, titleDate);						
					}
					textLog.setText(s.toString());
					spLogBack.setVisible(true);
					textLog.setVisible(true);

	
				}
				sortView();
				return true;
			}

			// 一つ戻るの処理
			if (spPrev.isVisible() && spPrev.contains(x, y)) {
				// Prev works only with isAllFuncFree. It is also ignored in a Talk scene while the
				// shared timer is non-null, meaning an effect is running or a cancelled timer was
				// not cleared.
				if (shopData.isAllFuncFree != true) return false;
				if (scean instanceof Talk && timer != null) return false;
				// stopTimer cancels timers but leaves the fields non-null. restartTimer uses that
				// to know which of the shake and drift timers to start again if the reader
				// cancels.
				stopTimer();

				
																		
				getBaseActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						
		            	AlertDialog.Builder alertDialog = new AlertDialog.Builder(getBaseActivity());
		            	alertDialog.setCancelable(false);
		            	alertDialog.setTitle("確認");
		                alertDialog.setMessage("このシーンの最初に戻ります。\nよろしいでしょうか。");
		                
		                alertDialog.setPositiveButton("はい",
		                        new DialogInterface.OnClickListener() {
		                            public void onClick(DialogInterface dialog, int which) {
		    						// Yes hides the answers and characters, stops typing and
		    						// replays the scene from its first item.
		    						spAns1.setVisible(false);
		    						spAns2.setVisible(false);
		    						spAns3.setVisible(false);

		    						textAns1.setVisible(false);
		    						textAns2.setVisible(false);
		    						textAns3.setVisible(false);

		    						spCharImageC.setVisible(false);
		    						spCharImageL.setVisible(false);
		    						spCharImageR.setVisible(false);
		    						if (timerSerif != null){
		    							timerSerif.cancel();
		    							timerSerif = null;
		    						}
		    						isTouchNext = false;
		                            	
		    						scean.goStartItem();
		    						nextItem();
		                            }
		                        });

		                alertDialog.setNegativeButton("キャンセル",
		                        new DialogInterface.OnClickListener() {
		                            public void onClick(DialogInterface dialog, int which) {
		                            	// Cancel steps back one item and replays it. If that item
		                            	// is a Serif, its log entry is removed first because the
		                            	// replay logs it again.
		                            	if (scean.CurrentItem() instanceof Serif){
		                            		//ログを消去
		                                	if (logStrs.size() > 0){
		                                		logStrs.remove(logStrs.size()-1);
		                                	}
		                            	}
		                            	restartTimer();
		                            	scean.goPrevItem();
		                            	nextItem();
		                            }
		                        });
		                alertDialog.show();						
					}
				});
				return true;
			}
			// 一つ進むの処理
			if (spNext.isVisible() && spNext.contains(x, y)) {
				if (shopData.isAllFuncFree != true) return false;
				if (scean instanceof Talk && timer != null) return false;
				stopTimer();

																		
				getBaseActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						
		            	AlertDialog.Builder alertDialog = new AlertDialog.Builder(getBaseActivity());
		            	alertDialog.setCancelable(false);
		            	alertDialog.setTitle("確認");
		                alertDialog.setMessage("次のシーンか次の選択肢にいきます。\nよろしいでしょうか。");
		                
		                alertDialog.setPositiveButton("はい",
		                        new DialogInterface.OnClickListener() {
		                            public void onClick(DialogInterface dialog, int which) {
		                            	// The timer is also set to null here, which stopTimer does
		                            	// not do, so the timer check at the top of prev and next
		                            	// does not block the next tap.
		                            	if (scean.nextSceneId ==null){
				    						scean.goSoonLastItem();
		                            	}else{
		                            		scean.goLastItem();
		                            	}
			        					if(timer != null){
			        						timer.cancel();
			        						timer = null;
			        					}
			    						nextItem();
		                            }
		                        });

		                alertDialog.setNegativeButton("キャンセル",
		                        new DialogInterface.OnClickListener() {
		                            public void onClick(DialogInterface dialog, int which) {
		                            	if (scean.CurrentItem() instanceof Serif){
		                            		//ログを消去
		                                	if (logStrs.size() > 0){
		                                		logStrs.remove(logStrs.size()-1);
		                                	}
		                            	}
		                            	restartTimer();
		                            	scean.goPrevItem();
		                            	nextItem();
		                            }
		                        });
		                alertDialog.show();						
					}
				});
				return true;
			}
			
			// 早送りの処理
			if (spHayaokuri.isVisible() && spHayaokuri.contains(x, y)) {
				if (shopData.isAllFuncFree != true) return false;
				// isForceSerifSet makes the line that is typing finish at once. With isHayaokuri
				// set, serifType and slideSpBack call nextItem themselves instead of waiting for a
				// tap.
				isHayaokuri = true;
				isForceSerifSet = true;
			} else if (spMenu.isVisible() && spMenu.contains(x, y)) {
				// メニュー表示の処理
		    	Intent i = new Intent(getBaseActivity(),MenuActivity.class);
		    	// Menu mode 1 is passed to MenuActivity, which is started for a result.
		    	i.putExtra("MENUMODE", 1);
				ActivityCompat.startActivityForResult(getBaseActivity(), i,0,null);
		    	return false;
			} else if (spSetting.contains(x, y)) {		
				// 設定表示の処理
				if (spLog.isVisible()) {
					// Hiding the toolbar dims spSetting back to 0.65, and showing it raises
					// spSetting to 1.0.
					spLog.setVisible(false);
					spPrev.setVisible(false);
					spNext.setVisible(false);
					spHayaokuri.setVisible(false);
					spMenu.setVisible(false);
					spSetting.setAlpha(0.65f);
				} else {
					spLog.setVisible(true);
					spPrev.setVisible(true);
					spNext.setVisible(true);
					spHayaokuri.setVisible(true);
					spMenu.setVisible(true);
					spSetting.setAlpha(1.0f);
				}
				
				return false;
			}
			// The ability toast applies only to heroin CH0003, with the setting on, for touches
			// with y below 266 (900 − 634), while no choice is shown and outside the listed scene
			// ids.
			if ("CH0003".equals(heroinId) && y < 900.0f - 634.0f && settingData.isUseEriForce == true
					&& spAns1.isVisible() == false
					&& "TA00001".equals(scean.sceanId)==false
					&& "TA00002".equals(scean.sceanId)==false
					&& "TA00003".equals(scean.sceanId)==false
					&& "TA00004".equals(scean.sceanId)==false
					&& "TA00005".equals(scean.sceanId)==false
					&& "TA00006".equals(scean.sceanId)==false
					&& "TA00007".equals(scean.sceanId)==false
					&& "TA00008".equals(scean.sceanId)==false
					&& "TS00003".equals(scean.sceanId)==false
					&& "TS00004".equals(scean.sceanId)==false){
				//エリーゼ
				if (eriForce(x,y)){
					// When a toast was shown, the tap is used up and does not move the dialog on.
					return false;
				}
			}
			//タップで文字を強制終了させる
			if (timerSerif != null){
				isForceSerifSet = true;
				return true;
			}
			// isTouchNext is set when a line finishes typing, when a slide transition ends, or
			// when a bookmark dialog is cancelled. The tap clears it before nextItem so it counts
			// only once.
			if (isTouchNext){
	    		//ブロックしていたメッセージ描画をはじめる
	    		isTouchNext = false;
	    		nextItem();
			}
		}
		// 回答が表示されていれば
		if (event.isActionUp() && spAns1.isVisible()) {
			BaseItem item = null;
			// Answers are picked on action-up. spAns3 also has to be visible, because a hidden
			// third frame still reports touches inside its bounds.
			if (spAns1.contains(x, y)) {
				item = talk.CurrentItem();
				if (item instanceof EndSelect) {
					talk.nextSelectSceneId = ((EndSelect) item).nextScene1;
				}
			} else if (spAns2.contains(x, y)) {
				item = talk.CurrentItem();
				if (item instanceof EndSelect) {
					talk.nextSelectSceneId = ((EndSelect) item).nextScene2;
				}
			} else if (spAns3.contains(x, y) && spAns3.isVisible()) {
				item = talk.CurrentItem();
				if (item instanceof EndSelect) {
					talk.nextSelectSceneId = ((EndSelect) item).nextScene3;
				}
			} else {
				return false;
			}

			// If the chosen answer has no scene id, the choices stay on screen and nothing
			// happens.
			if (talk.nextSelectSceneId == null) {
				return false;
			}

			// 選択肢を非表示化
			spAns1.setVisible(false);
			spAns2.setVisible(false);
			spAns3.setVisible(false);

			textAns1.setVisible(false);
			textAns2.setVisible(false);
			textAns3.setVisible(false);

			// The button click plays through the same sound player as Sound items, so it cuts off
			// any effect sound still playing.
			try{
				//ボタン操作音
				if (sound != null && sound.isPlaying()) {
					sound.stop();
				}
				if (sound != null) {
					sound.release();
				}
				// 音再生オブジェクトの準備
				sound = MusicFactory.createMusicFromAsset(getBaseActivity().getMusicManager(), getBaseActivity(),
						"BUTTON.mp3");
				sound.play();
			}catch(IOException e){
				e.printStackTrace();
			}
			// シーン変更処理
			nextScene();
		}
		return false;
	
	}

		/**
		 * Cancels all timers, a BGM fade-out included, and releases both music players. The music
		 * fields are left null.
		 */
		public void CloseView() {
			FontCache.Clear();
			stopTimer();
			if (timerFadeOut != null){
				timerFadeOut.cancel();
			}
			if (bgm != null){
				bgm.stop();
				bgm.release();
				bgm = null;
				bgmPlayingFileName = "";
			}
			if (sound != null){
				sound.stop();
				sound.release();
				sound = null;
			}
		}
		/* 以下スプライト等宣言 */
		private BaseScean scean = null;
		/**
		 * Shared by caption typing and fading, the character fade-in, waits and both scene
		 * transitions. Each task cancels it and sets it to null when it ends, and prev and next
		 * check it.
		 */
		Timer timer = null;
		Timer timerAnime = null;
		/**
		 * Drives serifType. nextScene, nextTalkItem and prev cancel it, and serifType clears it
		 * when a line ends.
		 */
		Timer timerSerif =null;
		/**
		 * Runs downSp for the EF0002 background. It is non-null only while that drift is active or
		 * paused.
		 */
		Timer timerSp = null;
		/**
		 * Runs randomSp for the EF0001 shake. It is non-null only while the shake is active or
		 * paused.
		 */
		Timer timerBackRandom = null;
		/**
		 * Set by a tap or by fast-forward to ask serifType to show the whole line on its next
		 * tick. Cleared when a new serifType is created.
		 */
		private boolean isForceSerifSet = false;
		
		Terop terop = null;
		Talk talk = null;

		// テロップ部分
		private Text labelTerop = null;

		// 背景
		private CSprite spBack = null;
		private CSprite spBackWhite = null;
		private CSprite spUnderWhite;

		// 回想用スプライト
		private CSprite spBackKako = null;
		// 夜用スプライト
		private CSprite spBackNight = null;
		
		private CSprite spAnime = null;

		// キャラクター
		private CSprite spHeroin = null;
		private CSprite spCharImageL = null;
		private CSprite spCharImageR = null;
		private CSprite spCharImageC = null;

		private CSprite spBlack = null;
		private CSprite spRedImage = null;

		// 早送りスプライト
		private CSprite spHayaokuri = null;
		// ログスプライト
		private CSprite spLog = null;

		// 一つ進むスプライト
		private CSprite spNext = null;
		// 一つ戻るスプライト
		private CSprite spPrev = null;
		// 設定スプライト
		private CSprite spSetting = null;
		// メニュースプライト
		private CSprite spMenu = null;
		// ログの背景
		private CSprite spLogBack = null;

		// ログの文字を表示するテキスト
		private Text textLog = null;

		private String heroinId = null;
		
		// セリフ部分
		private Text textSerif = null;
		private Text textSerifSmall = null;
		private Text textSerifBig = null;		
		private CSprite spSerifName = null;
		private Text textSerifName = null;//名前の表示
		// モーダルウインドウ
		private CSprite spSerifWaku = null;

		// アンサー１番
		private CSprite spAns1 = null;
		// アンサー１番の文字表示バインダー
		private Text textAns1 = null;
		// アンサー２番
		private CSprite spAns2 = null;
		private CSprite spAns3 = null;
		// アンサー２番の文字表示バインダー
		private Text textAns2 = null;
		private Text textAns3 = null;//ボタン選択枠の表示バインダー
		private Text textTopBar = null;//デバッグ用のTOP表示

		private Story story = null;
		//クリック中、詰めておく
		private boolean isTouchNext = false;
		
		private Music bgm = null;
		private Music sound = null;
		/**
		 * The file name of the current BGM, or empty after a stop. nextTalkItem saves it, so init
		 * can restart the music.
		 */
		private String bgmPlayingFileName = "";

		// 早送りを行うか
		private boolean isHayaokuri = false;
		private CurrentData cData = null;
		private ClearData clearData = null;

		// バックスクロールのために、画面内のスプライトに過去ログを持つ
		private List<String> logStrs = new ArrayList<String>();
		/**
		 * When true, the heroine is neither shown nor given new faces. Lines of the heroine are
		 * then matched against the side sprites like any other character.
		 */
		private boolean isSetHeroinNone = false;
		
		/** ショップデータ */
		private ShopData shopData = null;
		/** 設定データ */
		private SettingData settingData = null;
		/**
		 * Non-null only while a FadeOut task lowers the volume. CloseView cancels it.
		 */
		private Timer timerFadeOut = null;
		
		/**
		 * Moves a sprite around every 40 ms. x moves 1 px per tick and turns around when the right
		 * edge fits inside the camera width or x reaches 0. The vertical speed rY changes by rrY
		 * (±0.01) per tick, with the sign chosen from rY and the sprite's y against 0 and a 1200
		 * height, so the vertical motion speeds up and slows down instead of jumping.
		 */
		private class randomSp extends TimerTask {
			private Sprite sp = null;
			float rX = -1.0f;
			float rY = -1.0f;
			float rrY = 0.01f;
			float rrX = 0.01f;
			int windowHeight = 0;
			public randomSp(Sprite sp){			
				this.sp = sp;
				Rect rect = new Rect();
				Window window = getBaseActivity().getWindow();
				window.getDecorView().getWindowVisibleDisplayFrame(rect);
				windowHeight = 1200;
				
			}
			public void run() {
				float spWidth = sp.getWidthScaled();
				float spX = sp.getX();
				float spScaleX = sp.getScaleX();
				float spY = sp.getY();
				float spScaleY = sp.getScaleY();
				float spHeight = sp.getHeight();
		    	if (rY <= 0 && windowHeight >= spScaleY*2.0f*spY + spHeight*spScaleY+50.0f){
		    		rrY = 0.01f;
		    	}else if (rY < 0 && 0 <= spY){
		    		rrY = -0.01f;
		    	}else if (rY > 0 && 0 <= spY - 50.0f){
		    		rrY = -0.01f;
		    	}else if (rY > 0 && windowHeight >= spScaleY*2.0f*spY + spHeight*spScaleY){
		    		rrY = 0.01f;
		    	}
	    		rY = rY + rrY;
		    	if (rX < 0 && Constants.CAMERA_WIDTH >= spWidth + spX*spScaleX){
		    		rX = 1.0f;
		    	}else if (rX > 0 && 0 <= spX){
		    		rX = -1.0f;
		    	}
		    	sp.setX(sp.getX()+rX);
		    	sp.setY(sp.getY()+rY);
			}		  
		}

		/**
		 * Moves spBack down 0.1 px per tick while raising its alpha by 0.0005 until it reaches
		 * 0.15, which takes 300 ticks, about 3 s at 10 ms. After 100,001 ticks the task cancels
		 * itself.
		 */
		private class downSp extends TimerTask {
			private int pastTime =0;
			private float alpha = 0.0f;
			public downSp(){
			}
			public void run() {
				spBack.setPosition(spBack.getX(), spBack.getY()+0.1f);
				
		    	if (alpha < 0.15){
		    		alpha = alpha+0.0005f;
		    		spBack.setAlpha(alpha);
		    	}
				
		    	if (pastTime > 100*1000){
		    		timerSp.cancel();
		    		timerSp = null;
		    		return;
		    	}
		    	pastTime++;
			}		  
		}
		
		/**
		 * セリフの文字送り
		 * 
		 */
		private class serifType extends TimerTask {
			private int iSerifChar = 0;
			private String label = "";
			private Text text = null;

			/**
			 * Clearing isForceSerifSet here makes a tap that came before this line starts unable
			 * to skip it.
			 */
			public serifType(Text text, String label) {
				this.label = label;
				this.text = text;
				isForceSerifSet = false;
				iSerifChar = 0;
			}

			/**
			 * Shows one more character per tick. After the last character it waits 4 more ticks,
			 * then stops and either waits for a tap or, when fast-forwarding, moves on. For a
			 * 3-character line at 30 ms, characters appear on ticks 0–2 and the line ends on tick
			 * 7, about 210 ms after the start.
			 */
			public void run() {
				
				if (isForceSerifSet){				
					text.setText(label);
					//これ必須！しないとisForceSerifSetにより永遠ループなんだ。
					if (timerSerif != null) {
						timerSerif.cancel();
						timerSerif = null;
					}
					if (isHayaokuri == false){
						isTouchNext = true;		
					}else{
						nextItem();
					}
						return;
				}
				

				if (iSerifChar >= label.length()) {
					if (iSerifChar <= label.length() + 3) {
						iSerifChar++;
						return;
					} else {
						// Only while timerSerif is still set does the end of a line move on. If
						// nextScene or prev already cancelled it, the task just returns.
						if (timerSerif != null) {
							timerSerif.cancel();
							timerSerif = null;
							if (isHayaokuri == false){
								isTouchNext = true;		
							}else{
								nextItem();
							}
						}
						return;
					}
				} else {
					// 文字列調整
					text.setText(label.substring(0, iSerifChar + 1));
			
					iSerifChar++;
				}
			}
		}
		
		/**
		 * テロップの文字送り
		 * 
		 */
		private class teropType extends TimerTask {
			private int iSerifChar = 0;
			private String label = "";

			public teropType(String label) {
				this.label = label;
			}

			/**
			 * Types one character per tick, starts a 0.2 s fade-out at length + 2 and moves on at
			 * length + 4. A 5-character caption at 300 ms shows its last character at 1.2 s, fades
			 * at 2.1 s and moves on at 2.7 s.
			 */
			public void run() {

				if (iSerifChar >= label.length()) {
					if (iSerifChar <= label.length() + 3) {
						if (iSerifChar == label.length() +2){
							labelTerop.registerEntityModifier(new FadeOutModifier(0.2f));
						}
						iSerifChar++;
						return;
					} else {
						timer.cancel();
						timer = null;
						iSerifChar = 0;
						nextItem();//次へ
						return;
					}
				} else {
					// 文字列調整
					labelTerop.setText(label.substring(0, iSerifChar + 1));
			
					iSerifChar++;
				}
			}
		}
		

		/**
		 * テロップをフェードイン・アウトさせるクラス
		 * 
		 */
		private class teropFuwa extends TimerTask {
			private int timerCount = 0;
			/**
			 * The 1 s fade-in starts when the task is created, before the first tick.
			 */
			public teropFuwa() {
				labelTerop.registerEntityModifier(new FadeInModifier(1.0f));
			}

			public void run() {
				// The fade-out starts at tick 10 (4.0 s at 400 ms). The task moves on once the
				// count exceeds 14, at tick 15 (6.0 s).
				if (timerCount == 10){
					labelTerop.registerEntityModifier(new FadeOutModifier(0.4f));
				}
				if (timerCount > 10 + 4){
					timer.cancel();
					timer= null;
					nextItem();//次へ
				}else{
					timerCount++;
				}
			}
		}
		

		/**
		 * Flashes a color sprite: the constructor sets alpha 0. On each 40 ms tick the alpha rises
		 * 0.03 for 16 ticks (up to 0.48), holds until tick 20, and falls 0.03 per tick until tick
		 * 36. On tick 37, about 1.5 s, the task resets the alpha and moves on.
		 */
		private class spFuwaInOut extends TimerTask {
			private CSprite sp = null;
			private int timerCount = 0;
			
			public spFuwaInOut(CSprite sp) {
				this.sp = sp;
				sp.setAlpha(0f);
			}

			public void run() {				
				if (timerCount > 20 +16){
					timerAnime.cancel();
					timerAnime = null;
					sp.setAlpha(0f);
					nextItem();//次へ
					return;
				}else{
					if (timerCount <16){
						sp.setAlpha(sp.getAlpha() + 0.03f);
					}else if (timerCount > 20){
						sp.setAlpha(sp.getAlpha() -0.03f);
					}
				}
				timerCount++;
			}
		}
		
		/**
		 * スプライトをフェードインさせるクラス
		 * 
		 */
		private class spFuwaIn extends TimerTask {
			private CSprite sp = null;			
			/**
			 * The sprite starts fully clear, and it is nearly 50 steps of 0.02 to full opacity.
			 */
			public spFuwaIn(CSprite sp) {
				this.sp = sp;
				sp.setAlpha(0.0f);
			}

			public void run() {

				// The step that would pass 1.0 sets exactly 1.0 instead, cancels the shared timer
				// and moves on.
				if (sp.getAlpha() +0.02f > 1.0f){
					sp.setAlpha(1.0f);
					timer.cancel();
					timer= null;
					nextItem();//次へ
				}else{
					sp.setAlpha(sp.getAlpha() + 0.02f);
				}
			}
		}

		/**
		 * 指定時間待ってから次へ進むクラス
		 * 
		 */
		private class time extends TimerTask {
			/**
			 * Counts elapsed time in steps of 100, matching the 100 ms period chosen in
			 * nextTeropItem.
			 */
			private int pastTime = 0;
			private int interval = 0;
	
			public time(int interval) {
				this.interval = interval;
			}

			public void run() {
				if (pastTime > interval){
					timer.cancel();
					timer= null;
					nextItem();//次へ
				}else{
					pastTime = pastTime + 100;
				}
			}
		}
		
		private class spColorOut extends TimerTask {
			private Sprite sp = null;
			int timerCount = 0;
			public spColorOut(Sprite sp){			
				this.sp = sp;
			}
			
			/**
			 * Raises the alpha by 0.03 per 40 ms tick until it reaches 1, then waits. After 101
			 * ticks, about 4 s, it moves on and removes the white cover. The cover stays if the
			 * item reached by that nextItem is an EndClear, so the screen stays white for the
			 * clear screen.
			 */
			public void run() {			
				if (timerCount > 100f){
					timerAnime.cancel();
					timerAnime = null;
					sp.setAlpha(1.0f);
					nextItem();//次へ
						if (sp.getParent() != null &&  scean.CurrentItem() instanceof EndClear == false){
							sp.getParent().detachChild(sp);
						}
					sp = null;
				}else{
					if (sp.getAlpha() < 0.97f){
						sp.setAlpha(sp.getAlpha() + 0.03f);
					}else if (sp.getAlpha() < 1.0f){
						sp.setAlpha(1.0f);
					}
					timerCount++;
				}
			}		  
		}
		
		private class slideSpBack extends TimerTask {
			private String imageFileName = null;
			private boolean isBlackSlide = false;
			private int waitCount = 0;
			private String nightMode = null;
			
			/**
			 * The constructor already hides all dialog and character elements and puts the black
			 * cover at x = −600, so the screen is cleared before the first tick.
			 */
			public slideSpBack(String imageFileName, boolean isBlackSlide, String nightMode){
				this.imageFileName = imageFileName;
				this.isBlackSlide = isBlackSlide;
				if (isBlackSlide){
					//黒幕を表示用
					detachChild(spAnime);
					spAnime = getSprite("black.png");
					spAnime.setX(-600.0f);
					attachChild(spAnime);
				}
				spCharImageC.setVisible(false);
				spCharImageL.setVisible(false);
				spCharImageR.setVisible(false);
				spSerifName.setVisible(false);
				spSerifWaku.setVisible(false);
				spHeroin.setVisible(false);
				textSerif.setVisible(false);
				textSerifSmall.setVisible(false);
				textSerifBig.setVisible(false);
				textSerifName.setVisible(false);
				this.nightMode = nightMode;

			}

			public void run() {
				if (isBlackSlide){
					// The black sprite starts at x = -600 and moves 10 px per tick while sliding
					// in (both moves below add 5). It reaches 0 after 60 ticks, about 0.6 s at
					// 10 ms.
					if (spAnime.getX() >= 0){
						// On the first tick with the cover fully over the screen, the background
						// is swapped behind it and the night overlay is set again. isSetHeroinNone
						// is cleared, so the next Serif shows the heroine.
						if (waitCount == 0){							
							if(spBack != null)
							{
								//差し替え
								detachChild(spBack);
								spBack = getSprite(imageFileName);										
								attachChild(spBack);
								//夜？
								setNightImage(nightMode);
								
								isSetHeroinNone = false;
							}
			
							sortView();
						}
						// Waiting ends when waitCount passes 100, about 1 s at 10 ms. Later ticks
						// skip this block and slide the cover out at 5 px per tick.
						if (waitCount > 100){
							//1秒待つ
							isBlackSlide = false;
						}					
						waitCount++;
						return;
					}else{
						spAnime.setPosition(spAnime.getX()+5.0f, spAnime.getY());
					}
				}
				spAnime.setPosition(spAnime.getX()+5.0f, spAnime.getY());
				
				// Once the cover has left the right edge, the task stops. The next line waits for
				// a tap unless fast-forwarding, whereas blackOutBack moves on by itself.
				if (spAnime.getX() > Constants.CAMERA_WIDTH){
					//終了
					if(timer != null){
						timer.cancel();
					}
					timer = null;
					
					if (isHayaokuri == false){
						isTouchNext = true;		
					}else{
						nextItem();
					}
				}		
			}		  
		}

		private class blackOutBack extends TimerTask {
			private String imageFileName = null;
			private int waitCount = 0;
			private String nightMode = null;
			
			/**
			 * The black cover starts at alpha 0. isBlack is not stored, because this task always
			 * fades through black.
			 */
			public blackOutBack(String imageFileName, boolean isBlack, String nightMode){
				this.imageFileName = imageFileName;
				//黒幕を表示用
				detachChild(spAnime);
				spAnime = getSprite("black.png");
				spAnime.setAlpha(0.0f);
				attachChild(spAnime);
				this.nightMode = nightMode;
			}

			public void run() {
	
				// After the hold, the cover fades out by 0.02 per tick, about 50 ticks from full.
				// Then it is removed, the heroine is shown and marked as allowed again, and the
				// next item starts.
				if (waitCount > 50){
					//逆にアルファが0になるのを待つ
					if (spAnime.getAlpha() > 0.0f){
						spAnime.setAlpha(spAnime.getAlpha() - 0.02f);
						return;
					}else{
						if (spAnime.getParent() != null){
							detachChild(spAnime);
						}
						isSetHeroinNone = false;
						spHeroin.setVisible(true);
						
						timer.cancel();
						timer= null;
						nextItem();
						return;
					}
				}
				
				// The fade-in adds 0.03 per 10 ms tick and jumps to 1.0 near the top, about 34
				// ticks. On the first tick at full black the dialog is hidden and the background
				// is swapped, then it holds until waitCount passes 50, about 0.5 s.
				if (spAnime.getAlpha() < 0.97f){
					spAnime.setAlpha(spAnime.getAlpha() + 0.03f);
				}else if (spAnime.getAlpha() < 1.0f){
					spAnime.setAlpha(1.0f);
				}else{
					if (waitCount == 0){
						spCharImageC.setVisible(false);
						spCharImageL.setVisible(false);
						spCharImageR.setVisible(false);
						spSerifName.setVisible(false);
						spSerifWaku.setVisible(false);
						spHeroin.setVisible(false);
						textSerif.setVisible(false);
						textSerifSmall.setVisible(false);
						textSerifBig.setVisible(false);
						textSerifName.setVisible(false);
						//差し替え
						detachChild(spBack);
						spBack = getSprite(imageFileName);
						setNightImage(nightMode);
						attachChild(spBack);
						sortView();
					}
					waitCount++;
					return;
				}				
			}		  
		}
		
		/**
		 * Only the shake and the drift are started again, and only if stopTimer left their fields
		 * set. Both tasks start over from new state, so the shake's speed resets and the drift's
		 * fade-in begins again from alpha 0.
		 */
		private void restartTimer(){
			if(timerBackRandom != null){
	    		timerBackRandom = null;
	    		timerBackRandom = new Timer();
	        	timerBackRandom.schedule(new randomSp(spBack), 0, 40);	
			}
			if (timerSp != null){	
				timerSp = null;
	    		timerSp = new Timer();
	    		// The restarted slide ticks every 100 ms, not every 10 ms as in nextCommonItem.
	    		// After a pause it therefore moves and fades at a tenth of its first speed.
	    		timerSp.schedule(new downSp(), 0, 100);
			}
		}
		
		/**
		 * The timers are cancelled but their fields are kept. Text typing, caption tasks and
		 * animations are not resumed by restartTimer; resume replays the current item instead.
		 */
		private void stopTimer(){
			if (this.timerSp != null){
				this.timerSp.cancel();
			}	

			if (this.timer!=null){
				this.timer.cancel();
			}	
			if (this.timerAnime != null){
				this.timerAnime.cancel();
			}
			if (this.timerBackRandom != null){
				this.timerBackRandom.cancel();
			}
			
			if (this.timerSerif != null){
				this.timerSerif.cancel();
			}					
		}
		
		/**
		 * Stops fast-forward, pauses the BGM and cancels every timer. A line being typed or an
		 * effect in progress is cut off and replayed from the start by resume.
		 */
		public void pause(){
			isHayaokuri = false;
			if (bgm != null){
				bgm.pause();
			}
			stopTimer();
			if (scean != null){
    			// If the item on screen is a Serif, its log entry is removed because the replay
    			// adds it again. Then steps back one item so that the nextItem() in resume
    			// replays what was on screen.
	        	if (scean.CurrentItem() instanceof Serif){
    				//ログを消去
    				if (logStrs.size() > 0){
    					logStrs.remove(logStrs.size()-1);
    				}
	        	}
    			scean.goPrevItem();
			}
		}
		
		/**
		 * Resumes the BGM, starts the shake and drift again and replays the item that pause
		 * stepped back over. It raises the toolbar alphas when isAllFuncFree is set, but never
		 * lowers them.
		 */
		public void resume(){
			if (bgm != null && bgm.isPlaying() == false){
				bgm.play();
			}
			
			restartTimer();
	    	nextItem();
	    	
			if (shopData.isAllFuncFree){
	    		spPrev.setAlpha(0.82f);
	    		spNext.setAlpha(0.82f);
	    		spHayaokuri.setAlpha(0.82f);
	    	}
			//デバッグ情報
			if (settingData.isDebugMode == true && scean instanceof Talk) 
			{
				textTopBar.setText(String.format("しおり：%d %s S数:%d", shopData.countSiori + shopData.countShopSiori, scean.sceanId, ((Talk)scean).countSerif));
			}
		}
		
		/**
		 * Assigns fixed z-indexes: background 0, white and recall overlays 1, night 2, center 3,
		 * sides 3 or 4, name box 5, name 6, frame 7, texts 8, answers 10–13, heroine 15, caption
		 * 18, animation 19, toolbar 50–52, debug 100, log 150–151. The null checks let it run
		 * before every sprite exists.
		 */
		public void sortViewCustom(int zIndexR, int zIndexL){
			if(spBack!=null){
				spBack.setZIndex(0);
			}
			if(spBackWhite!=null){
				spBackWhite.setZIndex(1);
			}
			if(spBackKako!=null){
				spBackKako.setZIndex(1);
			}
			if(spBackNight!=null){
				spBackNight.setZIndex(2);
			}
			if(spCharImageC!=null){
				spCharImageC.setZIndex(3);
			}
			if(spCharImageR!=null){
				spCharImageR.setZIndex(zIndexR);
			}
			if(spCharImageL!=null){
				spCharImageL.setZIndex(zIndexL);
			}
			
			if(spSerifName!=null){
				spSerifName.setZIndex(5);
			}
			if(textSerifName!=null){
				textSerifName.setZIndex(6);
			}
			if(spSerifWaku!=null){
				spSerifWaku.setZIndex(7);
			}
			if(textSerif!=null){
				textSerif.setZIndex(8);
			}
			if(textSerifSmall!=null){
				textSerifSmall.setZIndex(8);
			}
			if(textSerifBig!=null){
				textSerifBig.setZIndex(8);
			}
			if(spAns1!=null){
				spAns1.setZIndex(10);
			}
			if(spAns2!=null){
				spAns2.setZIndex(10);
			}
			if(spAns3!=null){
				spAns3.setZIndex(10);
			}
			if(textAns1!=null){
				textAns1.setZIndex(11);
			}
			if(textAns2!=null){
				textAns2.setZIndex(12);
			}
			if(textAns3!=null){
				textAns3.setZIndex(13);
			}
			if(spHeroin!=null){
				spHeroin.setZIndex(15);
			}
			if(labelTerop!=null){
				labelTerop.setZIndex(18);
			}
			if(spAnime!=null){
				spAnime.setZIndex(19);
			}
			if(spPrev!=null){
				spPrev.setZIndex(50);
			}
			if(spNext!=null){
				spNext.setZIndex(51);
			}
			if(spLog!=null){
				spLog.setZIndex(52);
			}
			if(spHayaokuri!=null){
				spHayaokuri.setZIndex(52);
			}
			if(spSetting!=null){
				spSetting.setZIndex(52);
			}
			if(spMenu!=null){
				spMenu.setZIndex(52);
			}
			if(textTopBar!=null){
				textTopBar.setZIndex(100);
			}
			if(spLogBack!=null){
				spLogBack.setZIndex(150);
			}
			if(textLog!=null){
				textLog.setZIndex(151);
			}
			
			// New children are drawn in attach order until sorted again, so each replaced sprite
			// needs one of the sortView calls before its z-index takes effect.
			this.sortChildren();
		}		
		
		public void sortView(){
			sortViewCustom(3,3);
		}
		
		public void sortViewL(){
			sortViewCustom(3,4);
		}
		
		public void sortViewR(){
			sortViewCustom(4,3);
		}
		
		/**
		 * Shows a character on the right and hides the center one. A "_m.png" file is shown
		 * full-body at scale 1.5 and (0, 250); other files get a scale and position chosen by
		 * their id prefix. It does not re-sort, so callers do that.
		 */
		private void showCharImageR(String fileName){
			detachChild(spCharImageR);
			spCharImageC.setVisible(false);
	    	spCharImageR = getSprite(fileName);
	    	spCharImageR.setScale(0.67f);
	    	if (fileName.endsWith("_m.png")){
	    		//全体表示
	    		spCharImageR.setScale(1.5f);
				spCharImageR.setPosition(0.0f, 900.0f - 650.0f);
	    	}else{
				//ファイル名ごとに位置調整
		    	if (spCharImageR.getFileName().startsWith("CH0002")){
		    		spCharImageR.setPosition(-100.0f, 900.0f - 1305.0f);
		    		spCharImageR.setScale(0.62f);
		    	}else if (spCharImageR.getFileName().startsWith("CH0003")){
		    		//エリーゼは少しスケール大きめか？
		    		spCharImageR.setPosition(-140.0f, 900.0f - 1247.0f);
		    		spCharImageR.setScale(0.67f);
		    		
		    	}else if (spCharImageR.getFileName().startsWith("CH0004")){
		    		spCharImageR.setPosition(-120.0f, 900.0f - 1385.0f);
		    		spCharImageR.setScale(0.58f);
		    	}else if (spCharImageR.getFileName().startsWith("CH0006")){
		    		spCharImageR.setPosition(-130.0f, 900.0f - 1245.0f);
		    		spCharImageR.setScale(0.58f);
		    	}else if (spCharImageR.getFileName().startsWith("CH0007")){
		    		spCharImageR.setPosition(-155.0f, 900.0f - 1285.0f);
		    		spCharImageR.setScale(0.63f);
		    	}else if (spCharImageR.getFileName().startsWith("CH0009")){
		    		//サキ
		    		spCharImageR.setPosition(-125.0f, 900.0f - 1220.0f);
		    		spCharImageR.setScale(0.63f);
		    	}else if (spCharImageR.getFileName().startsWith("CH0010")){
		    		spCharImageR.setPosition(-125.0f, 900.0f - 1285.0f);
		    		spCharImageR.setScale(0.67f);
		    	}else{
			    	spCharImageR.setPosition(-175.0f, 900.0f - 1285.0f);
			    	spCharImageR.setScale(0.65f);
		    	}
	    	}
	    	
	    	spCharImageR.setVisible(true);
	    	attachChild(spCharImageR);
		}

		/**
		 * Same as the right side, but at x −380 for every prefix except the full-body "_m.png"
		 * case at −300.
		 */
		private void showCharImageL(String fileName){
			detachChild(spCharImageL);
			spCharImageC.setVisible(false);
	    	spCharImageL = getSprite(fileName);
	    	if (fileName.endsWith("_m.png")){
	    		//全体表示
	    		spCharImageL.setScale(1.5f);
				spCharImageL.setPosition(-300.0f, 900.0f - 650.0f);
	    	}else{
				//ファイル名ごとの場所
		    	if (spCharImageL.getFileName().startsWith("CH0002")){
		    		spCharImageL.setPosition(-370.0f, 900.0f - 1305.0f);
		    		spCharImageL.setScale(0.62f);
		    	}else if (spCharImageL.getFileName().startsWith("CH0003")){
		    		spCharImageL.setScale(0.67f);
		    		spCharImageL.setPosition(-380.0f, 900.0f - 1247.0f);
		    	}else if (spCharImageL.getFileName().startsWith("CH0004")){
		    		spCharImageL.setScale(0.58f);
		    		spCharImageL.setPosition(-380.0f, 900.0f - 1385.0f);
		    	}else if (spCharImageL.getFileName().startsWith("CH0006")){
		    		spCharImageL.setScale(0.58f);
		    		spCharImageL.setPosition(-380.0f, 900.0f - 1245.0f);
		    	}else if (spCharImageL.getFileName().startsWith("CH0007")){
		    		spCharImageL.setScale(0.63f);
		    		spCharImageL.setPosition(-380.0f, 900.0f - 1285.0f);
		    	}else if (spCharImageL.getFileName().startsWith("CH0008")){
			    	spCharImageL.setPosition(-380.0f, 900.0f - 1285.0f);
			    	spCharImageL.setScale(0.65f);
		    	}else if (spCharImageL.getFileName().startsWith("CH0009")){
		    		spCharImageL.setPosition(-380.0f, 900.0f - 1220.0f);
		    		spCharImageL.setScale(0.63f);
		    	}else if (spCharImageL.getFileName().startsWith("CH0010")){
		    		spCharImageL.setPosition(-380.0f, 900.0f - 1285.0f);
			    	spCharImageL.setScale(0.67f);
		    	}else{
			    	spCharImageL.setPosition(-380.0f, 900.0f - 1285.0f);
			    	spCharImageL.setScale(0.65f);
		    	}
	    	}
	    	spCharImageL.setVisible(true);
	    	attachChild(spCharImageL);
		}
		
		/**
		 * Shows a character in the center and hides both sides. A "_m.png" file ignores size and
		 * uses scale 2.2. The letters S, M, L and X each choose a scale and offset per id prefix,
		 * while any other letter leaves the sprite at its default scale and position. Ends with
		 * sortView.
		 */
		private void showCharImageC(String fileName, char size){
			detachChild(spCharImageC);			
			spCharImageL.setVisible(false);
			spCharImageR.setVisible(false);
	    	spCharImageC = getSprite(fileName);
	    	
	    	if (fileName.endsWith("_m.png")){
	    		//全体表示
	    		spCharImageC.setScale(2.2f);
				placeToCenterX(spCharImageC, 350.0F);
	    	}else if (size == 'S'){
	    		//基本
	    		spCharImageC.setScale(0.65f);
	    		
		    	if (spCharImageC.getFileName().startsWith("CH0002")){
		    		//さるーつ
		    		spCharImageC.setScale(0.65f);
		    		placeToCenterX(spCharImageC, -420.0F);
		    	}else if (spCharImageC.getFileName().startsWith("CH0003")){
		    		//エリーゼは少しスケール大きめか？
		    		spCharImageC.setScale(0.69f);
		    		placeToCenterX(spCharImageC, -380.0F);
		    	}else if (spCharImageC.getFileName().startsWith("CH0004")){
		    		//メルくん
		    		spCharImageC.setScale(0.63f);
		    		placeToCenterX(spCharImageC, -520.0F);
		    	}else if (spCharImageC.getFileName().startsWith("CH0006")){
		    		//アーデル
		    		spCharImageC.setScale(0.6f);
		    		placeToCenterX(spCharImageC, -380.0F);
		    	}else if (spCharImageC.getFileName().startsWith("CH0007")){
		    		//ジンリー
		    		spCharImageC.setScale(0.63f);
		    		placeToCenterX(spCharImageC, -370.0F);
		    	}else{
			    	spCharImageC.setScale(0.65f);
			    	placeToCenterX(spCharImageC, -370.0F);
		    	}
	    	}else if (size == 'M'){
	    		//基本
		    	if (spCharImageC.getFileName().startsWith("CH0002")){
		    		//さるーつ
		    		spCharImageC.setScale(0.8f);
		    		placeToCenterX(spCharImageC, -300.0F);
		    	}else if (spCharImageC.getFileName().startsWith("CH0003")){
		    		//エリーゼは少しスケール大きめか？
		    		spCharImageC.setScale(0.83f);
		    		placeToCenterX(spCharImageC, -225.0F);
		    		spCharImageC.setX(spCharImageC.getX()-25.0f);
		    	}else if (spCharImageC.getFileName().startsWith("CH0004")){
		    		//メルくん
		    		spCharImageC.setScale(0.74f);
		    		placeToCenterX(spCharImageC, -435.0F);
		    	}else if (spCharImageC.getFileName().startsWith("CH0005")){
		    		spCharImageC.setScale(0.83f);
		    		placeToCenterX(spCharImageC, -250.0F);
		    		spCharImageC.setX(spCharImageC.getX()+15.0f);
		    	}else if (spCharImageC.getFileName().startsWith("CH0006")){
		    		//アーデル
		    		spCharImageC.setScale(0.68f);
		    		placeToCenterX(spCharImageC, -320.0F);
		    	}else if (spCharImageC.getFileName().startsWith("CH0007")){
		    		//ジンリー
		    		spCharImageC.setScale(0.75f);
		    		placeToCenterX(spCharImageC, -315.0F);
		    		spCharImageC.setX(spCharImageC.getX()-15.0f);
		    	}else if (spCharImageC.getFileName().startsWith("CH0009")){
		    		//サキ
		    		spCharImageC.setScale(0.78f);
		    		placeToCenterX(spCharImageC, -250.0F);
		    		spCharImageC.setX(spCharImageC.getX()+25.0f);
		    	}else{
			    	spCharImageC.setScale(0.83f);//標準
			    	placeToCenterX(spCharImageC, -250.0F);
		    		spCharImageC.setX(spCharImageC.getX()-18.0f);
		    	}
	    	}else if (size == 'L'){
	    		spCharImageC.setScale(1.0f);
	    		//大きめ
		    	if (spCharImageC.getFileName().startsWith("CH0002")){
		    		//さるーつ
		    		placeToCenterX(spCharImageC, -150.0F);
		    		spCharImageC.setX(spCharImageC.getX()+15.0f);
		    	}else if (spCharImageC.getFileName().startsWith("CH0003")){
		    		placeToCenterX(spCharImageC, -140.0F);
		    		spCharImageC.setX(spCharImageC.getX()-15.0f);
		    	}else if (spCharImageC.getFileName().startsWith("CH0004")){
		    		spCharImageC.setScale(0.9f);
		    		placeToCenterX(spCharImageC, -335.0F);
		    	}else if (spCharImageC.getFileName().startsWith("CH0005")){
		    		placeToCenterX(spCharImageC, -100.0F);
		    		spCharImageC.setX(spCharImageC.getX());
		    	}else if (spCharImageC.getFileName().startsWith("CH0006")){
		    		spCharImageC.setScale(0.87f);
		    		placeToCenterX(spCharImageC, -105.0F);
		    		spCharImageC.setX(spCharImageC.getX()-15.0f);
		    	}else if (spCharImageC.getFileName().startsWith("CH0007")){
		    		spCharImageC.setScale(1.00f);
		    		placeToCenterX(spCharImageC, -90.0F);
		    		spCharImageC.setX(spCharImageC.getX()-15.0f);
		    	}else if (spCharImageC.getFileName().startsWith("CH0009")){
		    		//サキ
		    		spCharImageC.setScale(0.94f);
		    		placeToCenterX(spCharImageC, -105.0F);
		    	}else{
			    	placeToCenterX(spCharImageC, -100.0F);
			    	spCharImageC.setX(spCharImageC.getX()-15.0f);
		    	} 		    	
	    	}else if (size == 'X'){
	    		spCharImageC.setScale(1.25f);
	    		placeToCenterX(spCharImageC, 100.0F);
	    		
	    		//大きめ
		    	if (spCharImageC.getFileName().startsWith("CH0002")){
		    		//さるーつ
		    		placeToCenterX(spCharImageC, -30.0F);
		    		spCharImageC.setX(spCharImageC.getX()+30.0f);
		    	}else if (spCharImageC.getFileName().startsWith("CH0003")){
		    		placeToCenterX(spCharImageC, 50.0F);
		    		spCharImageC.setX(spCharImageC.getX()-30.0f);
		    	}else if (spCharImageC.getFileName().startsWith("CH0004")){
		    		spCharImageC.setScale(1.0f);
		    		placeToCenterX(spCharImageC, -325.0F);
		    	}else if (spCharImageC.getFileName().startsWith("CH0006")){
		    		spCharImageC.setScale(1.15f);
		    		placeToCenterX(spCharImageC, 72.0F);
		    		spCharImageC.setX(spCharImageC.getX()-35.0f);
		    	}else if (spCharImageC.getFileName().startsWith("CH0007")){
		    		spCharImageC.setScale(1.15f);
		    		placeToCenterX(spCharImageC, 70.0F);
		    		spCharImageC.setX(spCharImageC.getX()-25.0f);
		    	}else if (spCharImageC.getFileName().startsWith("CH0009")){
		    		placeToCenterX(spCharImageC, 95.0F);
		    		spCharImageC.setX(spCharImageC.getX()+30.0f);
		    	}else{
			    	spCharImageC.setScale(1.25f);
			    	placeToCenterX(spCharImageC, 90.0F);
			    	spCharImageC.setX(spCharImageC.getX()-30.0f);
		    	}
	    	}
	    	
	    	spCharImageC.setVisible(true);
	    	attachChild(spCharImageC);
	    	sortView();
		}

	/**
	 * Calls getSprite for each image the current Talk lists, on a background thread, so the images
	 * are loaded before the lines need them. A file that fails is logged and skipped.
	 */
	class ThreadCache extends Thread{
		BaseScean mScene = null;
		public ThreadCache(BaseScean mScene){
			this.mScene = mScene;
		}


		@Override
	    public void run() {
			//使用するファイル名をバインドしておく
			if (scean instanceof Talk == false){
				return;
			}
			
        	for (String imageFileName : ((Talk)scean).getUseImageFileNameList()){
        		try{
        			getSprite(imageFileName);//メモリにバインド
	        	}catch(Exception e){
	        		Log.d("E",imageFileName  + e.getMessage());
	        	}
        	}	        	
	    }
		
	}
	
	  /**
	   * BGMをフェードアウトして、次のBGMを再生する
	   * 
	   */
	class FadeOut extends TimerTask {
	    /** 音源 */
	    private Music music = null;
  		private String fileName = null;

	    /**
	     * フェードアウト用のFadeOutを生成します
	     * 
	     * @param music 音源
	     * @param fileName 次に再生するファイル名
	     */
	    public FadeOut(Music music,String fileName) {
	        this.music = music;
	        this.fileName = fileName;
	    }
	    
	    @Override
	    public void run() {
	        // When the volume drops below 0.001, the old music is released, the task cancels
	        // itself and the next file starts. After any exception the task cancels and stops the
	        // old music, and the next file does not start.
	        try {
	            // Volume drops 0.002 every 15 ms. From 1.0 this takes 500 ticks, about 7.5 s,
	            // before the next file starts with the same BG rule as nextCommonItem.
	            if (0.001 > music.getVolume()) {
	            	//まず音をきる
	            	music.stop();
	            	music.release();
	            	//フェードアウト終了
	            	timerFadeOut.cancel();
	            	timerFadeOut = null;
	                // 音再生オブジェクトの準備
					bgm = MusicFactory.createMusicFromAsset(getBaseActivity().getMusicManager(),  getBaseActivity(), fileName);
					bgmPlayingFileName = fileName;
					if (fileName.startsWith("BG") == true) {
						if (bgm.getVolume() - 0.5f > 0){
							bgm.setVolume(bgm.getVolume() - 0.5f);	
						}
					}
					bgm.setLooping(true);
		            bgm.play();					

	            } else {
	                // 音量を下げる
	                music.setVolume(music.getVolume() - 0.002f);
	            }
	        } catch (Exception e) {
	            try {
		            Log.w("err",e.toString());
		            timerFadeOut.cancel();
		            timerFadeOut = null;
		            music.stop();
	            }catch (Exception e1){
		            Log.w("err",e1.toString());	            	
	            }

	        }
        }
	}

	/**
	 * A FadeOut task runs every 15 ms. fadeOut does not cancel a fade already running in
	 * timerFadeOut.
	 */
	public void fadeOut(Music music, String fileName) {
		timerFadeOut = new Timer();
		timerFadeOut.schedule(new FadeOut(music, fileName), 0, 15);
	}

	/**
	 * Does on the calling thread what ThreadCache does in the background for the current Talk, and
	 * writes the scene id and Serif count to the debug bar.
	 */
	private void casheCharImage(BaseScean scean) {
		if (this.scean instanceof Talk) {
			//デバッグ情報
			if (settingData.isDebugMode == true) {
				textTopBar.setText(String.format("%s S数:%d", this.scean.sceanId, ((Talk)this.scean).countSerif));
			}
			for (String imageFileName : ((Talk)this.scean).getUseImageFileNameList()){
				try{
					getSprite(imageFileName);
				}catch(Exception e){
					Log.d("E",imageFileName + e.getMessage());
				}
			}
		}
	}
	
	/**
	 * 夜 uses kon.png at 0.45 and 夜２ uses black.png at 0.6. Any other value, null included, hides
	 * the overlay. These alphas are read back in nextTalkItem.
	 */
	private void setNightImage(String nightMode) {
		if ("夜".equals(nightMode)){
			//夜表示
			//画面夜スプライトの生成
			detachChild(spBackNight);
			spBackNight = getSprite("kon.png");
			spBackNight.setAlpha(0.45f);
			attachChild(spBackNight);
			spBackNight.setVisible(true);
		}else if ("夜２".equals(nightMode)){
			//画面夜スプライトの生成
			detachChild(spBackNight);
			spBackNight = getSprite("black.png");
			spBackNight.setAlpha(0.6f);
			attachChild(spBackNight);
			spBackNight.setVisible(true);
		}else{
			spBackNight.setVisible(false);
		}
	}

	/**
	 * Works only while the heroine is shown. The target is the center character when the touch
	 * falls inside it, otherwise the left character for x < 240 or the right one for x ≥ 240. A
	 * prefix not listed returns false and the tap goes on to the normal text handling. Otherwise
	 * the text is shown as a short Toast on the UI thread and the method returns true.
	 */
	private boolean eriForce(float x,float y) {
		if (!spHeroin.isVisible()) return false;
		String fileName;
		if (spCharImageC.isVisible() && spCharImageC.contains(x, y)){
	    	//中央キャラ
			fileName = spCharImageC.getFileName();
		}else if (spCharImageL.isVisible() && x < 240){
			//左
			fileName = spCharImageL.getFileName();
		}else if (spCharImageR.isVisible() && x >= 240){
			//右
			fileName = spCharImageR.getFileName();
		}else{
			return false;
		}
		// CH0005・CH0011はこの既定の文言のまま
		String forceText = "時を遅らせ、止める力。強さ：S";
    	if (fileName.startsWith("CH0002")){
    		forceText = "増幅の能力。増幅の上限はなく、エリーゼの風の力とあわせれば街１つ軽く吹き飛ばせる力となる。強さ：S";
    	}else if (fileName.startsWith("CH0004")){
    		forceText = "癒しの力。他者の治癒能力を一時的に高めるが、死んでしまうほどの傷は癒せない。強さ：B\n"
    			 + "記憶を封じる力。成功率は、相手がどれほど気を抜いているかによる。強さ：C\n";
    	}else if (fileName.startsWith("CH0005")){
    	}else if (fileName.startsWith("CH0006")){
    		forceText = "炎を操る力。炎を生み出し、操ることができる。ただし消すことはできない。強さ：A";
    	}else if (fileName.startsWith("CH0007")){
    		forceText = "氷を操る力。生み出し可能な氷は少量だが、能力自体は繊細で造形能力は優れている。強さ：C";
    	}else if (fileName.startsWith("CH0008")){
    		forceText = "重力を操る力。強さ：A＋";
    	}else if (fileName.startsWith("CH0009")){
    		forceText = "人の異能を盗む力。一度盗った力は相手が死ぬまで保持することになる。強さ：A\n"
    			 + "人の心を読む力。人の脳内の言語化された思考を聞く。強さ：B\n"
    			 + "人の感情を見る力。強い感情の色を見る。強さ：C\n"
    			 + "ものを動かす力。手を触れずにものを動かすことができる。強さ：A\n"
    			 + "…その他、9の能力";
    	}else if (fileName.startsWith("CH0010")){
    		forceText = "石を操る。石を生み出すことはできないが、変形・移動など自在にできる。強さ：S";
    	}else if (fileName.startsWith("CH0011")){
    	}else if (fileName.startsWith("CH0013")){
    		forceText = "土を操る。土を生み出すことはできないが、変形・移動など自在にできる。強さ：B";
    	}else if (fileName.startsWith("CH0012")){
    		forceText = "風を操る。嵐・かまいたちなど、自在に生み出すことができる。強さ：A";
    	}else{
    		return false;
    	}
		final String message = forceText;
		getBaseActivity().runOnUiThread(new Runnable(){
		@Override
		public void run() {
			Toast toast = Toast.makeText(getBaseActivity(), message, Toast.LENGTH_SHORT);
			toast.show();
		}});
		return true;
	}
}
