package com.dalvanor.otome.data.terop;

import com.dalvanor.otome.data.base.BaseItem;
import com.dalvanor.otome.data.common.Clog;

public class TeropText extends BaseItem {
	/**
	 * The default 10 equals the EF_FUWA value, so omitting the third field behaves like EF_FUWA.
	 */
	public int Effect = 10;
	public String Text;
	public boolean isWhite = false;

	@Override
	public void init(String[] spText) throws Exception {
		if(spText.length < 2){
			Clog.d("teropTextの引数が足りない");
			throw new Exception("W teropTextの引数が足りません。");
		}
		// Only the yen sign followed by n becomes a newline.
		this.Text = spText[1].replace("¥n", "\n");
			
		// 第三引数のチェック
		String str;
		// Fields after the third are ignored.
		if(spText.length > 2){
			str = spText[2];
			if("EF_TYPE".equals(str) || "タイプ".equals(str)){ Effect = 20; }
			else if("EF_FUWA".equals(str) || "ふわ".equals(str)){ Effect = 10;  }
			else {
				Clog.d(String.format("teropTextのEffectに未知の項目(%s)が指定されました。",str));
				throw new Exception(String.format("W teropTextのEffectに未知の項目(%s)が指定されました。",str));
			}
		}
	}
}
