/*
 * Turns an ENDCLEAR line into an item holding field 1 as endName; an empty name is only logged, so
 * parsing still succeeds.
 */
package com.dalvanor.otome.data.talk;

import com.dalvanor.otome.data.base.BaseItem;
import com.dalvanor.otome.data.common.Clog;

public class EndClear extends BaseItem {
	public String endName = null;

	@Override
	public void init(String[] args) throws Exception {
		if (args.length < 2) {
			Clog.d("EndClearの引数が足りない");
			throw new Exception("W EndClearの引数が足りません。");
		}
		endName = args[1];
		if ((endName == null) || (endName.equals(""))) {
			Clog.d("EndClearのendNameが空です");	
		}
	}
}
