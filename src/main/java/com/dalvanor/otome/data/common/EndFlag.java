/*
 * Parses an ENDFLAG line into up to three flag and next-scene pairs.
 */
package com.dalvanor.otome.data.common;

import com.dalvanor.otome.data.base.BaseItem;

public class EndFlag extends BaseItem {
    public String Flag1, nextScene1, Flag2, nextScene2, Flag3, nextScene3;

    public void init(String[] splitLine) throws Exception {
        try {
            // Needs two pairs, five fields in all; String.split drops trailing empty fields, so
            // ENDFLAG,a,S1,b,S2, still counts five.
            if (splitLine.length < 5) {
                Clog.d("ENDFLAGの引数が足りない");
                throw new Exception("W ENDFLAGの引数が足りません。");
            }

            Flag1 = splitLine[1];
            nextScene1 = splitLine[2];

            Flag2 = splitLine[3];
            nextScene2 = splitLine[4];

            // The third pair is read only with seven or more fields; a lone sixth field is
            // ignored.
            if(splitLine.length > 6) {
                Flag3 = splitLine[5];
                nextScene3 = splitLine[6];
            }

        } catch (Exception e) {
            throw e;
        }
    }
}
