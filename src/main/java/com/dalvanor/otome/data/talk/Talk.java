/*
 * Builds a talk scene line by line. addItem splits each comma line, picks the item class by the
 * first field, initializes it with all the fields and appends it to items. END instead sets
 * nextSceneId, and unknown ids throw. Along the way it sets the existBackOrScean and existBgm
 * flags and counts SERIF lines that have text. getUseImageFileNameList later walks the parsed
 * items and collects the distinct face images of Serif and Character entries in order of first
 * use.
 */
package com.dalvanor.otome.data.talk;

import com.dalvanor.otome.data.base.BaseItem;
import com.dalvanor.otome.data.base.BaseScean;
import com.dalvanor.otome.data.common.Anime;
import com.dalvanor.otome.data.common.Back;
import com.dalvanor.otome.data.common.Bgm;
import com.dalvanor.otome.data.common.ChangeScene;
import com.dalvanor.otome.data.common.Clog;
import com.dalvanor.otome.data.common.EndFlag;
import com.dalvanor.otome.data.common.EndSelect;
import com.dalvanor.otome.data.common.SetScreen;
import com.dalvanor.otome.data.common.Sound;

import java.util.ArrayList;
import java.util.List;

public class Talk extends BaseScean {

	/** セリフの数 */
	public int countSerif=0;
	
	@Override
	public void addItem(String line) throws Exception {
		BaseItem item = null;
		// split without a limit drops trailing empty fields, so "SERIF,A,," yields two elements
		// and the optional fields count as absent. A line of only commas yields zero elements and
		// is caught below.
		String[] args = line.split(",");
		if (args.length < 1) {
			Clog.d("IDがない");
			throw new Exception("W IDがない");
		}
		if (args[0].equals("SERIF")) {
			item = new Serif();
			// Only SERIF lines with a non-empty text field are counted, and the count happens
			// before init runs.
			if(args.length >2){
				if(args[2]!=null&&args[2].length()>0){
					countSerif++;
				}
			}
		} else if (args[0].equals("CHARACTER")) {
			item = new Character();
		} else if (args[0].equals("CHANGESCENE")) {
			item = new ChangeScene();
			existBackOrScean = true;
		} else if (args[0].equals("BACK")) {
			item = new Back();
			existBackOrScean = true;
		} else if (args[0].equals("BGM")) {
			item = new Bgm();
			existBgm = true;
		} else if (args[0].equals("SOUND")) {
			item = new Sound();
		} else if (args[0].equals("ANIME")) {
			item = new Anime();
		} else if (args[0].equals("SETSCREEN")) {
			item = new SetScreen();
		} else if (args[0].equals("ENDSELECT")) {
			item = new EndSelect();
		} else if (args[0].equals("ENDFLAG")) {
			item = new EndFlag();
		} else if (args[0].equals("SETPREV")) {
			item = new SetPrev();
		} else if (args[0].equals("ENDCLEAR")) {
			item = new EndClear();
		} else if (args[0].equals("END")) {
			if (args.length < 2) {
				Clog.d("TALKのENDの必須項目が足りない");
				throw new Exception("W TALKのENDの必須項目が足りない");
			} else {
				// END stores the following scene id and returns before init, so it adds no item.
				nextSceneId = args[1];
			}
			return;
		} else if (args[0].equals("SETFLAG")) {
			item = new SetFlag();
		} else {
			Clog.d(String.format("未知のIDが指定された:(%s)", args[0]));
			throw new Exception(String.format("W 未知のIDが指定された:(%s)", args[0]));
		}
		// If init throws, the item is not added and the exception propagates to the caller.
		item.init(args);
		items.add(item);
	}

	public List<String> getUseImageFileNameList(){
		List<String> list = new ArrayList<String>();
		for(BaseItem item:items){
			if(item instanceof Serif){
				Serif s=(Serif)item;
				// Items whose FaceId is empty contribute no file; the contains check keeps each
				// name once, at its first position.
				if(!s.FaceId.equals("")){
					if(!list.contains(s.GetCharactorFaceFile())){
						list.add(s.GetCharactorFaceFile());
					}
				}
			}
			if(item instanceof Character){
				Character c=(Character)item;
				if(!c.FaceId.equals("")){
					if(!list.contains(c.GetCharactorFaceFile())){
						list.add(c.GetCharactorFaceFile());
					}
				}
			}
		}
		return list;
	}
}
