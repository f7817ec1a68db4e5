/*
 * Keeps, per chapter, the set of scene codes a player has cleared, loaded from and saved to the
 * ClearData shared preferences file. getInstance creates the single instance on first use and
 * reads the stored sets. addClearScene records a new scene and writes all three sets back,
 * existScene checks membership, and deleteFile wipes the file and reloads empty sets. Chapter
 * codes CH0002, CH0003 and CH0004 each select one set, and any other code is ignored.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;

/**
 *
 * ゲームをクリアした結果を保持するクラス
 *
 */

public class ClearData {

    /** コンテキスト */
    public Context m_context = null;

    /** クリア済みシーン */
    HashSet<String> clearScenesSharu = new HashSet<>();
    HashSet<String> clearScenesEri = new HashSet<>();
    HashSet<String> clearScenesMeru = new HashSet<>();

    /** シングルトン用クラス変数 */
    private static ClearData clearData;

    /**
     * コンストラクタ
     */
    private ClearData() {
    }

    /**
     * ClearDataのシングルトンインスタンスを返します。
     * @param context 呼び出し元のコンテキスト
     * @return ClearData
     */
    static public ClearData getInstance(Context context) {

        //まだClearDataが作成されていない場合
        if(clearData == null) {
            // Only the first call builds the instance, so the context passed on later calls is
            // ignored.
            clearData = new ClearData();       //ClearDataインスタンスを作成
            clearData.m_context = context;     //コンテキストを設定
            // m_context must be set before readFile, which opens the preferences through it.
            clearData.readFile();              //クリア情報をファイルから読み込み
        }

        return clearData;                          //ClearDataインスタンスを返す
    }

    /**
     * プリファレンスファイルからクリア情報を読み込み
     */
    public void readFile() {
        //プリファレンスファイルからクリア情報を読み込み
        SharedPreferences sharedPref  =  m_context.getSharedPreferences
                ("ClearData",  Context.MODE_PRIVATE);

        //クリアしたシーン情報の読み込み
        clearScenesSharu    = (HashSet<String>) sharedPref.getStringSet("clearScenesSharu",   new HashSet<String>());
        clearScenesEri      = (HashSet<String>) sharedPref.getStringSet("clearScenesEri",     new HashSet<String>());
        clearScenesMeru     = (HashSet<String>) sharedPref.getStringSet("clearScenesMeru",    new HashSet<String>());
    }



    /**
     * プリファレンスファイルにクリア情報を保存
     */
    public void saveFile() {

        //コンテキストがnullなら何もせず終了
        if(m_context == null) return;

        /*------------------------------------------*/
        //プリファレンスファイルにクリア情報を保存
        /*------------------------------------------*/
        //プリファレンス設定
        SharedPreferences sharedPref  =  m_context.getSharedPreferences("ClearData", Context.MODE_PRIVATE);
        // Each set key is removed and committed before the new set is put and committed, so the
        // stored value is replaced in two writes per chapter.
        SharedPreferences.Editor editor  =  sharedPref.edit();

        //設定を書き込み
        //クリアシーンを保存
        //シャル
        editor.remove    ("clearScenesSharu");
        editor.commit();
        editor.putStringSet("clearScenesSharu",   clearScenesSharu);
        editor.commit();
        //エリ
        editor.remove    ("clearScenesEri");
        editor.commit();
        editor.putStringSet("clearScenesEri",   clearScenesEri);
        editor.commit();
        //メル
        editor.remove    ("clearScenesMeru");
        editor.commit();
        editor.putStringSet("clearScenesMeru",   clearScenesMeru);
        editor.commit();
    }

    /**
     * シーンが存在しているかを返します。
     */
    public boolean existScene(String chapterCode, String sceneCode) {

        // Unknown chapter codes, null included, fall through and return false.
        if("CH0002".equals(chapterCode)){
            if(clearScenesSharu.contains(sceneCode)) return true;
        } else if("CH0003".equals(chapterCode)){
            if(clearScenesEri.contains(sceneCode)) return true;
        } else if("CH0004".equals(chapterCode)){
            if(clearScenesMeru.contains(sceneCode)) return true;
        }
        return false;
    }

    public void addClearScene(String chapterCode, String sceneCode) {
        // A scene already present causes no write, so clearing one scene again saves nothing new;
        // saving stops quietly if m_context is null.
        if("CH0002".equals(chapterCode)){
            if(!clearScenesSharu.contains(sceneCode)){
                clearScenesSharu.add(sceneCode);
                saveFile();
            }
        } else if("CH0003".equals(chapterCode)){
            if(!clearScenesEri.contains(sceneCode)){
                clearScenesEri.add(sceneCode);
                saveFile();
            }
        } else if("CH0004".equals(chapterCode)){
            if(!clearScenesMeru.contains(sceneCode)){
                clearScenesMeru.add(sceneCode);
                saveFile();
            }
        }
    	return;
    }

    /**
     * ファイルをすべて削除
     */
    public void deleteFile() {
        /*------------------------*/
        //プリファレンスファイルを削除
        /*------------------------*/
        //プリファレンス設定
        SharedPreferences sharedPref  =  m_context.getSharedPreferences("ClearData",  Context.MODE_PRIVATE);
        SharedPreferences.Editor editor  =  sharedPref.edit();

        //プリファレンスファイルを削除
        editor.clear();
        // After the clear is committed, readFile finds no keys and resets all three sets to new
        // empty sets.
        editor.commit();

        //クリア情報を読み込み直す
        readFile();
    }
}
