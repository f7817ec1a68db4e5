/*
 * Parses a SETSCREEN line, keeping its second field as setEffectName only when it is one of five
 * known names.
 */
package com.dalvanor.otome.data.common;

import com.dalvanor.otome.data.base.BaseItem;

public class SetScreen extends BaseItem  {
    public String setEffectName;

    public void init(String[] splitLine) throws Exception {
        try {
            if (splitLine.length < 2) {
                Clog.d("SETSCREENの引数が足りない");
                throw new Exception("W SETSCREENの引数が足りません。");
            }

            // The accepted name is stored unchanged; an unknown one is logged but not rejected,
            // leaving setEffectName null.
            if(splitLine[1].equals("ヒロインなし")) setEffectName = splitLine[1];
            else if(splitLine[1].equals("ヒロインあり")) setEffectName = splitLine[1];
            else if(splitLine[1].equals("ホワイトテロップ")) setEffectName = splitLine[1];
            else if(splitLine[1].equals("回想")) setEffectName = splitLine[1];
            else if(splitLine[1].equals("夜")) setEffectName = splitLine[1];

            else Clog.d("SETSCREENに未知の引数が指定されました。");

        } catch (Exception e) {
            throw e;
        }
    }
}
