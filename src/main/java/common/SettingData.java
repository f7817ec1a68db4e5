/*
 * Holds user settings as one shared instance kept in the "SettingData" preferences file.
 * getInstance(Context) creates it once, keeps that context and loads the stored values; saveFile
 * writes them all back; deleteFile clears the file and reloads defaults. getInstanceNotCreate
 * returns null until getInstance has run.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 設定データを格納するクラス    
 * 
 */
public class SettingData {

	/* ---------------------
	 * 事前データ
	 --------------------*/
	private static SettingData settingData; // 自分自身

	/**
	 * Set only when the instance is created; readFile and saveFile do nothing while it is null.
	 */
	public Context m_context = null;
	
	public String heroinName = null;
	public String heroinShortName = null;
	
	public boolean isSceneChangeSkip = false;
	public boolean isUseEriForce = false;
	
	public boolean isDebugMode = false; // デバッグモード

	private SettingData() {

	}
	
	/**
	 * Returns the instance without creating it, so it can be null.
	 */
	public static SettingData getInstanceNotCreate() {
		return SettingData.settingData;
	}

	/**
	 * まだインスタンスがなければ作成する
	 */
	public static SettingData getInstance(Context context) {

		// Only the first call creates and loads; contexts passed later are ignored.
		if (SettingData.settingData == null) {
			SettingData.settingData = new SettingData();
			SettingData.settingData.m_context = context;

			// 初期データ読み込み
			SettingData.settingData.readFile();
		}

		return SettingData.settingData;
	}
	
	/**
	 * ファイル読み込み
	 */
	private void readFile() {
		
		if(m_context == null) {
			return;
		}
		
		// Missing keys load as null names and false switches.
		SharedPreferences shared = m_context.getSharedPreferences("SettingData", Context.MODE_PRIVATE);

		// ヒロイン名
		SettingData.settingData.heroinName = shared.getString("heroinName", null);
		
		// ヒロイン短縮名
		SettingData.settingData.heroinShortName = shared.getString("heroinShortName", null);
		
		// シーン移行スキップ
		SettingData.settingData.isSceneChangeSkip = shared.getBoolean("isSceneChangeSkip", false);
		
		// えりの力を使う
		SettingData.settingData.isUseEriForce = shared.getBoolean("isUseEriForce", false);
		
		// デバッグモード
		SettingData.settingData.isDebugMode = shared.getBoolean("isDebugMode", false);
	}

	/**
	 * 現在のデータを保存する
	 */
	public void saveFile() {
		
		if(m_context == null) {
			return;
		}

		SharedPreferences shared = m_context.getSharedPreferences("SettingData", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();

		// ヒロイン名
		editor.putString("heroinName", heroinName);
		
		// ヒロイン短縮名
		editor.putString("heroinShortName", heroinShortName);
		
		// シーン移行スキップ
		editor.putBoolean("isSceneChangeSkip", isSceneChangeSkip);

		// えりの力を使う
		editor.putBoolean("isUseEriForce", isUseEriForce);
		
		// デバッグモード
		editor.putBoolean("isDebugMode", isDebugMode);
		
		// commit() writes synchronously before returning.
		editor.commit();
	}

	/**
	 * 設定データファイルを削除する。
	 */
	public void deleteFile(Context context) {

		// ファイル削除
		SharedPreferences shared = context.getSharedPreferences("SettingData", Context.MODE_PRIVATE);
		// Clears through the passed context, but the reload uses m_context, and since the file is
		// now empty every field returns to null or false.
		SharedPreferences.Editor editor = shared.edit();

		editor.clear();
		editor.commit();

		// 読み直し
		readFile();
	}
	
}
