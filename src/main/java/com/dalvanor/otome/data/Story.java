/*
 * Loads scene scripts from the app's text assets and steps through them, saving progress in the
 * shared CurrentData. The first constructor picks a fixed file list by cData.heroinId, and the
 * second loads one named file; both go through readFile. readFile turns each header line into a
 * Terop or Talk scene, passes the lines after it to that scene's addItem up to a line starting
 * with END, and records the scene in sceanIds and storyMap. nextScene then moves
 * cData.currentSceanId along the scenes' next ids and saves.
 */
package com.dalvanor.otome.data;

import android.app.Activity;
import android.content.res.AssetManager;
import android.util.Log;

import com.dalvanor.otome.data.base.BaseScean;
import com.dalvanor.otome.data.common.Clog;
import com.dalvanor.otome.data.talk.Talk;
import com.dalvanor.otome.data.terop.Terop;

import common.Convertor;
import common.CurrentData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class Story {
    /**
     * Scene ids in the order they were read, across every loaded file; a repeated id is appended
     * again.
     */
    private List<String> sceanIds = new ArrayList<String>();
    /**
     * Scenes by id; a later scene with the same id replaces the earlier one here.
     */
    private Map<String, BaseScean> storyMap = new Hashtable<String, BaseScean>();

    private Activity act = null;

    private CurrentData cData = null;

    public Story(Activity activity){
        act = activity;
        Convertor.init(act);
        cData = CurrentData.getInstance(activity);
        // Each known heroine id loads its own numbered files in this order; any other id loads
        // none, leaving storyMap empty so nextScene returns null.
        if(cData.heroinId.equals("CH0002")){
            readFile("story_s_0001.txt");
            readFile("story_s_0002.txt");
            readFile("story_s_0003.txt");
            readFile("story_s_0004.txt");
            readFile("story_s_0005.txt");
            readFile("story_s_0006.txt");
            readFile("story_s_0007.txt");
            readFile("story_s_0008.txt");
            readFile("story_s_0009.txt");
            readFile("story_s_0010.txt");
            readFile("story_s_0011.txt");
        }
        else if(cData.heroinId.equals("CH0003")) {
            readFile("story_e_0001.txt");
            readFile("story_e_0002.txt");
            readFile("story_e_0003.txt");
            readFile("story_e_0004.txt");
            readFile("story_e_0005.txt");
            readFile("story_e_0006.txt");
            readFile("story_e_0007.txt");
            readFile("story_e_0008.txt");
        }
        else if(cData.heroinId.equals("CH0004")) {
            readFile("story_m_0001.txt");
            readFile("story_m_0002.txt");
            readFile("story_m_0003.txt");
            readFile("story_m_0004.txt");
            readFile("story_m_0005.txt");
            readFile("story_m_0006.txt");
            readFile("story_m_0007.txt");
            readFile("story_m_0008.txt");
            readFile("story_m_0009.txt");
            readFile("story_m_0010.txt");
        }

    }

    public Story(Activity activity, String filename){
        act = activity;
        Convertor.init(act);
        cData = CurrentData.getInstance(activity);
        // filename comes without extension; readFile adds the "text/" folder.
        readFile(filename + ".txt");
    }

    /**
     * Returns the list itself, so a caller's changes show in this Story.
     */
    public List<String> getSceanIdList(){
        return sceanIds;
    }

    public BaseScean getScean(String key){
        return storyMap.get(key);
    }

    /**
     * Moves cData.currentSceanId on and saves progress. With no current scene it starts at the
     * fixed first id; otherwise it follows nextSceneId, or nextSelectSceneId when that is null.
     * Returns null without saving if the current or the next id is not in storyMap.
     */
    public BaseScean nextScene(){
        if( cData.currentSceanId == null ){
            cData.currentSceanId = "TE00100";
        }
        else {
            BaseScean scean = storyMap.get(cData.currentSceanId);
            if(scean == null) return null;
            if (storyMap.get(cData.currentSceanId).nextSceneId != null) {
                cData.currentSceanId = storyMap.get(cData.currentSceanId).nextSceneId;
            } else {
                cData.currentSceanId = storyMap.get(cData.currentSceanId).nextSelectSceneId;
            }
        }
        BaseScean currentScean = storyMap.get(cData.currentSceanId);
        if(currentScean == null) return null;
        // goStartItem sets currentIndex to -1, so the index saved below is always -1 and the scene
        // restarts from its first item.
        currentScean.goStartItem();
        cData.saveTitle = currentScean.title;
        cData.currentItemIndex = currentScean.currentIndex;

        // Saved only after title and index are set, so the save records the new scene.
        cData.saveFile();

        return currentScean;
    }

    /**
     * True only when the current scene's nextSceneId names a loaded scene marked NOSIORI; a
     * missing next id or an unknown scene gives false, and nextSelectSceneId is not looked at.
     */
    public boolean isNextSceneNoSiori(){
        String nextSceneId = storyMap.get(cData.currentSceanId).nextSceneId;
        if( nextSceneId == null) return false;
        BaseScean nextScean = storyMap.get(nextSceneId);
        if( nextScean == null) return false;
        return nextScean.isNoSiori;
    }

    private void readFile(String fileName) {
        AssetManager as = act.getResources().getAssets();
        InputStream is = null;
        // Clog.fileName here and Clog.fileLine per line give Clog.d messages their source file and
        // 0-based line index.
        Clog.fileName =  fileName ;
        int i = 0;
        try {
            try {
                is = as.open("text/"+fileName);
                // Read in chunks to the end of the stream, and decoded with the platform default
                // charset.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = is.read(buf)) != -1) bytes.write(buf, 0, n);
                String stext = new String(bytes.toByteArray());
                String[] result = stext.split("\n");
                for( i = 0; i < result.length; i++ ){
                    Clog.fileLine = i;
                    String line = result[i];
                    // A header line reads TAG,sceneId,title,NOSIORI with title and NOSIORI
                    // optional; item lines are handed to addItem whole.
                    String[] splitLine = line.split(",");
                    BaseScean base = null;
                    try{
                        // Blank lines, lines without a comma and lines with an empty first field
                        // are logged and skipped.
                        if( splitLine.length< 2 ||(splitLine[0] == null) || (splitLine[0].isEmpty()) ){
                            Log.d("W", String.format("ファイル解析の必須項目が足りない(%s)", line));
                            continue;
                        }
                        if ( splitLine[0].startsWith("#"))
                            continue;
                        if(splitLine[0].equals("TEROP")) {
                            base = new Terop();
                        }
                        else if(splitLine[0].equals("TALK")) {
                            base = new Talk();
                        }
                        base.sceanId = splitLine[1];
                        if(splitLine.length > 2) base.title = splitLine[2];
                        // NOSIORI counts only in the fourth field and only in that exact spelling.
                        if(splitLine.length > 3 && "NOSIORI".equals(splitLine[3]) ) base.isNoSiori = true;
                        base.fileName = fileName;

                        //以下シーン順ループ 最後の項目を検出したら終了
                        i++;
                        while(i < result.length){
                            try {
                                // The warnings fire when the scene holds exactly five items and
                                // existBgm or existBackOrScean is still false.
                                if( base.items.size() == 5 ){
                                    if( !base.existBgm )
                                        Log.d("W", String.format("警告：５アイテムまでに音楽がない。%s %d %s", fileName, i, line));
                                    if( !base.existBackOrScean )
                                        Log.d("W", String.format("警告：５アイテムまでに背景（CHANGESCENEも含む）がない。%s %d %s", fileName, i, line));
                                }
                                Clog.fileLine = i;
                                line = result[i];
                                base.addItem(line);
                                // The END line is itself passed to addItem before the loop stops,
                                // and ENDSELECT and ENDFLAG lines also start with END. Example:
                                // header at 0 and items at 1 and 2, with 2 starting END, gives i =
                                // 2 at the break and 3 at the next header.
                                if(line.startsWith("END") ) {
                                    break;
                                }
                                i++;
                            }
                            catch(Exception e){
                                // A failing item line is logged and skipped, and reading goes on
                                // with the next line of the same scene.
                                Log.d("W", String.format("エラー発生(for文内）：%s %d %s", fileName, i, line));
                                i++;
                            }
                        }
                        // Reached after END or at the end of the file, so a scene without an END
                        // line is still stored.
                        sceanIds.add(base.sceanId);
                        storyMap.put(base.sceanId,base);

                    }
                    catch(Exception e){
                        // Reports i + 1 as a 1-based line number, unlike the 0-based
                        // Clog.fileLine.
                        Log.d("W", String.format("エラー発生：%s %d %s", fileName, i + 1, line));
                        e.printStackTrace();
                    }
                }
            }
            catch (IOException e) {
                // An open or read failure stores nothing from this file, since lines are parsed
                // only after the whole file is read.
                Log.d("W",String.format("ファイルオープン失敗"));
                e.printStackTrace();
            }
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.d("W",String.format("ファイルクローズ失敗"));
                    e.printStackTrace();
                }
            }
        }
    }
}
