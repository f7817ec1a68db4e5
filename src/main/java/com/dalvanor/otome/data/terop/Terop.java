/*
 * Turns one comma-separated script line of a caption scene into an item. The first field picks the
 * item class, the item parses the whole field array itself, and the result is appended to the
 * inherited item list. An END line instead stores the next scene id and adds nothing, while BACK
 * and BGM lines also set inherited flags.
 */
package com.dalvanor.otome.data.terop;

import com.dalvanor.otome.data.base.BaseItem;
import com.dalvanor.otome.data.base.BaseScean;
import com.dalvanor.otome.data.common.Anime;
import com.dalvanor.otome.data.common.Back;
import com.dalvanor.otome.data.common.Bgm;
import com.dalvanor.otome.data.common.Clog;
import com.dalvanor.otome.data.common.SetScreen;

public class Terop extends BaseScean {

	@Override
	public void addItem(String lineScean) throws Exception {
		// 分解
		String[] spText = lineScean.split(",");
		// split drops trailing empty fields, so only lines such as "," or ",,," give zero fields;
		// an empty line gives one empty field and fails below as an unknown id.
		if(spText.length < 1){
			Clog.d("IDがない");
			throw new Exception("W IDがない");
		}
		// インスタンス
		BaseItem item = null;
		switch(spText[0]){
			case "BACK" : item = new Back(); existBackOrScean = true; break;
			case "TEROPTEXT" : item = new TeropText(); break;
			case "BGM" : item = new Bgm(); existBgm = true; break;
			case "ANIME" : item = new Anime(); break;
			case "TEROPTIME" : item = new TeropTime(); break;
			case "SETSCREEN" : item = new SetScreen(); break;
			case "END" : {
				if(spText.length < 2){
					Clog.d("TEROPのENDの必須項目が足りない");
					throw new Exception("W TEROPのENDの必須項目が足りない");
				}
				this.nextSceneId = spText[1];
				return;
			}
			default : 
				Clog.d(String.format("未知のIDが指定された:(%s)", spText[0]));
				throw new Exception(String.format("W 未知のIDが指定された:(%s)", spText[0]));
		}
		//インスタンスにパース処理を委譲
		item.init(spText);
		// リストに追加
		items.add(item);
	}
}
