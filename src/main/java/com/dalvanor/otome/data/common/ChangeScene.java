/*
 * Parses a CHANGESCENE line into a background id, a numeric transition effect and an optional
 * night-mode value.
 */
package com.dalvanor.otome.data.common;

import com.dalvanor.otome.data.base.BaseItem;

import common.Convertor;

public class ChangeScene extends BaseItem  {
    public String backId;
    public int effectId = 0;
    public String nightMode;

    @Override
    public void init(String[] splitLine) throws Exception {
        try {
            //例 CHANGESCENE,学食,ホワイトアウト,

            if (splitLine.length < 2) {
                Clog.d("CHANGESCENEの引数が足りない");
                throw new Exception("W CHANGESCENEの引数が足りません。");
            }

            backId = Convertor.ConvertToBackId(splitLine[1]);
            // effectId keeps 0 when the third field is missing or empty.
            if(splitLine.length > 2 && !splitLine[2].equals(""))   effectId = Convertor.ConvertToChangeSceneEffectId(splitLine[2]);
            if(splitLine.length > 3 && !splitLine[3].equals(""))   nightMode =splitLine[3];

        } catch (Exception e) {
            throw e;
        }
    }
    /**
     * An empty backId falls back to BA0004.jpg; otherwise the id gets .jpg.
     */
    public String GetBackFile(){
        if( backId.equals("") ) return "BA0004.jpg";
        else return backId +".jpg";
    }
}
