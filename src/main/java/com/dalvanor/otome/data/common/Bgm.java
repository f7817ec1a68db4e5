/*
 * Parses a BGM line into a music file name and an action code.
 */
package com.dalvanor.otome.data.common;

import com.dalvanor.otome.data.base.BaseItem;

import common.Convertor;

public class Bgm extends  BaseItem {
    public String fileName;
    public int bgmActId;

    public void init(String[] splitLine) throws Exception {
        try {
            //例 BGM,楽しげファンタジー,STOP,

            if (splitLine.length < 2) {
                Clog.d("BGMの引数が足りない");
                throw new Exception("W BGMの引数が足りません。");
            }

            if(!splitLine[1].equals("")) {
                // The extension follows the converted id: one starting with BM gets .mid, any
                // other .mp3. An empty second field leaves fileName null, as in BGM,,STOP.
                if(Convertor.ConvertToBgmId(splitLine[1]).startsWith("BM")){
                    fileName = Convertor.ConvertToBgmId(splitLine[1]) + ".mid";

                }
                else {
                    fileName = Convertor.ConvertToBgmId(splitLine[1]) + ".mp3";
                }
            }

            // bgmActId is 1 for STOP and 2 for FADEOUT or its katakana spelling; anything else
            // leaves 0.
            if(splitLine.length > 2) {
                if (splitLine[2].equals("STOP")) bgmActId = 1;
                else if (splitLine[2].equals("FADEOUT") || splitLine[2].equals("フェイドアウト")) bgmActId = 2;
            }

        } catch (Exception e) {
            throw e;
        }
    }
}
