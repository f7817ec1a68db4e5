/*
 * Holds a caption's display interval parsed as an int from the second field; a missing or
 * non-numeric field, e.g. "TEROPTIME,abc", throws a generic exception.
 */
package com.dalvanor.otome.data.terop;

import com.dalvanor.otome.data.base.BaseItem;
import com.dalvanor.otome.data.common.Clog;

public class TeropTime extends BaseItem {
	/** 表示されてる時間　*/
	public int Interval;

	@Override
	public void init(String[] spText) throws Exception {
		if(spText.length < 2){
			Clog.d("TeropTimeの引数が足りない");
			throw new Exception("W TeropTimeの引数が足りない");
		}
		try {
			Interval = Integer.parseInt(spText[1]);
		}catch(Exception ex){
			Clog.d("TeropTimeの引数のInt化に失敗");
			throw new Exception("W TeropTimeの引数のInt化に失敗");
		}
	}
}
