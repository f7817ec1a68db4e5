/*
 * Holds display fields like Character, plus BGM and background names, but init never returns
 * normally. With fewer than three fields it throws the short-argument exception; otherwise it logs
 * and throws its own exception, so Talk never adds a SetPrev. Its face-file rule also maps a null
 * id to "CH0001.png".
 */
package com.dalvanor.otome.data.talk;

import com.dalvanor.otome.data.base.BaseItem;
import com.dalvanor.otome.data.common.Clog;

public class SetPrev extends BaseItem {
	public String CharId = null;
	public String FaceId = "FA_SMILE";
	public char PositionCRL='C';
	public char Size='M';	
	public String bgmFileName = null;
	public String backFileName = null;
	@Override
	public void init(String[] args) throws Exception {
		if (args.length < 3) {
			Clog.d("SetPrevの引数が足りない");
			throw new Exception("W SetPrevの引数が足りません。");
		}
		Clog.d("W SetPrevが使用されました！！！");
		throw new Exception("W SetPrevが使用されました！！！");

	}

	
	public String GetCharactorFaceFile(){
		if(CharId==null||CharId.equals("")||CharId.equals("CH0001")){
			return "CH0001.png";
		}
		else if(CharId.endsWith("_m")||FaceId.equals("")){
			return CharId+".png";			
		}
		else{
			return CharId+"_"+FaceId+".png";
		}
	}
}
