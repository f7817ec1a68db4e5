/*
 * Holds the game's running state as one shared instance and saves it to and loads it from
 * SharedPreferences files. That state covers the heroine id, scene position, per-heroine choice
 * flags and a "last" copy of each, screen image names, log and save labels. getInstance(Context)
 * must run first: it stores the context and loads the "Data" file, and every later read, save and
 * delete goes through that stored context. Saves go to "Data", or to a file named by subStoryId
 * when that is set, while the "last" flags are read back only from "Data". Count helpers tally
 * flag values, getPartner picks a route name from them, and a separate static MediaPlayer plays
 * background music from assets.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * 現在時のデータを格納するクラス    
 * 
 */
public class CurrentData {

	/* ---------------------
	 * 事前データ
	 --------------------*/
	public static boolean isStaticLive;

	/**
	 * Null until getInstance(Context) runs; both readFile methods write into this object rather
	 * than through this.
	 */
	private static CurrentData currentData; // 自分自身
	private static MediaPlayer mediaPlayerCommon = null; // BGM再生用
	/**
	 * Set only by the first getInstance(Context) call; contexts passed to later calls are not
	 * kept.
	 */
	private static Context context = null;

	/*
	 * 隠しデータ
	 */
	private int fileVersion = 0;	// ファイルバージョン


	/*
	 * 最初から必要なデータ
	 */
	public String heroinId = null;		// ヒロインID

	/*
	 * 今のシーン情報
	 */
	public String currentSceanId = null; // 現在のシーンID
	public int currentItemIndex = 0; // 現在のアイテムID

	/*
	 * フラグ
	 */
	public int sharuFlag0 = 0; // ヒロイン1 フラグ0
	public int sharuFlag1 = 0; // ヒロイン1 フラグ1
	public int sharuFlag2 = 0; // ヒロイン1 フラグ2
	public int sharuFlag3 = 0; // ヒロイン1 フラグ3
	public int sharuFlag4 = 0; // ヒロイン1 フラグ4
	
	public int sharuLastFlag0 = 0; // ヒロイン1 最新フラグ0
	public int sharuLastFlag1 = 0; // ヒロイン1 最新フラグ1
	public int sharuLastFlag2 = 0; // ヒロイン1 最新フラグ2
	public int sharuLastFlag3 = 0; // ヒロイン1 最新フラグ3
	public int sharuLastFlag4 = 0; // ヒロイン1 最新フラグ4

	public int eriFlag0 = 0; // ヒロイン2 フラグ0
	public int eriFlag1 = 0; // ヒロイン2 フラグ1
	public int eriFlag2 = 0; // ヒロイン2 フラグ2
	
	public int eriLastFlag0 = 0; // ヒロイン2 最新フラグ0
	public int eriLastFlag1 = 0; // ヒロイン2 最新フラグ1
	public int eriLastFlag2 = 0; // ヒロイン2 最新フラグ2

	public int meruFlag0 = 0; // ヒロイン3 フラグ0
	public int meruFlag1 = 0; // ヒロイン3 フラグ1
	
	public int meruLastFlag0 = 0; // ヒロイン3 最新フラグ0
	public int meruLastFlag1 = 0; // ヒロイン3 最新フラグ1

	/*
	 * 画像用
	 */
	public String backFilePath = null;	// バックの画像ファイル名
	public String bgmFilePath = null;	// BGMファイル名

	public String charCFilePath = null;	// キャラ1
	public String charLFilePath = null;	// キャラ2
	public String charRFilePath = null;	// キャラ3
	/**
	 * Persisted as a one-character string and read back as that string's first character.
	 */
	public char charCSize = 'M';		// キャラ1サイズ

	public boolean showHeroin = false;	// 主人公の位置表示
	public boolean isKaiso = false;		// シーン回想モード
	public boolean isNight = false;		// シーン夕方モード
	public boolean isNight2 = false;	// シーン夜モード

	/*
	 * 使用するデータ
	 */
	public List<String> logLists = new ArrayList<String>(); // ログ
	/**
	 * Chooses the save target in saveFile(): null writes to "Data", otherwise to a file with this
	 * name.
	 */
	public String subStoryId = null;				// サブストーリーのID
	
	// セーブ時に使用する
	public String saveTitle = "No Data";

	public String saveSerif = "";
	public String saveDate = "";

	private CurrentData() {

	}

	/**
	 * Returns null if getInstance(Context) has not run yet.
	 */
	public static CurrentData getInstance() {
		return currentData;
	}

	/**
	 * まだインスタンスがなければ作成する
	 */
	public static CurrentData getInstance(Context context) {

		// インスタンス取得の時点で生きている状態
		isStaticLive = true;

		// Only the first call creates the instance and loads "Data"; later calls return the
		// existing object without re-reading the file.
		if (CurrentData.currentData == null) {
			CurrentData.currentData = new CurrentData();
			CurrentData.context = context;

			// 初期データ読み込み
			readFile();
		}

		return CurrentData.currentData;
	}

	/**
	 * BGM再生
	 * @param context
	 * @param fileName
	 */
	public static void startMusic(Context context, String fileName) {
		
		// The player is created once and fileName is used only here, so later calls replay the
		// first file's data whatever name they pass.
		if (mediaPlayerCommon == null) {
			mediaPlayerCommon = new MediaPlayer();
			try {
				// Loads the track from the app's assets under the music/ folder.
				AssetFileDescriptor afdescripter = context.getAssets().openFd(
						"music/" + fileName);
				mediaPlayerCommon.setDataSource(afdescripter
						.getFileDescriptor(), afdescripter.getStartOffset(),
						afdescripter.getLength());
				afdescripter.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// MediaPlayer must be prepared before start(), both after setDataSource and after stop();
		// skipping this while playing avoids restarting a running track.
		if (!mediaPlayerCommon.isPlaying()) {
			try {
				mediaPlayerCommon.prepare();

			} catch (IOException e) {
				e.printStackTrace();

			}

			mediaPlayerCommon.start();
		}

	}

	/**
	 * BGMストップ
	 */
	public static void stopMusic() {

		if (mediaPlayerCommon == null) {
			return;
		}

		// The player is kept rather than released, so the next startMusic call prepares and starts
		// the same data again.
		mediaPlayerCommon.stop();
	}
	
	/**
	 * 現在のヒロインサムネイルのファイル名を返す
	 * @return
	 */
	public String getHeroinImageFileName() {
		
		// Known heroine ids map to their id plus "_small"; any other id, including null, gives
		// null.
		if("CH0002".equals(heroinId)) {
			return "CH0002_small";
		}else if("CH0003".equals(heroinId)) {
			return "CH0003_small";
		}else if("CH0004".equals(heroinId)) {
			return "CH0004_small";
		}
		
		return null;
	}

	/**
	 * 読み込み処理 static
	 */
	public static void readFile() {

		// 読み込み処理(共通のファイルから読み込む)
		CurrentData.currentData.readFile("Data");
	}
	
	/**
	 * Keys missing from the file fall back to the defaults below, so reading a cleared file resets
	 * the fields.
	 */
	public void readFile(String fileName) {
		
		SharedPreferences shared = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

		// 値の読み込み
		currentData.heroinId = shared.getString("heroinId", null);
		
		currentData.currentSceanId = shared.getString("currentSceanId", null);
		currentData.currentItemIndex = shared.getInt("currentItemIndex", 0);

		currentData.subStoryId = shared.getString("subStoryId", null);
		
		currentData.backFilePath = shared.getString("backFilePath", null);

		currentData.charCFilePath = shared.getString("charCFilePath", null);
		currentData.charLFilePath = shared.getString("charLFilePath", null);
		currentData.charRFilePath = shared.getString("charRFilePath", null);

		// Defaults to true when absent, unlike the field's initial false, so after a clear it
		// becomes true.
		currentData.showHeroin = shared.getBoolean("showHeroin", true);
		currentData.isKaiso = shared.getBoolean("isKaiso", false);
		currentData.isNight = shared.getBoolean("isNight", false);
		currentData.isNight2 = shared.getBoolean("isNight2", false);
		
		String csize = shared.getString("charCSize", "M");
		// An empty stored string keeps the previous size; a stored "L" sets charCSize to 'L'.
		if(csize.toCharArray().length > 0) {
			currentData.charCSize = csize.toCharArray()[0];
		}

		currentData.bgmFilePath = shared.getString("bgmFilePath", null);
		
		// セーブデータの場合、セーブデータ名を取得する
		currentData.saveTitle = shared.getString("saveTitle", "No Data");
		
		// しゃるフラグ
		currentData.sharuFlag0 = shared.getInt("sharuFlag0", 0);
		currentData.sharuFlag1 = shared.getInt("sharuFlag1", 0);
		currentData.sharuFlag2 = shared.getInt("sharuFlag2", 0);
		currentData.sharuFlag3 = shared.getInt("sharuFlag3", 0);
		currentData.sharuFlag4 = shared.getInt("sharuFlag4", 0);
		
		// えりフラグ
		currentData.eriFlag0 = shared.getInt("eriFlag0", 0);
		currentData.eriFlag1 = shared.getInt("eriFlag1", 0);
		currentData.eriFlag2 = shared.getInt("eriFlag2", 0);
		
		// めるフラグ
		currentData.meruFlag0 = shared.getInt("meruFlag0", 0);
		currentData.meruFlag1 = shared.getInt("meruFlag1", 0);

		// Only "Data" is read for the last flags, so loading a sub-story file leaves the in-memory
		// last flags as they were.
		if("Data".equals(fileName)) {
			
			// しゃる最新樹状図
			currentData.sharuLastFlag0 = shared.getInt("sharuLastFlag0", 0);
			currentData.sharuLastFlag1 = shared.getInt("sharuLastFlag1", 0);
			currentData.sharuLastFlag2 = shared.getInt("sharuLastFlag2", 0);
			currentData.sharuLastFlag3 = shared.getInt("sharuLastFlag3", 0);
			currentData.sharuLastFlag4 = shared.getInt("sharuLastFlag4", 0);
			
			// えり最新樹状図
			currentData.eriLastFlag0 = shared.getInt("eriLastFlag0", 0);
			currentData.eriLastFlag1 = shared.getInt("eriLastFlag1", 0);
			currentData.eriLastFlag2 = shared.getInt("eriLastFlag2", 0);
			
			// める最新樹状図
			currentData.meruLastFlag0 = shared.getInt("meruLastFlag0", 0);
			currentData.meruLastFlag1 = shared.getInt("meruLastFlag1", 0);
		}

		// ログリストの取得
		String logstr = shared.getString("logLists", "");
		// The list is replaced before parsing; if the JSON fails midway, the entries added before
		// the error stay.
		currentData.logLists = new ArrayList<String>();
		if (!logstr.equals("")) {
			try {
				JSONArray logArray = new JSONArray(logstr);
				for (int i = 0; i < logArray.length(); i++) {
					currentData.logLists.add(logArray.getString(i));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		// その他のデータ
		currentData.saveDate = shared.getString("saveDate", "");
		currentData.saveSerif = shared.getString("saveSerif", "");
		
		// ファイルバージョン
		currentData.fileVersion = shared.getInt("fileVersion", 0);

	}

	/**
	 * 現在のデータを保存する
	 */
	public void saveFile() {
		
		// With subStoryId null the save goes to "Data"; with subStoryId "substory_ep_s01" it goes
		// to that file.
		if(subStoryId == null) {
			saveFile("Data");
		}else {
			saveFile(subStoryId);
		}
	}
	
	/**
	 * 現在のデータを保存する
	 */
	public void saveFile(String fileName) {

		// MODE_PRIVATE keeps the file readable only by this app; commit() below writes
		// synchronously.
		SharedPreferences shared = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();

		// 値の保存
		editor.putString("heroinId", heroinId);

		editor.putString("currentSceanId", currentSceanId);
		editor.putInt("currentItemIndex", currentItemIndex);

		editor.putString("subStoryId", subStoryId);

		editor.putString("backFilePath", backFilePath);

		editor.putString("charCFilePath", charCFilePath);
		editor.putString("charLFilePath", charLFilePath);
		editor.putString("charRFilePath", charRFilePath);

		editor.putString("charCSize", String.valueOf(currentData.charCSize));
		
		editor.putString("bgmFilePath", bgmFilePath);

		editor.putString("saveTitle", saveTitle);

		editor.putBoolean("showHeroin", showHeroin);
		editor.putBoolean("isKaiso", isKaiso);
		editor.putBoolean("isNight", isNight);
		editor.putBoolean("isNight2", isNight2);

		editor.putInt("currentItemIndex", currentItemIndex);
		
		// しゃるフラグ
		editor.putInt("sharuFlag0", sharuFlag0);
		editor.putInt("sharuFlag1", sharuFlag1);
		editor.putInt("sharuFlag2", sharuFlag2);
		editor.putInt("sharuFlag3", sharuFlag3);
		editor.putInt("sharuFlag4", sharuFlag4);
		
		// しゃる最新樹状図
		editor.putInt("sharuLastFlag0", sharuLastFlag0);
		editor.putInt("sharuLastFlag1", sharuLastFlag1);
		editor.putInt("sharuLastFlag2", sharuLastFlag2);
		editor.putInt("sharuLastFlag3", sharuLastFlag3);
		editor.putInt("sharuLastFlag4", sharuLastFlag4);
		
		// えりフラグ
		editor.putInt("eriFlag0", eriFlag0);
		editor.putInt("eriFlag1", eriFlag1);
		editor.putInt("eriFlag2", eriFlag2);
		
		// えり最新樹状図
		editor.putInt("eriLastFlag0", eriLastFlag0);
		editor.putInt("eriLastFlag1", eriLastFlag1);
		editor.putInt("eriLastFlag2", eriLastFlag2);
		
		// めるフラグ
		editor.putInt("meruFlag0", meruFlag0);
		editor.putInt("meruFlag1", meruFlag1);
		
		// める最新樹状図
		editor.putInt("meruLastFlag0", meruLastFlag0);
		editor.putInt("meruLastFlag1", meruLastFlag1);

		// セーブ日付を設定する
		DateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

		try {
			// The stored saveDate is always the current time in yyyy/MM/dd HH:mm:ss form; the
			// in-memory saveDate field is not updated here.
			editor.putString("saveDate", sdf.format(new Date()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		editor.putString("saveSerif", saveSerif);

		// ログデータの生成
		JSONArray logarray = new JSONArray();
		// The log is stored as a JSON array string, the form readFile(String) parses back into
		// logLists.
		for (int i = 0; i < logLists.size(); i++) {
			logarray.put(logLists.get(i));
		}

		// ログ保存
		editor.putString("logLists", logarray.toString());
		
		// ファイルバージョン
		editor.putInt("fileVersion", 0);

		editor.commit();
	}

	/**
	 * データファイルを削除する。
	 * 最後のフラグデータは取り出して保持する
	 */
	public void deleteDataExceptLastFlag() {
		
		// Snapshot taken before clearing, because the readFile() call below resets these fields to
		// 0.
		int sharuLast0 = sharuLastFlag0;
		int sharuLast1 = sharuLastFlag1;
		int sharuLast2 = sharuLastFlag2;
		int sharuLast3 = sharuLastFlag3;
		int sharuLast4 = sharuLastFlag4;
		
		int eriLast0 = eriLastFlag0;
		int eriLast1 = eriLastFlag1;
		int eriLast2 = eriLastFlag2;
		
		int meruLast0 = meruLastFlag0;
		int meruLast1 = meruLastFlag1;
		
		SharedPreferences shared = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		
		// clear() plus commit() empties the "Data" file.
		editor.clear();
		editor.commit();

		// Clears this fixed set of sub-story save files; files with other names are not touched.
		deleteFile("substory_ep_s01");
		deleteFile("substory_ep_s02");
		deleteFile("substory_ep_s03");

		deleteFile("substory_ep_e01");
		deleteFile("substory_ep_e02");

		deleteFile("substory_ep_m01");

		deleteFile("substory_e_0001");

		deleteFile("substory_ep2_e02");
		deleteFile("substory_ep2_m01");
		deleteFile("substory_ep2_s02");

		// 読み直し
		readFile();
		
		// 最新フラグ取り戻し
		sharuLastFlag0 = sharuLast0;
		// After the reload every field holds its default, including a null subStoryId, so the
		// saveFile() below writes these restored last flags to "Data".
		sharuLastFlag1 = sharuLast1;
		sharuLastFlag2 = sharuLast2;
		sharuLastFlag3 = sharuLast3;
		sharuLastFlag4 = sharuLast4;
		
		eriLastFlag0 = eriLast0;
		eriLastFlag1 = eriLast1;
		eriLastFlag2 = eriLast2;
		
		meruLastFlag0 = meruLast0;
		meruLastFlag1 = meruLast1;
		
		// 最新フラグをセット
		saveFile();
		
	}

	/**
	 * ファイルを削除する
	 * @param fileName
	 */
	public void deleteFile(String fileName) {
		// Clears only the file on disk; fields of the in-memory instance keep their values.
		SharedPreferences shared = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.clear();
		editor.commit();
	}
	
	/**
	 * 最新フラグ取り込み
	 */
	public void copyLastFlag() {
		
		// しゃるフラグ
		sharuFlag0 = sharuLastFlag0 ;
		// Overwrites the current flags with the last flags in memory only; nothing is stored until
		// a saveFile call.
		sharuFlag1 = sharuLastFlag1 ;
		sharuFlag2 = sharuLastFlag2 ;
		sharuFlag3 = sharuLastFlag3 ;
		sharuFlag4 = sharuLastFlag4 ;
		
		// えりフラグ
		eriFlag0 = eriLastFlag0 ;
		eriFlag1 = eriLastFlag1 ;
		eriFlag2 = eriLastFlag2 ;
		
		// めるフラグ
		meruFlag0 = meruLastFlag0 ;
		meruFlag1 = meruLastFlag1 ;
		
	}

	/**
	 * ゲームのデータを全部初期化する。
	 */
	public void deleteFile() {

		// ファイル削除
		SharedPreferences shared = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
		// Unlike deleteDataExceptLastFlag, this also resets the last flags to 0 on reload, and
		// sub-story files are left as they are.
		SharedPreferences.Editor editor = shared.edit();

		editor.clear();
		editor.commit();

		// 読み直し
		readFile();
	}
	
	/**
	 * For CH0002, flags 0,2,2,2,1 give Ru 0, Edo 1 and Diru 3 with sharuFlag2 at 2, so the third
	 * name is returned.
	 */
	public String getPartner() {
		
		if("CH0002".equals(heroinId)) {
			// Five means every sharu flag is 3, which takes priority over the other two counts.
			if(this.getRuCount()==5) {
				return "ルーベルト";
			}else if(this.getEdoCount() >= this.getDiruCount() 
					|| this.sharuFlag2!=2) {
				
				return "エド";
			}else {
				return "ディルク";
			}
			
		}else if("CH0003".equals(heroinId)) {
			// The comparison is strict, so a tie between the counts returns the second name.
			if(this.getVoruCount() > this.getCraCount()) {
				return "ヴォルフ";
			}else {
				return "クラウツ";
			}
			
		}else if("CH0004".equals(heroinId)) {
			// Needs both meru flags at 2.
			if(this.getHappyCount() >= 2) {
				return "ハッピー";
			}else {
				return "バッド";
			}
			
		}
	
		// Any other heroinId, including null, has no partner.
		return null;
		
	}
	
	/**
	 * ルー選択のフラグ数
	 * 
	 * @return
	 */
	public int getRuCount() {
		// Counts the five sharu flags equal to 3, giving 0 to 5.
		int value = 0;
		if(this.sharuFlag0==3) {
			value++;
		}
		if(this.sharuFlag1==3) {
			value++;
		}
		if(this.sharuFlag2==3) {
			value++;
		}
		if(this.sharuFlag3==3) {
			value++;
		}
		if(this.sharuFlag4==3) {
			value++;
		}
		
		return value ;
	}
	
	public int getEdoCount() {
		int value = 0 ;
		
		if(this.sharuFlag1==1) {
			value++;
		}
		// A value of 3 in sharuFlag2 counts here as well as in getRuCount; sharuFlag0 is not
		// checked, so the range is 0 to 4.
		if(this.sharuFlag2==1 || this.sharuFlag2==3) {
			value++;
		}
		if(this.sharuFlag3==1) {
			value++;
		}
		if(this.sharuFlag4==1) {
			value++;
		}
		
		return value ;
		
	}
	
	public int getDiruCount() {
		int value = 0 ;
		
		// Counts sharu flags 1 to 4 equal to 2, giving 0 to 4.
		if(this.sharuFlag1==2) {
			value++;
		}
		if(this.sharuFlag2==2) {
			value++;
		}
		if(this.sharuFlag3==2) {
			value++;
		}
		if(this.sharuFlag4==2) {
			value++;
		}
		
		return value ;
		
	}
	
	
	public int getVoruCount() {
		int value = 0 ;
		
		// Counts eri flags 0 to 2 equal to 1, giving 0 to 3.
		if(this.eriFlag0==1) {
			value++;
		}
		if(this.eriFlag1==1) {
			value++;
		}
		if(this.eriFlag2==1) {
			value++;
		}
		
		return value ;
		
	}
	
	public int getCraCount() {
		int value = 0 ;
		
		// eriFlag0 is not checked, so this count ranges from 0 to 2.
		if(this.eriFlag1==2) {
			value++;
		}
		if(this.eriFlag2==2) {
			value++;
		}
		
		return value ;
		
	}

	/**
	 * Counts meru flags equal to 1, giving 0 to 2.
	 */
	public int getBadCount() {
		int value = 0 ;
		
		if(this.meruFlag0==1) {
			value++;
		}
		if(this.meruFlag1==1) {
			value++;
		}
		
		return value ;
		
	}
	
	/**
	 * Counts meru flags equal to 2, giving 0 to 2; getPartner needs 2.
	 */
	public int getHappyCount() {
		int value = 0 ;
		
		if(this.meruFlag0==2) {
			value++;
		}
		if(this.meruFlag1==2) {
			value++;
		}
		
		return value ;
		
	}
}
