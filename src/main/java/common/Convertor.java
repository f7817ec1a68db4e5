/*
 * Loads a comma-separated asset of id,name pairs once into a static table and answers lookups from
 * script names to resource ids for characters, faces, effects, music, sounds, backgrounds, scene
 * changes and animations. init must run before any Convert method, since every lookup reads only
 * the shared table, and before loading every lookup misses. Each Convert method looks the name up,
 * logs a miss, then checks the id's prefix. Some return the mapped id anyway; others fall back to
 * an empty string, a default face or 0.
 */
package common;

import android.app.Activity;
import android.content.res.AssetManager;

import com.dalvanor.otome.data.common.Clog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class Convertor {

	/**
	 * Keyed by the name in the second column and holding the id from the first; shared by all
	 * Convert methods. Hashtable rejects null keys, so a null name passed to any lookup throws
	 * NullPointerException from containsKey.
	 */
	private static Hashtable<String,String> map;

	static {
		map = new Hashtable<String,String>();
	}

	private Convertor(){
		//do nothing.
	}
	
/**
 * コンバーターを初期化します。
 * @param activity
 */
	public static void init(Activity activity){
		
		// Reads only while the table is empty, so repeated calls do not reload; if the file gave
		// no usable lines, the next call reads it again.
		if(map.isEmpty()){
			ReadFile(activity);
		}
	}
	
	
/**
 * マップファイルを読み込みます。
 * @param activity
 */
	
	private static void ReadFile(Activity activity){
		
		 AssetManager as  = activity.getResources().getAssets();
		 InputStream istr = null; 
		
			try {
				istr = as.open("text/map.txt");
				
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = istr.read(buf)) != -1) {
					bytes.write(buf, 0, n);
				}

				// Bytes are decoded with the platform default charset and split on newline only;
				// fields beyond the second are ignored.
				String[] lines = new String(bytes.toByteArray()).split("\n");
				
				for(String line : lines){
					String[] datas = line.split(",");

					// A line needs at least two fields and a non-empty first field; otherwise it
					// is only logged. A blank line splits to one empty field and lands in the log
					// branch too.
					if(datas.length >= 2 && datas[0] != null && !datas[0].isEmpty()){
						if(!datas[0].startsWith("#")){
							// Lines whose id column begins with # are skipped. The order is
							// reversed on storing: the line CH0001,Alice stores Alice -> CH0001. A
							// repeated name keeps the id from its last line.
							map.put(datas[1],datas[0]);
						}
					}else{
						Clog.d(String.format("マップファイル解析の必須項目が足りない(%s)",line));
					}
				}
				
			} catch (IOException e) {
				Clog.d(String.format("ファイルオープン失敗"));
				e.printStackTrace();
			} finally {
				if (istr != null) {
					try {
						istr.close();
					} catch (IOException e) {
						Clog.d(String.format("ファイルクローズ失敗"));
						e.printStackTrace();
					}
				}
			}

	}

	/**
	 * 文字列コードー>キャラクタ画像IDへ変換します。
	 * @param character 文字情報
	 * @return キャラクタ画像ID
	 */
	public static String ConvertToCharactorId(String character) {

		// A missing name leaves the empty id, which then also fails the CH prefix test and is
		// logged twice; an id with a wrong prefix is still returned.
		String characterId = "";

		//マッピングデータ存在テスト
		if(!map.containsKey(character)){
			Clog.d(String.format("存在しないcharacterName:(%s)が指定されました。",character));
		}else{
			characterId = map.get(character);
		}

		//プリフィックステスト  引数が間違っていた場合もここでテスト可能。
		if(!characterId.startsWith("CH")){
			Clog.d(String.format("プリフィックスにCH以外のcharactorId(%s)が指定されました。(%s) ",characterId,character));
		}

		return characterId;
	}

	/**
	 * ファイルコードー>顔画像IDへ変換します。
	 * @param face ファイルコード
	 * @return 顔画像ID
	 */
	public static String ConvertToFaceId(String face) {

		// Unknown face names fall back to FA_SMILE instead of an empty string.
		String faceId = "FA_SMILE";

		//マッピングデータ存在テスト
		if(!map.containsKey(face)){
			Clog.d(String.format("存在しないfaceName:(%s)が指定されました。",face));
		}else{
			faceId = map.get(face);
		}

		//プリフィックステスト  引数が間違っていた場合もここでテスト可能。
		if(!faceId.startsWith("FA")){
			Clog.d(String.format("プリフィックスにFA以外のfaceId(%s)が指定されました。(%s) ",faceId,face));
		}

		return faceId;

	}


	/**
	 * 文字情報>キャラクタエフェクトIDへ変換します。
	 * @param str 文字情報
	 * @return キャラクタエフェクトID
	 */
	public static String ConvertToCharactorEffectId(String str) {

		// Same pattern as the character lookup, checking for EF; ConvertToEffectId uses the same
		// prefix but returns an empty string on a bad prefix.
		String	charEffectId = "";

		//マッピングデータ存在テスト
		if(!map.containsKey(str)){
			Clog.d(String.format("存在しないcharactorName:(%s)が指定されました。",str));
		}else{
			charEffectId = map.get(str);
		}

		//プリフィックステスト  引数が間違っていた場合もここでテスト可能。
		if(!charEffectId.startsWith("EF")){
			Clog.d(String.format("プリフィックスにEF以外のcharEffectId(%s)が指定されました。(%s) ",charEffectId,str));
		}

		return charEffectId;
	}


	/**
	 * MusicLabel>BgmIdへ変換します。
	 * @param label Musicレーベルから読み取った文字情報
	 * @return 音楽ID
	 */
	public static String ConvertToBgmId(String label) {

		// Either BG or BM counts as a valid prefix; the result is returned even when neither
		// matches.
		String bgmId ="";

		//マッピングデータ存在テスト
		if(!map.containsKey(label)){
			Clog.d(String.format("音楽に存在しないName:(%s)が指定されました。",label));
		}else{
			bgmId = map.get(label);
		}

		//プリフィックステスト  引数が間違っていた場合もここでテスト可能。
		if(!bgmId.startsWith("BG") && !bgmId.startsWith("BM")){
			Clog.d(String.format("プリフィックスにBGとBM以外のbgmId(%s)が指定されました。(%s) ",bgmId,label));
		}

		return bgmId;
	}

	/**
	 * SoundLabel>SoundIdへ変換します。
	 * @param label SoundLabelから読み取った文字情報
	 * @return サウンドID
	 */
	public static String ConvertToSoundId(String label) {

		// Accepts BG or SE, so an id mapped for music also passes this check.
		String soundId = "";

		//マッピングデータ存在テスト
		if(!map.containsKey(label)){
			Clog.d(String.format("音楽に存在しないName:(%s)が指定されました。",label));
		}else{
			soundId = map.get(label);
		}

		//プリフィックステスト  引数が間違っていた場合もここでテスト可能。
		if(!soundId.startsWith("BG") && !soundId.startsWith("SE")){
			Clog.d(String.format("プリフィックスにSE以外のSoundId(%s)が指定されました。(%s) ",soundId,label));
		}

		return soundId;
	}

	/**
	 * BackNameからBackIdを取得します。
	 * @param label BackNameが読み取った文字情報
	 * @return 背景ID
	 */
	public static String ConvertToBackId(String label) {

		// Unlike the lookups above, both a missing name and a wrong prefix return the empty
		// string, so callers never receive an id lacking the BA prefix.
		String backId = "";

		//マッピングデータ存在テスト
		if(!map.containsKey(label)){
			Clog.d(String.format("backName:(%s)が指定されました。",label));
			return "";
		}else{
			backId = map.get(label);
		}

		//プリフィックステスト
		if(!backId.startsWith("BA")){
			Clog.d(String.format("プリフィックスにBA以外のbackId(%s)が指定されました。(%s) ",backId,label));

			//とりあえず存在し得ないbackIdを渡す。
			return "";
		}

		return backId;
	}

	/**
	 * EffectNameからEffectIdを取得します。
	 * @param label EffectNameから読み取った文字情報
	 * @return エフェクトID
	 */
	public static String ConvertToEffectId(String label) {

		// Same fallback rules as the background lookup, with the EF prefix.
		String effectId = "";

		//マッピングデータ存在テスト
		if(!map.containsKey(label)){
			Clog.d(String.format("effectName:(%s)が指定されました。",label));
			return "";
		}else{
			effectId = map.get(label);
		}

		//プリフィックステスト
		if(!effectId.startsWith("EF")){
			Clog.d(String.format("プリフィックスにEF以外のエフェクト(%s)が指定されました。(%s) ",effectId,label));

			//とりあえず存在し得ないeffectIdを渡す。
			return "";
		}
		return effectId;
	}

	/**
	 * ChangeSceneEffectNameからEffectIdを取得します。
	 * @param label ChangeSceneEffectNameから読み取った文字情報
	 * @return エフェクトID
	 */
	public static int ConvertToChangeSceneEffectId(String label) {

		// The mapped ES id is only compared, never returned; callers get an int code.
		String effectId = "";

		//マッピングデータ存在テスト
		if(!map.containsKey(label)){
			Clog.d(String.format("effectName:(%s)が指定されました。",label));
			return 0;
		}else{
			effectId = map.get(label);
		}

		//プリフィックステスト
		if(!effectId.startsWith("ES")){
			Clog.d(String.format("プリフィックスにES以外のエフェクト(%s)が指定されました。(%s) ",effectId,label));

			//とりあえずエフェクトなしを渡す。
			return 0;
		}
		// Only ES0001 gives ES_BLACKOUT; any other ES id, a wrong prefix or a missing name gives 0,
		// meaning no effect.
		if(effectId.equals("ES0001"))
		{
			return Constants.ES_BLACKOUT;
		}
		return 0;
	}

	/**
	 * AnimeNameからAnimeIdを取得します。
	 * @param label AnimeNameから読み取った文字情報
	 * @return アニメID
	 */
	public static String ConvertToAnimeId(String label) {

		// Same fallback rules as the background lookup, with the AN prefix.
		String animeId = "";

		//マッピングデータ存在テスト
		if(!map.containsKey(label)){
			Clog.d(String.format("animeName:(%s)が指定されました。",label));
			return "";
		}else{
			animeId = map.get(label);
		}

		//プリフィックステスト
		if(!animeId.startsWith("AN")){
			Clog.d(String.format("プリフィックスにAN以外のanimeId(%s)が指定されました。(%s) ",animeId,label));

			//とりあえず存在し得ないanimeIdを渡す。
			return "";
		}
		return animeId;
	}
}
