/*
 * Holds one scene's parsed items and a cursor over them, plus the ids of the scenes that follow.
 * currentIndex is -1 before the first item. NextItem advances and returns, CurrentItem reads
 * without moving, and the go methods reposition.
 */
package com.dalvanor.otome.data.base;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseScean {
    public String nextSceneId;
    public String nextSelectSceneId;
    public String sceanId;
    public String title;
    public boolean isNoSiori;
    public boolean existBgm;        //ここまでに音楽があるか。なければ警告
    public boolean existBackOrScean;//ここまでに背景があるか、なければ警告
    public List<BaseItem> items;
    public abstract void addItem(String str) throws Exception;

    /**
     * Pre-increments, so from -1 it returns items[0]; at the last item it returns null and leaves
     * the index unchanged.
     */
    public BaseItem NextItem(){
        if( (currentIndex+1) >= items.size() )
            return null;
        BaseItem item = items.get(++currentIndex);
        return item;
    }
    public void goStartItem(){
        currentIndex = -1;
    }
    /**
     * With 10 items the index becomes 4, so the next NextItem gives items[5], the sixth from the
     * end; fewer than 6 items clamps to -1.
     */
    public void goSoonLastItem() {
        currentIndex = items.size()-6;
        if( currentIndex < -1) currentIndex= -1;// 下限
    }
    public void goLastItem() {
        currentIndex = items.size()-1;
    }
    /**
     * An index at or past the end is ignored; a negative one is kept, and CurrentItem then returns
     * null.
     */
    public void goItem(int index) {
        if ( index<items.size() ) {
            currentIndex = index;
        }
    }
    public void goPrevItem(){
        if( currentIndex < 0 ){
            return;
        }
        currentIndex--;
    }
    public BaseItem CurrentItem() {
        if (currentIndex < items.size() && currentIndex >= 0)
            return items.get(currentIndex);
        else
            return null;
    }
    public String fileName;//シーンの読込元ファイル
    public int currentIndex = -1;//item進捗管理 -1:開始位置

    public BaseScean() {
        isNoSiori = false;
        existBgm = false;
        existBackOrScean = false;
        fileName = null;
        items = new ArrayList<BaseItem>();
        currentIndex = -1;
    }
}
