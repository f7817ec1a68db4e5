/*
 * Parses a SOUND line into a sound file name: the second field converted through Convertor plus
 * .mp3. Fewer than two fields is logged and rejected with an exception.
 */
package com.dalvanor.otome.data.common;

import com.dalvanor.otome.data.base.BaseItem;

import common.Convertor;

public class Sound extends BaseItem {
    public String fileName;
    public void init(String[] splitLine) throws Exception {
        try {
            //例 SOUND,ベル,

            if (splitLine.length < 2) {
                Clog.d("SOUNDの引数が足りない");
                throw new Exception("W SOUNDの引数が足りません。");
            }

            fileName = Convertor.ConvertToSoundId(splitLine[1]) + ".mp3";

        } catch (Exception e) {
            throw e;
        }

    }
}
