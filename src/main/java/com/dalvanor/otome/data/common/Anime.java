/*
 * Parses an ANIME line, turning its second field into an animation id through Convertor; a line
 * with fewer than two fields is logged and rejected with an exception.
 */
package com.dalvanor.otome.data.common;

import com.dalvanor.otome.data.base.BaseItem;

import common.Convertor;

public class Anime extends BaseItem {
    public String Id;
    public void init(String[] splitLine) throws Exception {
        try {
            //例 ANIME,学食_驚く,

            if (splitLine.length < 2) {
                Clog.d("ANIMEの引数が足りない");
                throw new Exception("W ANIMEの引数が足りません。");
            }
            Id = Convertor.ConvertToAnimeId(splitLine[1]);
        }catch(Exception e){
            throw e;
        }
    }
}
