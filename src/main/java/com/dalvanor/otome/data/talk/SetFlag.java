/*
 * Turns a SETFLAG line into a flag name from field 1 and a numeric value from the word in field 2.
 * SetFlagToCurrentData later writes that value into the matching CurrentData fields, so init must
 * run first. An unrecognized name or value word is only logged, and an unknown value leaves
 * flagValue at 0.
 */
package com.dalvanor.otome.data.talk;

import com.dalvanor.otome.data.base.BaseItem;
import com.dalvanor.otome.data.common.Clog;

import common.CurrentData;

public class SetFlag extends BaseItem {
	public String flagName = null;
	public int flagValue = 0;

	@Override
	public void init(String[] args) throws Exception {
		if (args.length < 3) {
			Clog.d("SetFlagの引数が足りない");
			throw new Exception("W SetFlagの引数が足りません。");
		}
		flagName = args[1];	
		// The empty branch accepts the listed names; only other names reach the log.
		if (flagName.equals("シャル0") || flagName.equals("シャル1")
				|| flagName.equals("シャル2") || flagName.equals("シャル3")
				|| flagName.equals("シャル4") || flagName.equals("エリーゼ0")
				|| flagName.equals("エリーゼ1") || flagName.equals("エリーゼ2")
				|| flagName.equals("メル0") || flagName.equals("メル1")
				|| flagName.equals("メル2")) {
		} else {
			Clog.d(String.format("SetFlagに未知のvalueが指定された:%s", flagName));
		}
		String str = args[2];	
		// Different words share numbers; for example, "エド", "ヴォルフ" and "バッド" all give 1. The
		// number alone therefore does not tell which word was written.
		if (str.equals("なし")) {
			flagValue = 0;
		} else if (str.equals("エド")) {
			flagValue = 1;
		} else if (str.equals("ディルク")) {
			flagValue = 2;
		} else if (str.equals("ルーベルト")) {
			flagValue = 3;
		} else if (str.equals("ヴォルフ")) {
			flagValue = 1;
		} else if (str.equals("クラウツ")) {
			flagValue = 2;
		} else if (str.equals("バッド")) {
			flagValue = 1;
		} else if (str.equals("ハッピー")) {
			flagValue = 2;
		} else {
			Clog.d(String.format("SetFlagに未知のvalueが指定された:%s", str));
		}

	}

	public void SetFlagToCurrentData(CurrentData cData) {
		if (flagName.equals("シャル0")) {
			// The chained assignment gives the current flag and its Last copy the same value.
			cData.sharuLastFlag0 = cData.sharuFlag0 = flagValue;
		} else if (flagName.equals("シャル1")) {
			cData.sharuLastFlag1 = cData.sharuFlag1 = flagValue;
		} else if (flagName.equals("シャル2")) {
			cData.sharuLastFlag2 = cData.sharuFlag2 = flagValue;
		} else if (flagName.equals("シャル3")) {
			cData.sharuLastFlag3 = cData.sharuFlag3 = flagValue;
		} else if (flagName.equals("シャル4")) {
			cData.sharuLastFlag4 = cData.sharuFlag4 = flagValue;
		} else if (flagName.equals("エリーゼ0")) {
			cData.eriLastFlag0 = cData.eriFlag0 = flagValue;
		} else if (flagName.equals("エリーゼ1")) {
			cData.eriLastFlag1 = cData.eriFlag1 = flagValue;
		} else if (flagName.equals("エリーゼ2")) {
			cData.eriLastFlag2 = cData.eriFlag2 = flagValue;
		} else if (flagName.equals("メル0")) {
			cData.meruLastFlag0 = cData.meruFlag0 = flagValue;
		} else if (flagName.equals("メル1")) {
			cData.meruLastFlag1 = cData.meruFlag1 = flagValue;
		} else {
			Clog.d("未知のSetFlagが指定された");
		}
	}

}
