/*
 * Parses a BACK line into a background id, an optional effect id and an optional night-mode value.
 */
package com.dalvanor.otome.data.common;

import com.dalvanor.otome.data.base.BaseItem;

import common.Convertor;

public class Back extends BaseItem  {
    public String backId;
    public String effectId;
    public String nightMode;
    public void init(String[] splitLine) throws Exception {
        try {
            //例 BACK,学食,,

            if (splitLine.length < 2) {
                Clog.d("BACKの引数が足りない");
                throw new Exception("W BACKの引数が足りません。");
            }

            // One fixed name gets an empty backId instead of a conversion, which GetBackFileName
            // turns into white.png.
            if (!"メルディ".equals(splitLine[1]))
                backId = Convertor.ConvertToBackId(splitLine[1]);
            else
                backId = "";

            // Effect and night mode stay null when their field is missing or empty.
            if(splitLine.length > 2 && !splitLine[2].equals(""))   effectId = Convertor.ConvertToEffectId(splitLine[2]);
            if(splitLine.length > 3 && !splitLine[3].equals(""))   nightMode =splitLine[3];
        } catch (Exception e) {
            throw e;
        }
    }

    public String GetBackFileName(){
        if( backId.equals("") ) return "white.png";
        else return backId +".jpg";
    }

}
