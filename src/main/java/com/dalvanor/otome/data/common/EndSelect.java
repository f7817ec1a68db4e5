/*
 * Parses an ENDSELECT line into up to three answer and next-scene pairs with the same counts as
 * ENDFLAG: two pairs required, a third read only when seven or more fields are present.
 */
package com.dalvanor.otome.data.common;

import com.dalvanor.otome.data.base.BaseItem;

public class EndSelect extends BaseItem {
    public String Ans1,nextScene1,Ans2,nextScene2,Ans3,nextScene3;
    public void init(String[] splitLine) throws Exception {
        try {
            if (splitLine.length < 5) {
                Clog.d("ENDSELECTの引数が足りない");
                throw new Exception("W ENDSELECTの引数が足りません。");
            }

            Ans1 = splitLine[1];
            nextScene1 = splitLine[2];

            Ans2 = splitLine[3];
            nextScene2 = splitLine[4];

            if(splitLine.length > 6) {
                Ans3 = splitLine[5];
                nextScene3 = splitLine[6];
            }

        } catch (Exception e) {
            throw e;
        }
    }
}
