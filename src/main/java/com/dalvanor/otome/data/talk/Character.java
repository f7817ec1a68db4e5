/*
 * Turns a CHARACTER script line into a character display item: field 1 gives the character id
 * through Convertor, and fields 2 to 5 give the face, position, size and entrance effect. Each
 * optional field keeps its default when it is absent or empty. An unrecognized position, size or
 * effect is only logged, so the default stays in place. GetCharactorFaceFile then builds the image
 * file name from the resulting id and face.
 */
package com.dalvanor.otome.data.talk;

import com.dalvanor.otome.data.base.BaseItem;
import com.dalvanor.otome.data.common.Clog;

import common.Constants;
import common.Convertor;

public class Character extends BaseItem {
	public String CharId = null;
	public String FaceId = "FA_SMILE";
	public char PositionCRL = 'C';
	public char Size = 'M';
	public int EffectId = Constants.EF_FUWA;

	@Override
	public void init(String[] args) throws Exception {
		// args[0] holds the command id, so at least one real parameter is required.
		if (args.length < 2) {
			Clog.d("Characterの引数が足りない");
			throw new Exception("W Characterの引数が足りません。");
		}
		CharId = Convertor.ConvertToCharactorId(args[1]);
		if(args.length>2&&!args[2].equals("")){
			FaceId = Convertor.ConvertToFaceId(args[2]);
		}
		if(args.length>3&&!args[3].equals("")){
			// Only a single letter is accepted here. A value such as "Right" is logged and leaves
			// 'C'.
			if (args[3].equals("R") || args[3].equals("C") || args[3].equals("L")) {
				PositionCRL=args[3].charAt(0);
			} else {
				Clog.d(String.format("CharacterにR,C,L以外のPOTISIONが指定されました。(%s)", args[3]));
			}
		}
		if(args.length>4&&!args[4].equals("")){
			if (args[4].equals("S") || args[4].equals("M") || args[4].equals("L") || args[4].equals("X")) {
				Size=args[4].charAt(0);
			}
			else{
				Clog.d(String.format("CharacterにL,M,S以外のSIZEが指定されました。(%s)", args[4]));	
			}
		}
		// Unlike the fields above, an empty args[5] is not skipped. It reaches the log branch and
		// leaves EffectId at EF_FUWA.
		if(args.length>5){
			if(args[5].equals("右から")){
				EffectId=Constants.EF_RKARA;
			}
			else if(args[5].equals("左から")){
				EffectId=Constants.EF_LKARA;
			}
			else if(args[5].equals("ふわ")){
				EffectId=Constants.EF_FUWA;
			}
			else if(args[5].equals("ふわー")){
				EffectId=Constants.EF_FUNWA;
			}
			else{
				Clog.d(String.format("Characterに右から、左から、ふわ、ふわー以外のエフェクトが指定されました。(%s)", args[5]));
			}
		}

	}

	/**
	 * An empty id or "CH0001" always gives "CH0001.png", whatever the face. Otherwise an id ending
	 * in "_m" or an empty face gives id + ".png". For example, id "CH0005" with face "FA_SMILE"
	 * gives "CH0005_FA_SMILE.png".
	 */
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
