/*
 * Caption text item: the second field is the text, with each "¥n" turned into a line break, and an
 * optional third field picks the display effect by its constant name or its Japanese label.
 */
package com.dalvanor.otome.data.terop;

import com.dalvanor.otome.data.base.BaseItem;
import com.dalvanor.otome.data.common.Clog;

import common.Constants;

public class TeropText extends BaseItem {
	/**
	 * Omitting the third field gives EF_FUWA.
	 */
	public int Effect = Constants.EF_FUWA;
	public String Text;
	public boolean isWhite = false;

	@Override
	public void init(String[] spText) throws Exception {
		if(spText.length < 2){
			Clog.d("teropTextの引数が足りない");
			throw new Exception("W teropTextの引数が足りません。");
		}
		this.Text = spText[1].replace("¥n", "\n");
			
		// 第三引数のチェック
		String str;
		// Fields after the third are ignored, and an unknown effect name fails the whole line.
		if(spText.length > 2){
			str = spText[2];
			if("EF_TYPE".equals(str) || "タイプ".equals(str)){ Effect = Constants.EF_TYPE; }
			else if("EF_FUWA".equals(str) || "ふわ".equals(str)){ Effect = Constants.EF_FUWA;  }
			else {
				Clog.d(String.format("teropTextのEffectに未知の項目(%s)が指定されました。",str));
				throw new Exception(String.format("W teropTextのEffectに未知の項目(%s)が指定されました。",str));
			}
		}
	}
}
