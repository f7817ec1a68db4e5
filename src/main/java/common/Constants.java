package common;

/**
 * The screen is a portrait 480 by 800 frame. Values repeat across groups, such as TO_TOP and
 * EF_BIG both being 2, so compare only within one group.
 */
public class Constants {
	/* 画面解像度 */
	// 画面幅
	public static final int CAMERA_WIDTH = 480;
	// 画面高さ
	public static final int CAMERA_HEIGHT = 800;

	/**
	 * Private, so the class is never instantiated and only holds constants.
	 */
	private Constants() {

	}
	//メッセージ内容
	public static final int TO_STORY		=1;			//ストーリー選択へ移動
	public static final int TO_TOP			=2;			//TOPへ移動
	public static final int RE_START		=3;			//ゲーム再開

	public static final int TO_MENU			=4;			//メニュー移動

	//エフェクト
	public static final int EF_BIG			=2;
	public static final int EF_SMALL		=1;

	//表情
	public static final int FA_NONE			=0;			//表情無し
	public static final int FA_EGAO			=10;		//笑顔

	//エフェクト
	public static final int EF_NONE			=10;		//エフェクトなし
	public static final int EF_FUWA			=10;		//ふわふわ
	public static final int EF_FUNWA		=11;		//大ふわふわ

	//メッセージタイプ
	public static final int TY_TEROP		=10;		//字幕
	public static final int TY_TALK			=20;		//台詞

	public static final int EF_TYPE			=20;		//エフェクトタイプ

	public static final int EF_LKARA		=20;		//左からシェイク
	public static final int EF_RKARA		=30;		//右からシェイク

	public static final int ES_BLACKOUT		=10;		//幕下り効果

}
