/*
 * Turns a SERIF line into one line of dialogue: the speaker from field 1, the text from field 2,
 * an optional face from field 3 and an optional SMALL or BIG size from field 4. When settings hold
 * a heroine name, the speaker name and the heroine's default names in the text are replaced before
 * wrapping. The outcome depends on the CurrentData and SettingData singletons at parse time. The
 * text is then wrapped into lines of about maxCount characters, honoring "¥n" breaks and keeping
 * listed punctuation from starting a line.
 */
package com.dalvanor.otome.data.talk;

import com.dalvanor.otome.data.base.BaseItem;
import com.dalvanor.otome.data.common.Clog;

import common.Constants;
import common.Convertor;
import common.CurrentData;
import common.SettingData;

public class Serif extends BaseItem {
	/**
	 * Wrap threshold: 13 by default, 25 for SMALL and 8 for BIG; field 4 is read before the wrap
	 * loop for this reason.
	 */
	private int maxCount=13;
	public String CharId = null;
	public String CharName = null;
	public String Text = null;
	public String FaceId = "";
	public int effectId=0;

	@Override
	public void init(String[] args) throws Exception {
		if (args.length < 2) {
			Clog.d("Serifの引数が足りない");
			throw new Exception("W Serifの引数が足りません。");
		}
		CharName = args[1];
		CharId = Convertor.ConvertToCharactorId(args[1]);
		
		CurrentData cData=CurrentData.getInstance();
		SettingData sData=SettingData.getInstanceNotCreate();		
		
		if(sData.heroinName!=null&&!"".equals(sData.heroinName)){
			if(CharId.equals(cData.heroinId)){
				//名前の一括置換わり
				CharName=sData.heroinName;
			}
			//セリフの一括置換わり
			if(args.length>2){
				if("CH0002".equals(cData.heroinId)){
					// The full name is parked as "@" first so the short-name replace does not hit
					// its prefix; otherwise "シャルロッテ" would become the short name followed by
					// "ロッテ". This also rewrites the caller's args array.
					args[2]=args[2].replace("シャルロッテ","@");
					args[2]=args[2].replace("シャル", sData.heroinShortName);
					args[2]=args[2].replace("@", sData.heroinName);
				}
				else if("CH0003".equals(cData.heroinId)){
					args[2]=args[2].replace("エリーゼ", sData.heroinShortName);
				}
				else if("CH0004".equals(cData.heroinId)){
					args[2]=args[2].replace("メルディ","@");
					args[2]=args[2].replace("メル", sData.heroinShortName);
					args[2]=args[2].replace("@", sData.heroinName);
				}
			}
		}
		
		if(args.length>4&&!"".equals(args[4])){
			if(args[4].equals("SMALL")){
				effectId=Constants.EF_SMALL;
				maxCount=25;
			}
			else if(args[4].equals("BIG")){
				effectId=Constants.EF_BIG;
				maxCount=8;
			}
		}
		
		Text = "";
		if (args.length > 2) {
			// count tracks the characters on the current line. With maxCount 13, a character met
			// at count 14 opens a new line; at count 13 it does so only if the next character is
			// 。、」）？.
			int count=0;
			for(int i=0;i<args[2].length();i++){
				char current=args[2].charAt(i);
				// An explicit break marker is taken before the wrap rules, wherever it falls.
				if(current=='¥'&&args[2].length()>i+1&&args[2].charAt(i+1)=='n'){
					Text+="\n";
					count=1;
					i++;
				}
				else if(count > maxCount){
					Text+="\n";
					Text+=current;
					count=1;
				}
				else if(count > maxCount-1 && args[2].length()>i+1){
					//次の文字が句読点や閉じ括弧なら、行頭に来ないようにここで改行する
					if(((args[2].charAt(i+1) == '。' || args[2].charAt(i+1) == '、') || (args[2].charAt(i+1) == '」' || args[2].charAt(i+1) == '）' || args[2].charAt(i+1) == '？'))){
						Text+="\n";
						Text+=current;
						count=1;
					}
					else{
						count++;
						Text+=current;
					}
				}
				else if(count > maxCount-2 && args[2].length()>i+2){
					//句読点＋閉じ括弧が続くなら、行頭に来ないようにここで改行する
					if((((args[2].charAt(i+1) == '。' || args[2].charAt(i+1) == '、' || args[2].charAt(i+1) == '？') && (args[2].charAt(i+2) == '」' || args[2].charAt(i+2) == '）')))){
						Text+="\n";
						Text+=current;
						count=1;
					}
					else{
						count++;
						Text+=current;
					}
				}				
				else{
					count++;
					Text+=current;
				}

			}
		}
		// Without field 3, FaceId stays "", so GetCharactorFaceFile returns id + ".png" and Talk
		// leaves this item out of its image list.
		if (args.length > 3&&!"".equals(args[3])) {
			FaceId = Convertor.ConvertToFaceId(args[3]);
			if (CharId.equals("CH0002") && FaceId.equals("FA_NONE")) {
				Clog.d("シャルロッテに用意のない表情（無表情）が指定されました。");
			}
		}

	}

	public String GetCharactorFaceFile() {
		if (CharId.equals("") || CharId.equals("CH0001")) {
			return "CH0001.png";
		}
		else if (CharId.endsWith("_m") || FaceId.equals("")) {
			return CharId + ".png";
		} else {
			return CharId + "_" + FaceId + ".png";
		}
	}
}
